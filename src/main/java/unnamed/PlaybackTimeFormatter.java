package unnamed;

import java.util.Locale;

/**
 * Formats a time in milliseconds for display.
 */
public class PlaybackTimeFormatter {

    /**
     * "mm:ss", with hours ("h:mm:ss") once it reaches an hour or when fitHours is false, and with
     * tenths of a second (".t") when showTenths is true.
     */
    public static String format(long milliseconds, boolean showTenths, boolean fitHours) {
        milliseconds = Math.max(0, milliseconds);
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        String text = hours > 0 || !fitHours
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
        if (showTenths) {
            text += "." + (milliseconds % 1000) / 100;
        }
        return text;
    }

    /** "mm:ss" (hours once it reaches an hour). */
    public static String format(long milliseconds) {
        return format(milliseconds, false, true);
    }

    public static String formatTime(long milliseconds, boolean showTenths, boolean fitHours) {
        return format(milliseconds, showTenths, fitHours);
    }

    /** A length in seconds, "mm:ss". */
    public static String formatTime(float seconds) {
        return format(Math.round(seconds * 1000));
    }
}
