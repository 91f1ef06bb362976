package unnamed;

import android.graphics.Bitmap;

/**
 * Writes a picture to a JPEG file, letting the bitmap go afterwards when asked.
 */
public class ImageSaver {
    public static boolean save(Bitmap bitmap, String path, boolean recycle) {
        boolean saved = BitmapLoader.saveBitmap(bitmap, path);
        if (recycle) {
            bitmap.recycle();
        }
        return saved;
    }
}
