package unnamed;

/**
 * Turns a priority, a tag and a raw message into one formatted text.
 */
@Deprecated
public interface TextFormatter {
    /**
     * @param message the raw message.
     *
     * @return  formatted {@link CharSequence}.
     */
    CharSequence format(int priority, String tag, String message);
}
