/*
 * Formats lengths of time as minutes and seconds, and builds names stamped with the current time.
 * The two shared patterns are exposed as plain Java static fields, and both use the default locale
 * and time zone.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

internal object TimestampFormatter {
    @JvmField
    val fileTimestampFormat = SimpleDateFormat("yyyyMMdd_HHmmssSS")
    @JvmField
    val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * 125000 ms gives "02:05". Minutes are not capped at 59, so 3725000 ms gives "62:05".
     */
    fun formatDuration(duration: Long): String {
        // The seconds field is the total seconds less those in the whole minutes, which keeps it
        // within 0..59.
        return String.format(
            Locale.getDefault(),
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(duration),
            TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        )
    }
    fun timestampedName(prefix: String): String {
        val timestamp = System.currentTimeMillis()
        // The prefix is joined straight to the stamp with no separator, so "clip" gives "clip"
        // followed by the date and time digits.
        return "${prefix}${fileTimestampFormat.format(timestamp)}"
    }
}
