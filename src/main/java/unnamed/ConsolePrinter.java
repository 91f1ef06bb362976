package unnamed;

import android.util.Log;

/**
 * Prints log entries to logcat.
 */
public class ConsolePrinter implements LogPrinter {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
