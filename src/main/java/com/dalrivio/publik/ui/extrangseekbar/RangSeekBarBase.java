package com.dalrivio.publik.ui.extrangseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over a duration (ms) with a selected range, moved by its start thumb (1) and end thumb
 * (2), and a play position (3) inside it, dragged in move mode.
 */
public abstract class RangSeekBarBase extends View {
    /** The shortest range, in ms. */
    public static final long MIN_RANGE = 100;

    public interface OnRangeSeekBarChangeListener {
        /** A drag starts on a thumb (0: none); false declines the touch. */
        boolean onSeekStart(int thumb);

        void onSeeking(long position);

        void onSeekEnd(long position, long minValue, long maxValue);
    }

    public long duration;
    public long minValue;
    public long maxValue;
    public long progress;
    public boolean moveMode;
    public int pressedThumb;
    public OnRangeSeekBarChangeListener listener;

    /** Hears the user close a tip over the bar. */
    public interface OnInterceptListener {
        void onIntercept();
    }

    public RangSeekBarBase(Context context) {
        super(context);
    }

    public RangSeekBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The lead-in before a timeline's time 0: half the screen, so time 0 can sit mid-screen. */
    public int getpadding() {
        return getResources().getDisplayMetrics().widthPixels / 2;
    }

    public void setOnRangSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMoveMode(boolean moveMode) {
        this.moveMode = moveMode;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    public void setSelectedRange(long min, long max) {
        minValue = Math.max(0, min);
        maxValue = Math.min(duration, max);
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    public long getSelectedMinValue() {
        return minValue;
    }

    public long getSelectedMaxValue() {
        return maxValue;
    }

    /** The bar's x of a time. */
    public float toX(long value) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (duration <= 0 ? 0 : width * (float) value / duration);
    }

    /** The time at a bar x. */
    public long toValue(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(duration, (long) ((x - getPaddingLeft()) * duration / width)));
    }

    /** The thumb at an x: the nearer range end within reach, else the play position in move mode. */
    public int thumbAt(float x) {
        float reach = getHeight() / 2f;
        float toMin = Math.abs(x - toX(minValue));
        float toMax = Math.abs(x - toX(maxValue));
        if (Math.min(toMin, toMax) <= reach) {
            return toMin <= toMax ? 1 : 2;
        }
        if (moveMode && x > toX(minValue) && x < toX(maxValue)) {
            return 3;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                if (listener != null && !listener.onSeekStart(pressedThumb)) {
                    pressedThumb = 0;
                    return false;
                }
                return pressedThumb != 0;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != 0) {
                    long position = moveThumb(event.getX());
                    if (listener != null) {
                        listener.onSeeking(position);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != 0) {
                    long position = moveThumb(event.getX());
                    pressedThumb = 0;
                    if (listener != null) {
                        listener.onSeekEnd(position, minValue, maxValue);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the pressed thumb to an x, keeping the range at least MIN_RANGE long. */
    private long moveThumb(float x) {
        long value = toValue(x);
        if (pressedThumb == 1) {
            minValue = Math.min(value, maxValue - MIN_RANGE);
            progress = minValue;
        } else if (pressedThumb == 2) {
            maxValue = Math.max(value, minValue + MIN_RANGE);
            progress = maxValue;
        } else {
            progress = Math.max(minValue, Math.min(maxValue, value));
        }
        invalidate();
        return progress;
    }
}
