/*
 * Supplies the parts a logger setup falls back on when none is set. The file strategy and the
 * interceptor accept every entry, the expiry policy never expires a file, and the service map is
 * empty. The console strategy creates a new ConsolePrinter for each entry, and file names come
 * from the fixed name "log.txt".
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * The defaults a logger config and the rolling file logger fill in for what was not set.
 */
public class LogDefaults {

    public static LogFormatter createFormatter() {
        return new DefaultLogFormatter();
    }

    public static StringCallback createLogAdapter() {
        return new StringCallback() {
        };
    }

    public static LogStrategy createLogStrategy() {
        return (priority, tag, message) -> new ConsolePrinter().log(priority, tag, message);
    }

    public static FileStrategy createFileStrategy() {
        return priority -> true;
    }

    public static LogInterceptor createInterceptor() {
        return (priority, tag, message) -> true;
    }

    public static FileSink createFileSink() {
        // Joins the parts with single spaces, so the parts "a" and "b" become "a b".
        return parts -> String.join(" ", parts);
    }

    public static Map<Class<?>, Object> defaultServices() {
        return Collections.emptyMap();
    }

    public static FileNameGenerator createFileNameGenerator() {
        return new FileNameStrategy("log.txt");
    }

    public static BackupStrategy createBackupStrategy() {
        // 1024 * 1024 = 1,048,576 is the limit handed to the size strategy.
        return new SizeCleanStrategy(1024 * 1024);
    }

    public static ExpiryPolicy createExpiryPolicy() {
        return file -> false;
    }
}
