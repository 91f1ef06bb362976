package unnamed

/**
 * A stored location as shown on the profile: its parts from the most specific, with the country
 * code in brackets when asked for.
 */
object AddressFormatter {
    @JvmStatic
    fun formatAddress(locationCode: String?, location: List<String>, withCode: Boolean): String {
        val text = location.reversed().joinToString(", ")
        return if (withCode && !locationCode.isNullOrEmpty() && text.isNotEmpty()) "$text ($locationCode)" else text
    }
}
