package unnamed;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

/**
 * Time conversions between the engine's seconds and the screens' milliseconds.
 */
public class TimeUtils2 {

    public static float toSeconds(long milliseconds) {
        return milliseconds / 1000f;
    }

    /** Rounded to the nearest millisecond. */
    public static int toMilliseconds(float seconds) {
        return Math.round(seconds * 1000);
    }

    /** A short vibration when a dragged item snaps into place. */
    public static void performSnapFeedback(Context context) {
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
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

    /** This device's id (the Android id). */
    public static String getDeviceId() {
        return android.provider.Settings.Secure.getString(com.blankj.utilcode.util.Utils.getApp().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }
}
