package unnamed

import android.content.Context
import com.altavan.community.R
import com.altavan.community.bean.IDynamicTranslation
import java.util.Locale

/**
 * Whether a text of a language is offered for translation into the phone's language, and the label
 * of the translate button for a translation state.
 */
object TranslationUtils {
    @JvmStatic
    fun needsTranslation(language: String?, content: String?): Boolean =
        !content.isNullOrBlank() && !language.isNullOrEmpty() && language != "und" &&
            language != Locale.getDefault().language

    @JvmStatic
    fun translationLabel(context: Context, status: Int, language: String?): String = context.getString(
        when (status) {
            IDynamicTranslation.STATUS_TRANSLATION -> R.string.translation_show_original
            IDynamicTranslation.STATUS_PROGRESS -> R.string.translation_progress
            else -> R.string.translation_translate
        }
    )
}
