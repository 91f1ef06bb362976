package com.dalrivio.publik.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PlayStateListener;
import unnamed.SeekBarListener;
import unnamed.TimeUtils;
import unnamed.TimelineConfig;

/**
 * The scrolling strip under an editing timeline. Its scroll position is a time: by default
 * TimelineConfig's item width stands for its item duration; setDuration and setLineWidth set
 * the scale of a timeline of known length. Listeners hear scrolls, user or programmatic, and
 * touches.
 */
public class TimelineHorizontalScrollView extends HorizontalScrollView {
    private final List<SeekBarListener> scrollListeners = new ArrayList<>();
    private PlayStateListener touchListener;
    private boolean canTouch = true;
    private boolean userScroll;
    private boolean appScroll;
    private int halfParentWidth;
    private int duration;
    private int lineWidth;
    private int preScrollX = -1;
    private String caller;
    private OnLongClickListener longListener;
    private ScrollViewListener scrollViewListener;
    private boolean smoothScroll;
    private int smoothEndX;

    /** Hears each scroll: its offset, whether the user drives it, and whether it moves smoothly. */
    public interface ScrollViewListener {
        void onScrollChanged(int scrollX, boolean fromUser, boolean smooth);
    }

    public TimelineHorizontalScrollView(Context context) {
        super(context);
    }

    public TimelineHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollListener(SeekBarListener listener) {
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void removeScrollListener(SeekBarListener listener) {
        scrollListeners.remove(listener);
    }

    public void setViewTouchListener(PlayStateListener listener) {
        touchListener = listener;
    }

    public void setLongListener(OnLongClickListener listener) {
        longListener = listener;
        setOnLongClickListener(listener);
    }

    /** Who drives this timeline (for logs). */
    public void setCaller(String caller) {
        this.caller = caller;
    }

    public int getHalfParentWidth() {
        return halfParentWidth;
    }

    /** Half the visible width: time 0 sits in the middle of the view. */
    public void setHalfParentWidth(int halfParentWidth) {
        this.halfParentWidth = halfParentWidth;
    }

    /** Length of the timeline in milliseconds. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Width in pixels the whole duration takes. */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** Time in milliseconds at a scroll offset. */
    public int pxToTime(int px) {
        if (duration > 0 && lineWidth > 0) {
            return (int) ((long) px * duration / lineWidth);
        }
        return Math.round(px * TimeUtils.toMilliseconds(TimelineConfig.itemDuration) / (float) TimelineConfig.itemWidth);
    }

    /** Scroll offset of a time in milliseconds. */
    public int getPositionForTime(int time) {
        if (duration > 0 && lineWidth > 0) {
            return (int) ((long) time * lineWidth / duration);
        }
        return Math.round(time * TimelineConfig.itemWidth / (float) TimeUtils.toMilliseconds(TimelineConfig.itemDuration));
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    /** The time in milliseconds at the current scroll position. */
    public int getProgress() {
        return Math.max(0, pxToTime(getScrollX()));
    }

    /** Scroll offset to apply once the view is laid out. */
    public void setPreScrollX(int px) {
        preScrollX = px;
        if (getWidth() > 0) {
            scrollTo(px, 0);
            preScrollX = -1;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (preScrollX >= 0) {
            scrollTo(preScrollX, 0);
            preScrollX = -1;
        }
    }

    /** Scrolls on the app's behalf: listeners hear it as not from the user. */
    public void appScrollTo(int px, boolean smooth) {
        appScroll = true;
        smoothScroll = smooth;
        if (smooth) {
            // The scroller steps over later frames: the flags stay until computeScroll reaches its
            // end, px clamped to the content as smoothScrollTo does.
            smoothEndX = Math.max(0, Math.min(px, getChildCount() == 0 ? 0
                    : getChildAt(0).getWidth() - getWidth() + getPaddingLeft() + getPaddingRight()));
            smoothScrollTo(px, 0);
        } else {
            scrollTo(px, 0);
        }
        if (!smooth || getScrollX() == smoothEndX) {
            appScroll = false;
            smoothScroll = false;
        }
    }

    public void scrollToPx(int px, boolean smooth) {
        appScrollTo(px, smooth);
    }

    public void scrollToX(int px, boolean smooth) {
        appScrollTo(px, smooth);
    }

    public void scrollToPosition(int px, boolean smooth) {
        appScrollTo(px, smooth);
    }

    public void moveBy(int dx, boolean smooth) {
        appScrollTo(getScrollX() + dx, smooth);
    }

    public void resetScroll() {
        appScrollTo(0, false);
    }

    /** Stops a fling where it is. */
    public void stopFling() {
        smoothScrollBy(0, 0);
        appScroll = false;
        smoothScroll = false;
    }

    public void stopScroll() {
        stopFling();
    }

    public void finishScroll() {
        stopFling();
        notifyEnd();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setTouchEnabled(boolean enabled) {
        setCanTouch(enabled);
    }

    public void setScrollEnabled(boolean enabled) {
        setCanTouch(enabled);
    }

    public void setScrollable(boolean scrollable) {
        setCanTouch(scrollable);
    }

    /** Forgets an unfinished touch. */
    public void resetTouch() {
        userScroll = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canTouch && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canTouch) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                userScroll = true;
                appScroll = false; // the touch stops a smooth app scroll short of its end
                smoothScroll = false;
                if (touchListener != null) {
                    touchListener.onActionDown();
                }
                for (SeekBarListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollBegin(this, getScrollX(), getProgress(), true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null) {
                    touchListener.onActionMove();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onActionUp();
                }
                notifyEnd();
                userScroll = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void notifyEnd() {
        for (SeekBarListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollEnd(this, getScrollX(), getProgress(), userScroll);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean fromUser = userScroll && !appScroll;
        for (SeekBarListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollProgress(this, l, getProgress(), fromUser);
        }
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(l, fromUser, fromUser || smoothScroll);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll(); // tells each animated step, twice, through onScrollChanged
        if (smoothScroll && getScrollX() == smoothEndX) {
            appScroll = false;
            smoothScroll = false;
        }
    }
}
