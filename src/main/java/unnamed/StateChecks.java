package unnamed;

/**
 * Fails with the given message when a state the generated code relies on does not hold.
 */
public final class StateChecks {
    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
