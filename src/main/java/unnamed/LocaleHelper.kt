package unnamed

import java.util.Locale

/**
 * The app's language.
 */
object LocaleHelper {

    @JvmStatic
    fun getLocale(): Locale = Locale.getDefault()

    @JvmStatic
    fun getLanguage(locale: Locale): String = locale.language
}
