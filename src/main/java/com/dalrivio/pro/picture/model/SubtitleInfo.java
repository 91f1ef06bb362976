/*
 * A plain holder of one subtitle's settings, read and written through its accessors with no checks
 * or derived values. A new subtitle starts white, size 40, neither bold nor italic, with angle and
 * centre at zero.
 */
package com.dalrivio.pro.picture.model;

import android.graphics.Color;

/**
 * One subtitle on the picture: its text, colour, bold/italic style, size, angle and centre.
 */
public class SubtitleInfo {
    private String text;
    private int textColor = Color.WHITE;
    private boolean bold;
    private boolean italic;
    private float textSize = 40f;
    private float angle;
    private float centerX;
    private float centerY;

    public SubtitleInfo(String text) {
        this.text = text;
    }

    /**
     * Copies every field, so the copy can be changed without changing the source; the text String
     * is shared, which is harmless because Strings cannot change.
     */
    public SubtitleInfo(SubtitleInfo info) {
        this.text = info.text;
        this.textColor = info.textColor;
        this.bold = info.bold;
        this.italic = info.italic;
        this.textSize = info.textSize;
        this.angle = info.angle;
        this.centerX = info.centerX;
        this.centerY = info.centerY;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }
}
