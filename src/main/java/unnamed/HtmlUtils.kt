package unnamed

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** Comment and dynamic texts may hold simple HTML. */
object HtmlUtils {
    @JvmStatic
    fun fromHtml(text: String?): Spanned = HtmlCompat.fromHtml(text.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/** A text as plain characters: HTML marks taken out, entities decoded. */
object ClearTextUtils {
    @JvmStatic
    fun clearText(text: String?): String = HtmlUtils.fromHtml(text).toString().trim()
}
