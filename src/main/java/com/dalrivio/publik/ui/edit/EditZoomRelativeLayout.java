/*
 * A RelativeLayout that turns two-finger pinch gestures into calls on a ZoomListener.
 * onInterceptTouchEvent sends any event carrying exactly two pointers to onTouchEvent, so pinches
 * are taken from the children while other touches go through the normal RelativeLayout
 * interception. onTouchEvent records the finger distance when the second pointer goes down. On
 * moves it reports the ratio of that start distance to the current one, and it signals the end
 * when a pointer lifts. isZooming and startSpan carry state between these events.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class EditZoomRelativeLayout extends RelativeLayout {
    public String TAG = "EditZoomRelativeLayout";

    // 缩放距离的开始距离
    public double startSpan;

    public boolean isZooming = false;
    public ZoomListener listener;

    public interface ZoomListener {
        void onZoomStart();

        void onZoom(double scale);

        void onUp();
    }

    public EditZoomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditZoomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ZoomListener l) {
        this.listener = l;
    }

    /**
     * Gives the straight-line pixel distance between the first two pointers of the event; for
     * example, pointers at (0,0) and (30,40) give 50. It is only called for events with two
     * pointers.
     */
    public final double getPointerDistance(MotionEvent event) {
        int pointIndex0 = event.getPointerId(0);
        int pointIndex1 = event.getPointerId(1);
        if (pointIndex0 != -1 && pointIndex1 != -1) {
            double x0 = Math.abs(event.getX(0) - event.getX(1));
            double y0 = Math.abs(event.getY(0) - event.getY(1));
            return Math.sqrt(x0 * x0 + y0 * y0);
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Two-pointer events go straight to onTouchEvent, and its true result makes this layout
        // intercept the gesture.
        if (ev.getPointerCount() == 2) {
            return onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointCount = event.getPointerCount();
        int action = event.getAction();
        // Any other pointer count, or no listener, does nothing, yet true is still returned so the
        // event stream keeps arriving here.
        if (pointCount == 2 && listener != null) {
            switch ((action & MotionEvent.ACTION_MASK)) {
                // The second finger going down starts a zoom and fixes the reference distance that
                // later moves are measured against.
                case MotionEvent.ACTION_POINTER_DOWN:
                    isZooming = true;
                    listener.onZoomStart();
                    startSpan = getPointerDistance(event);
                    break;
                // Only the first lift while zooming reports onUp; isZooming is cleared so a later
                // lift does not report it again.
                case MotionEvent.ACTION_POINTER_UP:
                    if (isZooming) {
                        listener.onUp();
                        isZooming = false;
                        performClick();
                        return false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    final double span = getPointerDistance(event);
                    // The 20-pixel dead zone ignores small jitter. The scale is start over
                    // current, so spreading the fingers from 100 to 200 px gives 0.5, and pinching
                    // them to 50 px gives 2.0.
                    if (Math.abs(startSpan - span) > 20 && isZooming) {
                        double scale = startSpan / span;
                        listener.onZoom(scale);
                    }
                    break;
            }
        }

        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
