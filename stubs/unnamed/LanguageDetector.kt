// Stand-in for the online translation service's language detection (not available): names a text's language from its script.
package unnamed

import android.content.Context
import com.altavan.thirdplatform.translation.rep.DetectLanguageBean
import io.reactivex.Observable

object LanguageDetector {

    /** The script of each language this detector tells apart, checked in this order. */
    private val scripts = listOf(
        "ja" to setOf(Character.UnicodeScript.HIRAGANA, Character.UnicodeScript.KATAKANA),
        "ko" to setOf(Character.UnicodeScript.HANGUL),
        "zh" to setOf(Character.UnicodeScript.HAN),
        "ru" to setOf(Character.UnicodeScript.CYRILLIC),
        "ar" to setOf(Character.UnicodeScript.ARABIC),
        "th" to setOf(Character.UnicodeScript.THAI),
        "en" to setOf(Character.UnicodeScript.LATIN),
    )

    fun detect(context: Context, text: String?): Observable<DetectLanguageBean> = Observable.fromCallable {
        val found = text.orEmpty().codePoints().toArray().map { Character.UnicodeScript.of(it) }.toSet()
        val language = scripts.firstOrNull { (_, script) -> found.any { it in script } }?.first ?: "und"
        DetectLanguageBean(DetectLanguageBean.Data(listOf(listOf(DetectLanguageBean.Detection(language, 1f, false)))))
    }
}
