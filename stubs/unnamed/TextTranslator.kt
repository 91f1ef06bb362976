// Stand-in for the online translation service (not available here): it has no languages, so a
// text comes back as it was sent.
package unnamed

import android.content.Context
import io.reactivex.Observable

object TextTranslator {
    fun translate(context: Context, text: String, targetLanguage: String): Observable<String> = Observable.just(text)
}
