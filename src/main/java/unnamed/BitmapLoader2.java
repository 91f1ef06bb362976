package unnamed;

/**
 * Bitmap and media source helpers.
 */
public class BitmapLoader2 {

    /** A path is a URI when it has a scheme ("content://...", "file://..."). */
    public static boolean isUri(String path) {
        return path != null && path.contains("://");
    }

    /** The picture at a path or URI at full size (options may ask for less), or null. */
    public static android.graphics.Bitmap loadBitmap(android.content.Context context, String path, android.graphics.BitmapFactory.Options options) {
        if (isUri(path)) {
            try (java.io.InputStream in = context.getContentResolver().openInputStream(android.net.Uri.parse(path))) {
                return android.graphics.BitmapFactory.decodeStream(in, null, options);
            } catch (java.io.IOException | RuntimeException e) {
                return null;
            }
        }
        try (java.io.InputStream in = new java.io.BufferedInputStream(new java.io.FileInputStream(path))) {
            return android.graphics.BitmapFactory.decodeStream(in, null, options);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** A retriever opened on a path or URI, or null when it cannot be read. */
    public static android.media.MediaMetadataRetriever createRetriever(android.content.Context context, String path) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            if (isUri(path)) {
                retriever.setDataSource(context, android.net.Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }
            return retriever;
        } catch (RuntimeException e) {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
            return null;
        }
    }

    /** The file descriptor of a content URI (for reading its EXIF data), null for a file path. */
    public static java.io.FileDescriptor getFileDescriptor(android.content.Context context, String path) {
        if (!isUri(path)) {
            return null;
        }
        try {
            android.os.ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(android.net.Uri.parse(path), "r");
            return pfd == null ? null : pfd.getFileDescriptor();
        } catch (java.io.IOException | RuntimeException e) {
            return null;
        }
    }
}
