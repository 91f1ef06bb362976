package com.alvaza.models.caption;

import android.graphics.PointF;

/**
 * How a caption comes in and goes out: each side's kind and length (seconds), the zoom scale of a
 * zoom, and where a move starts or ends (a fraction of the frame).
 */
public class CaptionAnimation {

    public enum CaptionAnimationType {
        MO_ANIMATION_TYPE_ZOOM,
        MO_ANIMATION_TYPE_MOVE,
        MO_ANIMATION_TYPE_EXPAND,
        MO_ANIMATION_TYPE_FADE
    }

    private CaptionAnimationType animationType;
    private CaptionAnimationType animationTypeOut;
    private float inDuration;
    private float outDuration;
    private float zoomIn;
    private float zoomOut;
    private PointF pushStartPointF;
    private PointF pushEndPointF;

    /**
     * A caption's way in and out (null type: none), each side's length (seconds), the zoom scale
     * and the points (fractions of the frame) a move starts from and ends at.
     */
    public CaptionAnimation(CaptionAnimationType animationType, float inDuration, CaptionAnimationType animationTypeOut,
                            float outDuration, float zoom, PointF pushStartPointF, PointF pushEndPointF) {
        this.animationType = animationType;
        this.inDuration = inDuration;
        this.animationTypeOut = animationTypeOut;
        this.outDuration = outDuration;
        this.zoomIn = zoom;
        this.zoomOut = zoom;
        this.pushStartPointF = pushStartPointF;
        this.pushEndPointF = pushEndPointF;
    }

    public CaptionAnimationType getAnimationType() {
        return animationType;
    }

    public CaptionAnimationType getAnimationTypeOut() {
        return animationTypeOut;
    }

    public float getInDuration() {
        return inDuration;
    }

    public float getOutDuration() {
        return outDuration;
    }

    public float getZoomIn() {
        return zoomIn;
    }

    public float getZoomOut() {
        return zoomOut;
    }

    public PointF getPushStartPointF() {
        return pushStartPointF;
    }

    public PointF getPushEndPointF() {
        return pushEndPointF;
    }
}
