package unnamed;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

/**
 * File chores of the firmware update: removing a download's folder and checking its MD5.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /** Deletes a directory with everything in it. */
    public static boolean deleteDirectory(File dir) {
        return FileUtils.delete(dir);
    }

    /** The file's MD5 as hex, or an empty string when it cannot be read. */
    public static String fileMd5(File file) {
        return FileUtils.getFileMD5ToString(file);
    }
}
