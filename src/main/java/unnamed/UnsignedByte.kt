package unnamed

/**
 * Example: data -1 (0xFF) sorts above 1, since 255 > 1.
 */
inline class UnsignedByte(val data: Byte) : Comparable<UnsignedByte> {
    // Compares the bytes as unsigned values
    override fun compareTo(other: UnsignedByte): Int =
        (data.toInt() and 0xFF).compareTo(other.data.toInt() and 0xFF)

    companion object
}
