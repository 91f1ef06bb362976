/*
 * Holds the cover picked for an edited video (the picture's path, the overlay that shows it,
 * whether it is a frame of the video, its time in seconds and a changed flag) and carries all five
 * through a Parcel. The Parcel constructor and writeToParcel must read and write the same fields
 * in the same order. copyFrom takes another cover's values field by field.
 */
package com.dalrivio.publik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.caption.CaptionLiteObject;

/**
 * The cover of an edited video: the picked picture, the overlay that shows it, whether it is a
 * frame of the video and at which time (seconds).
 */
public class MediaCoverInfo implements Parcelable {
    private String coverPath;
    private CaptionLiteObject coverObject;
    private boolean fromVideo;
    private float coverTime;
    private boolean changed;

    public MediaCoverInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: path, overlay, the from-video byte, the time, then
     * the changed byte. Adding or moving a field on one side alone shifts every later read.
     */
    protected MediaCoverInfo(Parcel in) {
        coverPath = in.readString();
        coverObject = in.readParcelable(CaptionLiteObject.class.getClassLoader());
        // A boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        fromVideo = in.readByte() != 0;
        coverTime = in.readFloat();
        changed = in.readByte() != 0;
    }

    /** Takes the other cover's values; a missing one leaves this empty. */
    public void copyFrom(MediaCoverInfo other) {
        // A null other returns before any field is touched, so this cover keeps the values it
        // held.
        if (other == null) {
            return;
        }
        coverPath = other.coverPath;
        // The overlay is taken by reference, so both covers then point at the same object.
        coverObject = other.coverObject;
        fromVideo = other.fromVideo;
        coverTime = other.coverTime;
        changed = other.changed;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public CaptionLiteObject getCoverObject() {
        return coverObject;
    }

    public void setCoverObject(CaptionLiteObject coverObject) {
        this.coverObject = coverObject;
    }

    public boolean isFromVideo() {
        return fromVideo;
    }

    public void setFromVideo(boolean fromVideo) {
        this.fromVideo = fromVideo;
    }

    public float getCoverTime() {
        return coverTime;
    }

    public void setCoverTime(float coverTime) {
        this.coverTime = coverTime;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverPath);
        dest.writeParcelable(coverObject, flags);
        dest.writeByte((byte) (fromVideo ? 1 : 0));
        dest.writeFloat(coverTime);
        dest.writeByte((byte) (changed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaCoverInfo> CREATOR = new Creator<MediaCoverInfo>() {
        @Override
        public MediaCoverInfo createFromParcel(Parcel in) {
            return new MediaCoverInfo(in);
        }

        @Override
        public MediaCoverInfo[] newArray(int size) {
            return new MediaCoverInfo[size];
        }
    };
}
