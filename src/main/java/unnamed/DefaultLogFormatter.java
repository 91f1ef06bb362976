/*
 * Puts the time, to the millisecond, and a one-letter level before the tag and message.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * "time level/tag: message", one entry a line.
 */
public class DefaultLogFormatter implements LogFormatter {
    private static final String LEVELS = "??VDIWEA";

    @Override
    public CharSequence format(long timeMillis, int priority, String tag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
        // Priorities 2 to 7 index the table, so 6 gives "E/tag: msg"; 1 or 8 gives '?'.
        char level = priority >= 2 && priority <= 7 ? LEVELS.charAt(priority) : '?';
        return time + " " + level + "/" + tag + ": " + message;
    }
}
