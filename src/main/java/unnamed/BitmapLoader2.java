package unnamed;

/**
 * Bitmap and media source helpers.
 */
public class BitmapLoader2 {

    /** A path is a URI when it has a scheme ("content://...", "file://..."). */
    public static boolean isUri(String path) {
        return path != null && path.contains("://");
    }
}
