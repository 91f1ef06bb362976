/*
 * Holds the state of one text overlay (text, size, color, position, rotation, edit and visibility
 * flags) and carries it through an Android Parcel. Three constructors build it from defaults, from
 * given text plus the same defaults, or by copying another instance field by field. The fourth,
 * used by CREATOR, reads a Parcel in the exact order writeToParcel writes it.
 */
package com.dalrivio.lite.demo.editpicture.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleInfo implements Parcelable {
    public float positionX;
    public float positionY;
    public float rotation;
    public String text;
    public int color;
    public boolean editable;
    public boolean visible;
    public float textSize;

    public SubtitleInfo() {
        // Defaults: placeholder text, size 60, white, positionX 0.5, positionY random in [0, 0.5),
        // hidden and not editable until set.
        this.text = "字幕";
        textSize = 60;
        color = Color.WHITE;
        positionX = 0.5F;
        positionY = (float) Math.random() * 0.5F;
        editable = false;
        visible = false;
        rotation = 0;
    }

    public SubtitleInfo(String text) {
        // Uses the same defaults as the no-argument constructor, so each new overlay draws its own
        // random positionY.
        this.text = text;
        textSize = 60;
        color = Color.WHITE;
        positionX = 0.5F;
        positionY = (float) Math.random() * 0.5F;
        editable = false;
        visible = false;
        rotation = 0;
    }

    public SubtitleInfo(SubtitleInfo subtitle) {
        // Copies through the getters, so rotation is taken as stored and not wrapped again; a null
        // argument throws NullPointerException.
        this.text = subtitle.getText();
        this.textSize = subtitle.getTextSize();
        this.color = subtitle.getColor();
        this.positionX = subtitle.getPositionX();
        this.positionY = subtitle.getPositionY();
        this.editable = subtitle.isEditable();
        this.visible = subtitle.isVisible();
        this.rotation = subtitle.getRotation();
    }

    public SubtitleInfo(Parcel in) {
        // The read order must mirror writeToParcel exactly; changing one without the other shifts
        // and misreads every later value.
        this.positionX = in.readFloat();
        this.positionY = in.readFloat();
        this.rotation = in.readFloat();
        this.text = in.readString();
        this.color = in.readInt();
        this.editable = in.readByte() != 0;
        this.visible = in.readByte() != 0;
        this.textSize = in.readFloat();
    }

    public float getRotation() {
        return rotation;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setRotation(float rotation) {
        // Wraps with Java's float remainder, which keeps the sign: 450 becomes 90 and -450 becomes
        // -90. Writes straight to the public field skip this.
        this.rotation = rotation % 360F;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.positionX);
        dest.writeFloat(this.positionY);
        dest.writeFloat(this.rotation);
        dest.writeString(this.text);
        dest.writeInt(this.color);
        // Each boolean is written as one byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.editable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.textSize);
    }

    /**
     * Parcel rebuilds instances through this creator, which hands the Parcel to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SubtitleInfo> CREATOR = new Parcelable.Creator<SubtitleInfo>() {
        @Override
        public SubtitleInfo createFromParcel(Parcel source) {
            return new SubtitleInfo(source);
        }

        @Override
        public SubtitleInfo[] newArray(int size) {
            return new SubtitleInfo[size];
        }
    };
}
