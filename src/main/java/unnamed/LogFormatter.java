package unnamed;

/**
 * Turns a log entry into the text that is written.
 */
public interface LogFormatter {
    CharSequence format(long timeMillis, int priority, String tag, String message);
}
