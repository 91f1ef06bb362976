/*
 * Draws a horizontal scale of gray ticks with a white marker line at the current progress, and
 * turns touch x positions into progress between 0 and max. On each touch, progress is set and a
 * redraw requested before the listener is told. The listener then hears start on down, seeking on
 * move, and end on up or cancel, so every callback sees the updated value.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ruler-like seek bar: ticks across its width and a marker at the progress (0..max, float),
 * dragged by touch; its listener hears the start, each move and the end of a drag.
 */
public class RulerSeekbar extends View {

    public interface OnSeekListener {
        void onSeeking(float progress, int max);

        void onSeekStart(float progress, int max);

        void onSeekEnd(float progress, int max);
    }

    /**
     * TICKS is the number of gaps, so 21 ticks are drawn; each fifth one (i = 0, 5, 10, 15, 20) is
     * twice as tall.
     */
    private static final int TICKS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private float progress;
    private OnSeekListener listener;

    public RulerSeekbar(Context context) {
        this(context, null);
    }

    public RulerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2 dp in pixels, e.g. 6 px at density 3, and is shared by the ticks and the
        // marker.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(float progress) {
        // With max 100, setProgress(130) stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setOnSeekListener(OnSeekListener listener) {
        this.listener = listener;
    }

    /**
     * Maps x over the padded content width. Example: with paddingLeft 10, width 200 and max 100, x
     * 110 gives (110 - 10) * 100 / 200 = 50. Before layout the width is 0 or less, so the current
     * progress is kept instead of dividing by zero.
     */
    private float toProgress(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return progress;
        }
        return Math.max(0, Math.min(max, (x - getPaddingLeft()) * max / width));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Progress moves before the switch, so any action, even one that only reaches the default
        // branch, moves the marker.
        progress = toProgress(event.getX());
        invalidate();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Once the drag starts, parent views such as scroll containers may no longer
                // intercept the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onSeekStart(progress, max);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onSeeking(progress, max);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onSeekEnd(progress, max);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight();
        paint.setColor(Color.GRAY);
        for (int i = 0; i <= TICKS; i++) {
            float x = left + (float) width * i / TICKS;
            float tick = i % 5 == 0 ? height / 2f : height / 4f;
            canvas.drawLine(x, height - tick, x, height, paint);
        }
        paint.setColor(Color.WHITE);
        // The marker sits at progress's share of the content width, e.g. width 200, progress 25
        // and max 100 give left + 50. When max is 0 it sits at the left padding.
        float x = left + (max == 0 ? 0 : width * progress / max);
        canvas.drawLine(x, 0, x, height, paint);
    }
}
