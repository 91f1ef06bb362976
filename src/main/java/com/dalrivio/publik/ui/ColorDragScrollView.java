package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A ColorDragView as wide as its row, whose swatches past the row's edge are brought into view by
 * dragging the strip sideways; a tap chooses the swatch under the finger.
 */
public class ColorDragScrollView extends ColorDragView {
    public ColorDragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new DragGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                super.onDown(e);
                // The finger's place on the scrolled strip.
                selectedRect.offset(getScrollX(), 0);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag scrolls the strip and chooses no swatch.
                dragging = false;
                int end = Math.max(0, itemWidth * colors.length + padding * 2 - getWidth());
                scrollTo(Math.max(0, Math.min(end, getScrollX() + (int) distanceX)), 0);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });
    }
}
