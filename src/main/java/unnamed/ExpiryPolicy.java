package unnamed;

import java.io.File;

/**
 * Says whether an old log file is deleted.
 */
public interface ExpiryPolicy {
    boolean isExpired(File file);
}
