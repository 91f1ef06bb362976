/*
 * Passes every touch on to normal RecyclerView scrolling, and at touch-up compares the finger's
 * horizontal travel with a 60 dp threshold. A long enough swipe to the right while the list cannot
 * scroll further back calls onPrevious, and a long swipe to the left at the far end calls onNext.
 * Each horizontal scroll step is also forwarded as onScrolled.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list of one category's items: a swipe on past its start or end asks for the
 * previous or next category.
 */
public class ParallaxRecyclerView extends RecyclerView {

    public interface ScrollListener {
        void onPrevious();

        void onNext();

        void onScrolled(int distanceX);
    }

    private ScrollListener listener;
    private float downX;
    private final float threshold;

    public ParallaxRecyclerView(Context context) {
        this(context, null);
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels: on a screen with density 2 a swipe must travel more than 120 pixels.
        threshold = 60 * getResources().getDisplayMetrics().density;
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (listener != null) {
                    listener.onScrolled(dx);
                }
            }
        });
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only the start point is kept; the travel is measured from it when the finger lifts.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            float moved = e.getX() - downX;
            // canScrollHorizontally(-1) is false only at the list's start, so a 150-pixel drag to
            // the right there, past a 120-pixel threshold, asks for the previous category.
            if (moved > threshold && !canScrollHorizontally(-1)) {
                listener.onPrevious();
            } else if (-moved > threshold && !canScrollHorizontally(1)) {
                listener.onNext();
            }
        }
        // Always passed on, so the list still scrolls and flings as usual.
        return super.onTouchEvent(e);
    }
}
