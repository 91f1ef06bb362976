/*
 * Every overload ends in show(Context, CharSequence), which swaps the single static toast: it
 * cancels the one held, then makes and shows the new one.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a new toast replaces the one still showing.
 */
public class ToastUtils {
    private static Toast toast;

    public static void show(Context context, CharSequence text) {
        // Cancelling before making the next toast means at most one toast from here is held at a
        // time.
        cancel();
        // The application context is used, so the static field never holds on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(Context context, int textRes) {
        show(context, context.getString(textRes));
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTextRes(Context context, int textRes) {
        show(context, textRes);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int textRes) {
        show(context, textRes);
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            // Cleared so that a second cancel, or the next show, does nothing to a toast already
            // let go.
            toast = null;
        }
    }
}
