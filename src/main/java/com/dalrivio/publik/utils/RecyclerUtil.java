package com.dalrivio.publik.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Scrolls a list's layout manager to an item: smoothly to bring the item to the list's start, or at
 * once.
 */
public class RecyclerUtil {

    /** Smoothly scrolls until the item is the first one shown. */
    public static void smoothScrollTo(int position, LinearLayoutManager layoutManager, Context context) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(Math.max(0, position));
        layoutManager.startSmoothScroll(scroller);
    }

    /** Scrolls to the item, smoothly or at once. */
    public static void scrollTo(int position, LinearLayoutManager layoutManager, Context context, boolean smooth) {
        if (smooth) {
            smoothScrollTo(position, layoutManager, context);
        } else {
            scrollToPosition(position, layoutManager, context);
        }
    }

    /** Scrolls at once so the item is the first one shown. */
    public static void scrollToPosition(int position, LinearLayoutManager layoutManager, Context context) {
        layoutManager.scrollToPositionWithOffset(Math.max(0, position), 0);
    }
}
