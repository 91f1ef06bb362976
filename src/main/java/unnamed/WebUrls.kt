package unnamed

/**
 * Addresses of the app's web pages, in the phone's language.
 */
class WebUrls private constructor() {

    /** How to earn points and levels. */
    fun gradeStrategyUrl(): String =
        "https://rules.example/web/gradeRules.html?language=${LocaleHelper.getLanguage(LocaleHelper.getLocale())}"

    companion object {
        @JvmStatic
        val instance = WebUrls()
    }
}
