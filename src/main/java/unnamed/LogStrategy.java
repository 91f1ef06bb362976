package unnamed;

/**
 * Where a formatted entry goes.
 */
public interface LogStrategy {
    void log(int priority, String tag, String message);
}
