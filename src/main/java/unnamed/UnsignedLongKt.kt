/*
 * Treats a Long's 64 bits as an unsigned value when converting to Double, comparing, and
 * formatting as text.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

internal fun Long.toUnsignedDouble(): Double =
    (this ushr 11).toDouble() * (1 shl 11) + (this and ((1 shl 11) - 1L))

/**
 * Flipping the sign bit maps unsigned order onto signed order, so -1 (all ones) compares above 1.
 */
internal fun compareUnsigned(v1: Long, v2: Long) =
    (v1 xor Long.MIN_VALUE).compareTo(v2 xor Long.MIN_VALUE)

internal fun Long.toUnsignedString() = toUnsignedStringRadix(10)

internal fun Long.toUnsignedStringRadix(radix: Int): String =
    if (this >= 0) toString(checkRadix(radix)) else {
        // Halve first so the division stays in signed range, then correct the remainder
        val base = radix.toLong()
        var quotient = (ushr(1) / base) shl 1
        var remainder = this - quotient * base
        // For -1 in radix 10, quotient 1844674407370955160 leaves remainder 15, which corrects to
        // 5 with quotient ...161.
        if (remainder >= base) {
            remainder -= base
            quotient += 1
        }
        quotient.toString(checkRadix(radix)) + remainder.toString(checkRadix(radix))
    }
