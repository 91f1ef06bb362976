package unnamed;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

/**
 * Time conversions between the engine's seconds and the screens' milliseconds.
 */
public class TimeUtils {

    public static float toSeconds(long milliseconds) {
        return milliseconds / 1000f;
    }

    /** Rounded to the nearest millisecond. */
    public static int toMilliseconds(float seconds) {
        return Math.round(seconds * 1000);
    }

    public static int toMillis(float seconds) {
        return toMilliseconds(seconds);
    }

    /**
     * The special effect playing at a time (ms, both ends in): the one at index when it does, else
     * the first that does; null when none does.
     */
    public static com.alvaza.models.EffectInfo findEffectAt(java.util.List<com.alvaza.models.EffectInfo> effects, int position, int index) {
        if (index >= 0 && index < effects.size() && covers(effects.get(index), position)) {
            return effects.get(index);
        }
        for (com.alvaza.models.EffectInfo effect : effects) {
            if (covers(effect, position)) {
                return effect;
            }
        }
        return null;
    }

    private static boolean covers(com.alvaza.models.EffectInfo effect, int position) {
        return toMilliseconds(effect.getStartTime()) <= position && position <= toMilliseconds(effect.getEndTime());
    }

    /** A length in milliseconds, as the recorder's progress bar counts it (whole ms). */
    public static int progressToMs(float milliseconds) {
        return Math.round(milliseconds);
    }

    /** A picture rather than a video: its timeline shows one thumbnail. */
    public static boolean isImage(com.alvaza.models.MediaObject media) {
        return media.getMediaType() == com.alvaza.models.MediaType.MEDIA_IMAGE_TYPE;
    }

    /** The media's mirroring with its up-down flip turned over. */
    public static com.alvaza.models.FlipType flipUpDown(com.alvaza.models.MediaObject media) {
        return flip(media.getFlipType(), false, true);
    }

    /** The media's mirroring with its left-right flip turned over. */
    public static com.alvaza.models.FlipType flipLeftRight(com.alvaza.models.MediaObject media) {
        return flip(media.getFlipType(), true, false);
    }

    private static com.alvaza.models.FlipType flip(com.alvaza.models.FlipType type, boolean horizontal, boolean vertical) {
        boolean h = type == com.alvaza.models.FlipType.FLIP_TYPE_HORIZONTAL || type == com.alvaza.models.FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        boolean v = type == com.alvaza.models.FlipType.FLIP_TYPE_VERTICAL || type == com.alvaza.models.FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        h ^= horizontal;
        v ^= vertical;
        return h && v ? com.alvaza.models.FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL : h ? com.alvaza.models.FlipType.FLIP_TYPE_HORIZONTAL
                : v ? com.alvaza.models.FlipType.FLIP_TYPE_VERTICAL : com.alvaza.models.FlipType.FLIP_TYPE_NONE;
    }

    /** A short vibration when a dragged item snaps into place. */
    public static void performSnapFeedback(Context context) {
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /** The index of the collage with that id, -1 when none has it. */
    public static int getIndexById(java.util.List<com.dalrivio.publik.model.CollageInfo> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** The collage shown at a time (ms): the one at index if it is, else the first that is. */
    public static Object getItemAt(java.util.List<com.dalrivio.publik.model.CollageInfo> list, int time, int index) {
        if (index >= 0 && index < list.size() && list.get(index).getStart() <= time && time <= list.get(index).getEnd()) {
            return list.get(index);
        }
        for (com.dalrivio.publik.model.CollageInfo info : list) {
            if (info.getStart() <= time && time <= info.getEnd()) {
                return info;
            }
        }
        return null;
    }

    /** A gallery item's file path; a content Uri is looked up in the media store. */
    public static String resolveMediaPath(Context context, String path) {
        if (path == null || !path.startsWith("content://")) {
            return path;
        }
        try (android.database.Cursor cursor = context.getContentResolver().query(android.net.Uri.parse(path),
                new String[]{android.provider.MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : path;
        }
    }

    public static void showToast(Context context, int messageId) {
        android.widget.Toast.makeText(context, messageId, android.widget.Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /** The position of the item with that id, -1 when none has it. */
    public static int findIndex(java.util.List<? extends StickerItem> items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** An angle in degrees brought into 0..359 (-90 gives 270, 450 gives 90). */
    public static int adjustAngle(int angle) {
        return ((angle % 360) + 360) % 360;
    }

    /** The same items in the same order; no list counts as an empty one. */
    public static boolean isSame(java.util.List<?> a, java.util.List<?> b) {
        return java.util.Objects.equals(a == null ? java.util.Collections.emptyList() : a,
                b == null ? java.util.Collections.emptyList() : b);
    }

    private static int lastId;

    /** A new id for an item laid on a timeline, unique while the app runs. */
    public static synchronized int nextId() {
        lastId = Math.max(lastId + 1, (int) (System.currentTimeMillis() % 100000000));
        return lastId;
    }

    /**
     * The item covering a time (ms, both ends inclusive): the one at preferredIndex when it covers
     * it, else the first that does; null when none does.
     */
    public static <T extends StickerItem> T findItemAt(java.util.List<T> items, int time, int preferredIndex) {
        if (preferredIndex >= 0 && preferredIndex < items.size()) {
            T preferred = items.get(preferredIndex);
            if (preferred.getStart() <= time && time <= preferred.getEnd()) {
                return preferred;
            }
        }
        for (T item : items) {
            if (item.getStart() <= time && time <= item.getEnd()) {
                return item;
            }
        }
        return null;
    }

    /** A picture, or a video that has a length; no item is not. */
    public static boolean isDurationValid(com.alvaza.base.gallery.IImage image) {
        return image != null && (!(image instanceof com.alvaza.base.gallery.IVideo) || ((com.alvaza.base.gallery.IVideo) image).getDuration() > 0);
    }

    /** A file's length in seconds as whole milliseconds; an unknown (negative) length is 0. */
    public static int toValidDuration(float seconds) {
        return Math.max(0, toMilliseconds(seconds));
    }

    /** This device's id (the Android id). */
    public static String getDeviceId() {
        return android.provider.Settings.Secure.getString(com.blankj.utilcode.util.Utils.getApp().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Saves a thumbnail of a media, at most maxWidth wide, as a PNG in the cache and returns its
     * path, or null when the media cannot be read.
     */
    public static String createThumbPath(Context context, com.alvaza.models.MediaObject media, int maxWidth) {
        java.io.File file = new java.io.File(context.getCacheDir(), "thumb_" + System.nanoTime() + ".png");
        return saveThumbnail(context, media, maxWidth, file) ? file.getAbsolutePath() : null;
    }

    /** Where a media's list thumbnail is kept (by its path and trim). */
    public static String getThumbnailPath(com.alvaza.models.MediaObject media) {
        return new java.io.File(FileNameUtils.getCacheDir(), "thumb_" + com.alvaza.base.http.MD5.getMD5(
                media.getMediaPath() + media.getTrimStart()) + ".png").getAbsolutePath();
    }

    /** Saves a media's list thumbnail (150 wide) at a path; nothing when the media cannot be read. */
    public static void saveThumbnail(com.alvaza.models.MediaObject media, String path) {
        saveThumbnail(com.blankj.utilcode.util.Utils.getApp(), media, 150, new java.io.File(path));
    }

    private static boolean saveThumbnail(Context context, com.alvaza.models.MediaObject media, int maxWidth, java.io.File file) {
        android.graphics.Bitmap bitmap;
        if (media.getMediaType() == com.alvaza.models.MediaType.MEDIA_IMAGE_TYPE) {
            bitmap = BitmapLoader.loadBitmap(context, media.getMediaPath(), null);
        } else {
            android.media.MediaMetadataRetriever retriever = BitmapLoader.createRetriever(context, media.getMediaPath());
            bitmap = retriever == null ? null : retriever.getFrameAtTime(0);
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (java.io.IOException ignored) {
                }
            }
        }
        if (bitmap == null) {
            return false;
        }
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            bitmap = android.graphics.Bitmap.createScaledBitmap(bitmap, maxWidth,
                    Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth()), true);
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Lays the preview (or the container given) out at the target size for a video of another
     * ratio, then runs the callback (the build) once that layout is done.
     */
    public static void layoutPreview(float aspectRatio, int videoWidth, int videoHeight, View container, Runnable callback,
                                     int targetWidth, int targetHeight, com.alvaza.VirtualVideo video,
                                     com.alvaza.VirtualVideoView player) {
        View view = container != null ? container : player;
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;
        view.setLayoutParams(params);
        player.setPreviewAspectRatio(videoWidth / (float) videoHeight);
        view.post(callback);
    }

    /** Whether a point lies inside a polygon (its corners in order), by the even-odd rule. */
    public static boolean isInside(java.util.List<android.graphics.PointF> corners, float x, float y) {
        boolean inside = false;
        for (int i = 0, j = corners.size() - 1; i < corners.size(); j = i++) {
            android.graphics.PointF a = corners.get(i);
            android.graphics.PointF b = corners.get(j);
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
