package com.alvaza.utils.timeline.animation;

import android.graphics.RectF;

/**
 * What applying a media's animation gave: its bounds and whether its key frames are rects.
 */
public class AnimationResult {
    private boolean animatedByRect;
    private RectF bounds;

    public void setAnimatedByRect(boolean animatedByRect) {
        this.animatedByRect = animatedByRect;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }
}
