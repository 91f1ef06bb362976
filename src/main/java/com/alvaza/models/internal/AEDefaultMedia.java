package com.alvaza.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of path and tag (a template asset's id), plus a media type, extra value and
 * size that only have setters here.
 */
public class AEDefaultMedia implements Parcelable {

    private String path;
    private String tag;
    private int mediaType;
    private int extra;
    private int width;
    private int height;

    public AEDefaultMedia(String path, String tag) {
        this.path = path;
        this.tag = tag;
    }

    public String getPath() {
        return path;
    }

    public String getTag() {
        return tag;
    }

    /** The template asset's id, which is its tag. */
    public String getId() {
        return tag;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order path, tag, mediaType, extra, width, height must match the Parcel constructor exactly.
        // Changing one side alone makes the reader assign values to the wrong fields.
        dest.writeString(this.path);
        dest.writeString(this.tag);
        dest.writeInt(this.mediaType);
        dest.writeInt(this.extra);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    public AEDefaultMedia(Parcel in) {
        this.path = in.readString();
        this.tag = in.readString();
        this.mediaType = in.readInt();
        this.extra = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<AEDefaultMedia> CREATOR = new Creator<AEDefaultMedia>() {
        @Override
        public AEDefaultMedia createFromParcel(Parcel source) {
            return new AEDefaultMedia(source);
        }

        @Override
        public AEDefaultMedia[] newArray(int size) {
            return new AEDefaultMedia[size];
        }
    };
}
