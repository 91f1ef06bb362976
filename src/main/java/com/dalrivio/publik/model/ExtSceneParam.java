package com.dalrivio.publik.model;

import android.graphics.RectF;

/**
 * A scene's background as its panel last confirmed it (the scene's tag): a colour, a picture's
 * path or a blur of its own media (-1: that kind is not used), and where its media sits over it
 * (angle, show rectangle as fractions of the preview).
 */
public class ExtSceneParam {
    private int color = -1;
    private String bgPath;
    private float bgBlur = -1;
    private int angle;
    private RectF mediaShowRectF;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public float getBgBlur() {
        return bgBlur;
    }

    public void setBgBlur(float bgBlur) {
        this.bgBlur = bgBlur;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public RectF getMediaShowRectF() {
        return mediaShowRectF;
    }

    public void setMediaShowRectF(RectF mediaShowRectF) {
        this.mediaShowRectF = mediaShowRectF;
    }
}
