package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A panel as high as its content, up to a share of the height its parent offers, or all of that
 * height while it is full-parent (the gallery opened out).
 */
public class ScrollLayout extends LinearLayout {
    private float defaultHeight = 1f;
    private boolean fullParent;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The share (0..1) of the parent's height it takes when not full. */
    public void setDefaultHeight(float defaultHeight) {
        this.defaultHeight = defaultHeight;
        requestLayout();
    }

    public void setEnableFullParent(boolean fullParent) {
        this.fullParent = fullParent;
        requestLayout();
    }

    public boolean isFullParent() {
        return fullParent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (parentHeight > 0) {
            int height = fullParent ? parentHeight : Math.min(parentHeight, Math.round(parentHeight * defaultHeight));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, fullParent ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
