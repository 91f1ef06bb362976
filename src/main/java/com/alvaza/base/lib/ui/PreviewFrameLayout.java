/*
 * A FrameLayout whose onMeasure replaces the offered sizes with the largest box of the set
 * width-to-height ratio that fits them, then measures its children with those exact sizes. With no
 * ratio, or a zero width, it measures like a plain FrameLayout.
 */
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that keeps an aspect ratio (width / height): the largest such box that fits the space
 * it is given.
 */
public class PreviewFrameLayout extends FrameLayout {
    private double aspectRatio;

    public PreviewFrameLayout(Context context) {
        super(context);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 or less: no fixed ratio. */
    public void setAspectRatio(double ratio) {
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio > 0 && width > 0) {
            // Ratio 16/9 in 1080x1920: 1080 / 1.78 = 608 fits, giving 1080x608; in 2000x900 the
            // height 1125 does not fit, so the width becomes 900 * 1.78 = 1600. A height of 0
            // always takes the width-based height.
            if (height == 0 || width / aspectRatio <= height) {
                height = (int) Math.round(width / aspectRatio);
            } else {
                width = (int) Math.round(height * aspectRatio);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
