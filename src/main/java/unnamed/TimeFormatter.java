package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Recording times as the camera screens show them.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /** A moment (epoch milliseconds) as the local date and time, e.g. 2026-12-15 10:30. */
    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** Seconds as HH:mm:ss. */
    public static String formatDuration(int seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
