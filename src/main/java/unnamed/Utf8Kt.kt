/*
 * Holds UTF-8 helpers built on Okio internals. The central routine counts how many UTF-16 chars
 * the first N code points of a byte array occupy. It decodes one- to four-byte sequences and
 * rejects overlong forms, surrogates, out-of-range values and disallowed control characters. A
 * code point's index is checked before its chars are added, so any failure sitting exactly at the
 * target index still yields the count so far. Smaller helpers parse hex digits and write a
 * ByteString's backing array into a Buffer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import okio.Buffer
import okio.ByteString

/**
 * Lowercase digits only.
 */
val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

fun ByteArray.utf8CharCount(codePointCount: Int) = utf8CodePointsToCharCount(this, codePointCount)

fun Char.hexCharToInt() = parseHexDigit(this)

/**
 * Returns the number of UTF-16 chars taken by the first [codePointCount] code points of [array],
 * or -1 when a malformed sequence or a disallowed control character comes first.
 */
fun utf8CodePointsToCharCount(array: ByteArray, codePointCount: Int): Int {
    val limit = array.size
    var pos = 0
    var currentCodePoint = 0
    var currentCount = 0

    // pos advances by the byte length of each decoded sequence.
    while (pos < limit) {

        val c = array[pos].toInt()

        // Non-negative signed bytes are single-byte ASCII.
        if (c >= 0) {
            // The post-increment compares the index before counting. For "abc" with codePointCount
            // 2, a and b add 1 each, then c has index 2 and 2 is returned.
            if (currentCodePoint++ == codePointCount) {
                return currentCount
            }

            when {
                c.isDisallowedCodePoint() -> return -1
                else -> currentCount += if (c < 0x10000) 1 else 2
            }
            pos++

            while (pos < limit && array[pos] >= 0) {
                val c2 = array[pos++].toInt()
                if (currentCodePoint++ == codePointCount) {
                    return currentCount
                }

                when {
                    c2.isDisallowedCodePoint() -> return -1
                    else -> currentCount += if (c2 < 0x10000) 1 else 2
                }
            }

        } else if (c shr 5 == -2) {
            val pos2 = pos + 1
            if (limit <= pos2) {
                // A truncated sequence at the end of the array counts as malformed.
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }

            val c2 = array[pos2].toInt()
            pos += 2

            if (c2 and 0xc0 == 0x80) {
                // The xor strips the marker bits. For é, bytes C3 A9 give 0xFFFFFFA9 xor
                // 0xFFFFF0C0 = 0xF69, and xor 0xF80 gives 0xE9.
                val codePoint = c2 xor 0x0f80 xor (c shl 6)
                // Rejects the overlong encoding of an ASCII value.
                if (codePoint < 0x80) {
                    return if (currentCodePoint++ == codePointCount) currentCount else -1
                }

                if (currentCodePoint++ == codePointCount) {
                    return currentCount
                }

                when {
                    codePoint.isDisallowedCodePoint() -> return -1
                    else -> currentCount += if (codePoint < 0x10000) 1 else 2
                }

            } else {
                // The second byte was not of the form 10xxxxxx.
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }
        } else if (c shr 4 == -2) {
            val pos2 = pos + 2
            if (limit <= pos2) {
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }

            val c2 = array[pos + 1].toInt()

            if (c2 and 0xc0 != 0x80) {
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }

            val c3 = array[pos2].toInt()
            if (c3 and 0xc0 != 0x80) {
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }

            // The constant cancels the lead and continuation marker bits spread across the shifted
            // bytes.
            val codePoint = c3 xor 0xfffe1f80.toInt() xor (c2 shl 6) xor (c shl 12)

            if (codePoint < 0x800) {
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }

            // Surrogate code points are invalid in UTF-8.
            if (codePoint in 0xd800 until 0xe000) {
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }

            if (currentCodePoint++ == codePointCount) {
                return currentCount
            }

            when {
                codePoint.isDisallowedCodePoint() -> return -1
                else -> currentCount += if (codePoint < 0x10000) 1 else 2
            }

            pos += 3
        } else if (c shr 3 == -2) {
            val pos2 = pos + 3
            if (limit <= pos2) {
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }

            val c2 = array[pos + 1].toInt()

            if (c2 and 0xc0 != 0x80) {
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }

            val c3 = array[pos + 2].toInt()
            if (c3 and 0xc0 != 0x80) {
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }

            val c4 = array[pos2].toInt()
            if (c4 and 0xc0 != 0x80) {
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }

            val codePoint = c4 xor 0x381f80 xor (c3 shl 6) xor (c2 shl 12) xor (c shl 18)

            // Values above the Unicode maximum are rejected.
            if (codePoint > 0x10ffff) {
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }

            if (codePoint in 0xd800 until 0xe000) {
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }

            // Four bytes encoding a BMP value is overlong.
            if (codePoint < 0x10000) {
                return if (currentCodePoint++ == codePointCount) currentCount else -1
            }

            if (currentCodePoint++ == codePointCount) {
                return currentCount
            }

            when {
                codePoint.isDisallowedCodePoint() -> return -1
                else -> currentCount += if (codePoint < 0x10000) 1 else 2
            }

            // Past the checks, the value is at least 0x10000, so it adds 2 chars as a surrogate
            // pair.
            pos += 4
        } else {
            // A stray continuation byte or an invalid lead byte.
            return if (currentCodePoint++ == codePointCount) currentCount else -1
        }
    }

    // The array ended before codePointCount was reached, so the whole array's char count is
    // returned.
    return currentCount
}

/**
 * Accepts either case, for example 'B' gives 11. Any other character throws.
 */
fun parseHexDigit(c: Char): Int {
    when (c) {
        in '0'..'9' -> return c - '0'
        in 'a'..'f' -> return c + 10 - 'a'
        in 'A'..'F' -> return c + 10 - 'A'
        else -> throw IllegalArgumentException("Unexpected hex digit: $c")
    }
}

// Control characters other than CR and LF, and the replacement character, are rejected.
private fun Int.isDisallowedCodePoint() =
    this != 0xa && this != 0xd && (this in 0 until 0x20 || this in 0x7f until 0xa0) || this == 0xfffd

/**
 * Writes from the ByteString's internal array without copying it, so offset and byteCount index
 * into that array.
 */
fun ByteString.writeBytesTo(buffer: Buffer, offset: Int, byteCount: Int) {
    buffer.write(internalArray(), offset, byteCount)
}
