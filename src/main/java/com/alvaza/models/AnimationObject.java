package com.alvaza.models;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * One key frame of a media's animation: at a time (seconds), where the media shows, either as
 * its four corners or as a rectangle (showByRectF), both relative to the frame (0..1), with its
 * rotation (degrees) and opacity (0..1).
 */
public class AnimationObject {
    private float atTime;
    private PointF lt = new PointF(0, 0);
    private PointF rt = new PointF(1, 0);
    private PointF rb = new PointF(1, 1);
    private PointF lb = new PointF(0, 1);
    private RectF rectPosition;
    private float rotate;
    private float alpha = 1f;

    public AnimationObject(float atTime) {
        this.atTime = atTime;
    }

    public AnimationObject copy() {
        AnimationObject copy = new AnimationObject(atTime);
        copy.setRectPosition(lt, rt, rb, lb);
        copy.rectPosition = rectPosition == null ? null : new RectF(rectPosition);
        copy.rotate = rotate;
        copy.alpha = alpha;
        return copy;
    }

    public float getAtTime() {
        return atTime;
    }

    public void setAtTime(float atTime) {
        this.atTime = atTime;
    }

    /** Places the media by its four corners. */
    public void setRectPosition(PointF lt, PointF rt, PointF rb, PointF lb) {
        this.lt = new PointF(lt.x, lt.y);
        this.rt = new PointF(rt.x, rt.y);
        this.rb = new PointF(rb.x, rb.y);
        this.lb = new PointF(lb.x, lb.y);
        rectPosition = null;
    }

    /** Places the media in a rectangle. */
    public void setRectPosition(RectF rectPosition) {
        this.rectPosition = new RectF(rectPosition);
        setRectPosition(new PointF(rectPosition.left, rectPosition.top), new PointF(rectPosition.right, rectPosition.top),
                new PointF(rectPosition.right, rectPosition.bottom), new PointF(rectPosition.left, rectPosition.bottom));
        this.rectPosition = new RectF(rectPosition);
    }

    public boolean isShowByRectF() {
        return rectPosition != null;
    }

    public RectF getRectPosition() {
        return rectPosition;
    }

    public PointF getLt() {
        return lt;
    }

    public PointF getRt() {
        return rt;
    }

    public PointF getRb() {
        return rb;
    }

    public PointF getLb() {
        return lb;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
