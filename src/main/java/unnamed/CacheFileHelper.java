package unnamed;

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
}
