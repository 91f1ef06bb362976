package unnamed;

/**
 * Whether an entry is also written to the log file.
 */
public interface FileStrategy {
    boolean shouldWrite(int priority);
}
