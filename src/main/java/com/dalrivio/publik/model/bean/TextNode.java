package com.dalrivio.publik.model.bean;

/**
 * One line of a text video: its text, the time it shows from and to (seconds), and its look
 * (colour, font file, stroke and shadow).
 */
public class TextNode {
    private String text;
    private float begin;
    private float end;
    private String color = "#ffffff";
    private String fontPath;
    private float strokeWidth;
    private String strokeColor = "#000000";
    private float shadow;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getBegin() {
        return begin;
    }

    public void setBegin(float begin) {
        this.begin = begin;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
    }
}
