/*
 * Helpers for decoding images: choosing a power-of-two sample size against a target size, finding
 * the largest bitmap edge the device can handle, reading the EXIF orientation from a content URI
 * and turning it into a rotation and a mirror sign, and applying a matrix to a bitmap.
 * getExifOrientation feeds exifToDegrees and exifToFlipSign, and cropAsync hands a uCrop
 * BitmapLoadTask the URIs and both EXIF values to run off the calling thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.task.BitmapLoadTask;
import com.yalantis.ucrop.util.EglUtils;
import com.yalantis.ucrop.util.ImageHeaderParser;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;

public class ImageDecodeUtils {

    /**
     * 计算inSampleSize值，该值是2的幂，使缩小后的宽高都不超过参数中指定的值
     */
    public static int calculateInSampleSize(@NonNull BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Doubling goes on until both divided sides fit. For example, 4000x3000 against 1000x1000
        // goes 1, 2, 4 and returns 4, giving 1000x750. An image already within the limits keeps 1.
        // Integer division is used, so 1001 fails at 1 but 1001/2 = 500 fits.
        if (height > reqHeight || width > reqWidth) {
            while ((height / inSampleSize) > reqHeight
                    || (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 返回此设备上可处理的最大图像尺寸。
     */
    public static int getMaxBitmapSize(@NonNull Context context) {
        int maxBitmapSize;
        int maxTextureSize;

        // Get max bitmap size
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Point windowSize = new Point();
        if (wm != null) {
            wm.getDefaultDisplay().getSize(windowSize);
        }
        // Starts from the screen diagonal. For a 1080x1920 window, sqrt(1080² + 1920²) ≈ 2202.9,
        // which truncates to 2202. If no WindowManager is returned, the point stays 0x0 and the
        // result is 0.
        maxBitmapSize = (int) Math.sqrt(Math.pow(windowSize.x, 2) + Math.pow(windowSize.y, 2));
        final Canvas canvas = new Canvas();
        final int maxCanvasSize =
                Math.min(canvas.getMaximumBitmapWidth(), canvas.getMaximumBitmapHeight());
        // Each limit is applied only when it is positive, so a canvas or texture limit reported as
        // 0 or less does not shrink the size.
        if (maxCanvasSize > 0) {
            maxBitmapSize = Math.min(maxBitmapSize, maxCanvasSize);
        }

        // Get max texture size
        maxTextureSize = EglUtils.getMaxTextureSize();

        // Limit to the maximum texture size when it is known.
        if (maxTextureSize > 0) {
            maxBitmapSize = Math.min(maxBitmapSize, maxTextureSize);
        }
        new StringBuilder().append("maxBitmapSize: ").append(maxBitmapSize);
        return maxBitmapSize;
    }

    /**
     * 关闭 Closeable，忽略关闭时的异常。
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        // Only an IOException from close is swallowed; other exceptions still propagate.
        if (closeable != null && closeable instanceof Closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 在线程池中异步执行位图加载任务。
     */
    public static void cropAsync(
            @NonNull Context context,
            @NonNull Uri imageUri,
            @Nullable Uri outputUri,
            int exifOrientation,
            int exifDegrees,
            BitmapLoadCallback listener) {
        final BitmapLoadTask task =
                new BitmapLoadTask(
                        context, imageUri, outputUri, exifOrientation, exifDegrees, listener);
        // The task is started on a newly created cached thread pool, and the listener is passed to
        // the task unchanged.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Opens the URI through the content resolver. Returns 0 when the resolver yields no stream or
     * reading fails. The stream is closed in the finally block whether or not parsing succeeds.
     */
    public static int getExifOrientation(@NonNull Context context, @NonNull Uri imageUri) {
        int orientation;
        try {
            final InputStream stream = context.getContentResolver().openInputStream(imageUri);
            if (stream == null) {
                return 0;
            }
            try {
                orientation = new ImageHeaderParser(stream).getOrientation();
            } finally {
                closeQuietly(stream);
            }
        } catch (IOException e) {
            new StringBuilder().append("getExifOrientation: ").append(imageUri.toString());
            orientation = 0;
        }
        return orientation;
    }

    public static int exifToDegrees(int exifOrientation) {
        int exifToDegrees;
        // Each mirrored EXIF orientation shares its angle with a rotated one: 3 and 4 give 180, 5
        // and 6 give 90, and 7 and 8 give 270. The values 1 and 2, and any unknown value, give 0.
        switch (exifOrientation) {
            case 3:
            case 4:
                exifToDegrees = 180;
                break;
            case 5:
            case 6:
                exifToDegrees = 90;
                break;
            case 7:
            case 8:
                exifToDegrees = 270;
                break;
            default:
                exifToDegrees = 0;
                break;
        }
        return exifToDegrees;
    }

    public static int exifToFlipSign(int exifOrientation) {
        // Returns -1 for the four mirrored EXIF orientations (2, 4, 5 and 7) and 1 for every other
        // value.
        return (exifOrientation == 2 || exifOrientation == 7 || exifOrientation == 4 || exifOrientation == 5) ? -1 : 1;
    }

    public static Bitmap transformBitmap(@NonNull Bitmap bitmap, @NonNull Matrix matrix) {
        try {
            // Builds the bitmap with filtering. The input bitmap is returned if this throws
            // OutOfMemoryError or the result has the same pixels as the input.
            Bitmap newBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (!bitmap.sameAs(newBitmap)) {
                bitmap = newBitmap;
            }
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }
}
