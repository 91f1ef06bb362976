package unnamed

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * A long text shown folded to the view's line limit, ending with a span (such as "expand").
 */
object TextSpanUtils {
    /** Number of characters a folded text keeps when the view sets no line limit of its own. */
    private const val FOLDED_LENGTH = 120

    @JvmStatic
    fun setTextWithSpans(textView: TextView, content: CharSequence, suffix: CharSequence) {
        textView.text = content
        textView.post {
            val layout = textView.layout
            val maxLines = textView.maxLines
            val folded = when {
                layout != null && maxLines in 1 until layout.lineCount ->
                    layout.getLineEnd(maxLines - 1) - suffix.length - 2
                layout == null && content.length > FOLDED_LENGTH -> FOLDED_LENGTH
                else -> return@post
            }
            textView.text = SpannableStringBuilder(content.subSequence(0, folded.coerceIn(0, content.length)))
                .append("… ").append(suffix)
        }
    }

    /** A name followed by a grey mark (such as "(author)"). */
    @JvmStatic
    fun setNameText(textView: TextView, name: String?, mark: String) {
        textView.text = SpannableStringBuilder(name.orEmpty())
            .append(mark, ForegroundColorSpan(Color.GRAY), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
