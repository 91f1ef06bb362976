package unnamed;

import com.altavan.sportdv.SportApplication;

import java.io.File;
import java.util.Locale;

/**
 * Files the app keeps for camera media.
 */
public final class CacheFileHelper {

    private CacheFileHelper() {
    }

    /** Whether a file extension (with or without the dot) names a video. */
    public static boolean isVideo(String extension) {
        if (extension == null) {
            return false;
        }
        String ext = extension.toLowerCase(Locale.ROOT);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        return ext.equals("mp4") || ext.equals("mov") || ext.equals("avi") || ext.equals("ts") || ext.equals("3gp") || ext.equals("mkv");
    }

    /** Empties the app's cache directory (files left over from earlier runs). */
    public static void clearCache() {
        deleteContents(SportApplication.getInstance().getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    /** A file of that name in the app's cache folder. */
    public static File createCacheFile(String name) {
        return new File(SportApplication.getInstance().getCacheDir(), name);
    }
}
