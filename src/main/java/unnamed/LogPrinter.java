package unnamed;

/**
 * One log output: console, file.
 */
public interface LogPrinter {
    void log(int priority, String tag, String message);
}
