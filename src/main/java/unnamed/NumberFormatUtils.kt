package unnamed

/**
 * A price with two decimals: 5 gives "5.00".
 */
object NumberFormatUtils {
    @JvmStatic
    fun format(value: Float): String = "%.2f".format(java.util.Locale.US, value)
}
