/*
 * Shows one tip popup at a time beside an anchor view after a delay, closed by a tap on it or by
 * hide(). Static fields hold the posted task, the view it was posted on, and the showing popup.
 * showDelayedHint calls hide() first, so a new tip replaces any pending or visible one.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-off tip over an editing timeline: shown after a delay, from the anchor's left plus an
 * offset, above or below it; a tap (or leaving the panel) closes it.
 */
public class HintUtils {
    private static PopupWindow popup;
    private static Runnable pending;
    private static View pendingAnchor;

    public static void showDelayedHint(View anchor, boolean above, boolean touchable, int delayMs,
                                       boolean outsideTouchable, int offsetX, Runnable onDismiss,
                                       int textRes, double widthRatio) {
        hide();
        pendingAnchor = anchor;
        pending = () -> {
            pending = null;
            // An anchor no longer in a window gets no tip, and onDismiss is not run.
            if (anchor.getWindowToken() == null) {
                return;
            }
            TextView text = new TextView(anchor.getContext());
            text.setText(textRes);
            text.setPadding(24, 12, 24, 12);
            text.setBackgroundColor(0xCC000000);
            text.setTextColor(0xFFFFFFFF);
            // The width is a share of the screen width, e.g. 1080 px × 0.5 = 540 px.
            int width = (int) (anchor.getResources().getDisplayMetrics().widthPixels * widthRatio);
            popup = new PopupWindow(text, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popup.setTouchable(touchable);
            popup.setOutsideTouchable(outsideTouchable);
            popup.setOnDismissListener(() -> {
                popup = null;
                if (onDismiss != null) {
                    onDismiss.run();
                }
            });
            text.setOnClickListener(v -> dismiss());
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // The tip is measured before it is shown, so its height is known for placing it above.
            text.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            // With the anchor's top at 800, height 100 and a 60 px tall tip: above gives 740,
            // below gives 900.
            int y = above ? location[1] - text.getMeasuredHeight() : location[1] + anchor.getHeight();
            popup.showAtLocation(anchor, Gravity.START | Gravity.TOP, location[0] + offsetX, y);
        };
        anchor.postDelayed(pending, delayMs);
    }

    /** Closes the tip, or drops it before it shows. */
    public static void hide() {
        // removeCallbacks has to be called on the view that posted the task.
        if (pending != null && pendingAnchor != null) {
            pendingAnchor.removeCallbacks(pending);
        }
        pending = null;
        pendingAnchor = null;
        if (popup != null) {
            // The dismiss listener then nulls popup and runs onDismiss.
            popup.dismiss();
        }
    }

    public static void dismiss() {
        hide();
    }
}
