package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The colour strip of the doodle menu: a ColorDragView in the menu's own place.
 */
public class ColorDragScrollView extends ColorDragView {
    public ColorDragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
