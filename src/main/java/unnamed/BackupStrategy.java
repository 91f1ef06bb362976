package unnamed;

import java.io.File;

/**
 * Says when the current log file is moved aside to a backup.
 */
public interface BackupStrategy {
    boolean shouldBackup(File file);
}
