package unnamed;

/**
 * Names the log file an entry goes to.
 */
public interface FileNameGenerator {
    boolean isFileNameChangeable();

    String generateFileName(int priority, long timeMillis);
}
