package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Entries of exported files in the shared media store. Types as the export screens number them:
 * 1 video, 2 GIF, 3 audio.
 */
public class MediaInsertUtils {

    private static String mimeType(int type) {
        switch (type) {
            case 2:
                return "image/gif";
            case 3:
                return "audio/mp4";
            default:
                return "video/mp4";
        }
    }

    private static Uri collection(int type) {
        switch (type) {
            case 2:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case 3:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            default:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
    }

    /** The columns of a new entry: its name, type, size in pixels (0 for audio), artist and duration in ms. */
    public static ContentValues createContentValues(int width, int height, int type, String artist, String name, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(type));
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (width > 0 && height > 0) {
            values.put(MediaStore.MediaColumns.WIDTH, width);
            values.put(MediaStore.MediaColumns.HEIGHT, height);
        }
        if (type == 3) {
            values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
        }
        if (durationMs > 0) {
            values.put(MediaStore.MediaColumns.DURATION, durationMs);
        }
        return values;
    }

    /** Adds a file written outside the media store to it, so the album shows it. */
    public static Uri insertMedia(Context context, String path, int width, int height, int type, String artist, long durationMs) {
        File file = new File(path);
        ContentValues values = createContentValues(width, height, type, artist, file.getName(), durationMs);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return context.getContentResolver().insert(collection(type), values);
    }
}
