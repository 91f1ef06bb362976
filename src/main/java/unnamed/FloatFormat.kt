package unnamed

import java.util.Locale

/** A slider value as shown: two decimals at most. */
object FloatFormat {
    @JvmStatic
    fun format(value: Float): String = String.format(Locale.US, "%.2f", value).trimEnd('0').trimEnd('.')
}
