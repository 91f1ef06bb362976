package com.dalrivio.publik.model;

import android.graphics.RectF;

/**
 * One segment of a caption's motion over [lineFrom, lineTo) ms: its rectangle, angle and scale go
 * from their start value to their end value as the segment plays.
 */
public class IAnim {
    private int lineFrom;
    private int lineTo;
    private int angleStart;
    private int angleEnd;
    private float scaleStart = 1f;
    private float scaleEnd = 1f;
    private final RectF rectStart = new RectF();
    private final RectF rectEnd = new RectF();

    public void setTimelineRange(int lineFrom, int lineTo) {
        this.lineFrom = lineFrom;
        this.lineTo = lineTo;
    }

    public int getLineFrom() {
        return lineFrom;
    }

    public int getLineTo() {
        return lineTo;
    }

    public int getDuration() {
        return lineTo - lineFrom;
    }

    public void setShowAngle(int start, int end) {
        angleStart = start;
        angleEnd = end;
    }

    public void setScale(float start, float end) {
        scaleStart = start;
        scaleEnd = end;
    }

    public void setShowRectangle(RectF start, RectF end) {
        rectStart.set(start);
        rectEnd.set(end);
    }

    /** The rectangle at a fraction (0..1) of the segment. */
    public RectF getCurrentRect(float percent) {
        return new RectF(mix(rectStart.left, rectEnd.left, percent), mix(rectStart.top, rectEnd.top, percent),
                mix(rectStart.right, rectEnd.right, percent), mix(rectStart.bottom, rectEnd.bottom, percent));
    }

    public float getCurrentAngle(float percent) {
        return mix(angleStart, angleEnd, percent);
    }

    public float getScale(float percent) {
        return mix(scaleStart, scaleEnd, percent);
    }

    private static float mix(float from, float to, float percent) {
        return from + (to - from) * percent;
    }
}
