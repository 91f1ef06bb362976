package unnamed;

import java.io.File;

/**
 * Backs the log file up once it reaches the given size in bytes.
 */
public class SizeCleanStrategy implements BackupStrategy {
    public final long maxSize;

    public SizeCleanStrategy(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean shouldBackup(File file) {
        return file.length() > maxSize;
    }
}
