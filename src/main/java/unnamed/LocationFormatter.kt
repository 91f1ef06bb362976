package unnamed

/**
 * The place shown beside a user's or a dynamic's flag: its most specific name, else the country
 * code.
 */
object LocationFormatter {
    @JvmStatic
    fun format(locationCode: String?, locationName: String?): String =
        if (!locationName.isNullOrEmpty()) locationName else locationCode.orEmpty()
}
