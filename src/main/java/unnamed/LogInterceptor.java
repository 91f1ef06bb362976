package unnamed;

/**
 * Lets an entry through, or drops it.
 */
public interface LogInterceptor {
    boolean accept(int priority, String tag, String message);
}
