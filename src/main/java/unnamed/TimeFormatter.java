package unnamed;

import java.util.Locale;

/**
 * Recording times as the camera screens show them.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /** Seconds as HH:mm:ss. */
    public static String formatDuration(int seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
