/*
 * Holds one media slot's settings (kind, duration, x/y scale, media object, optional text-layer
 * info, label, path, index and text) and carries them across Android Parcel boundaries. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must always
 * change together. The two plain constructors fill kind, scales, media object and duration, and
 * the second also attaches text-layer info. Label, text, path and index are filled in afterwards
 * through setters.
 */
package com.dalrivio.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.MediaObject;
import com.dalrivio.lite.ae.model.AETextLayerInfo;

public class AEMediaInfo implements Parcelable {
    /**
     * Kinds are parceled by ordinal, so reordering these constants changes which kind a parceled
     * ordinal maps back to.
     */
    public enum MediaKind {
        IMAGE,
        VIDEO,
        TEXT
    }

    public float duration;
    public MediaKind kind = MediaKind.IMAGE;
    public AETextLayerInfo getTextLayerInfo() {
        return textLayerInfo;
    }

    public AETextLayerInfo textLayerInfo;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public MediaObject mediaObject;
    public String label;
    public String path;
    public String text;
    public int index;

    public AEMediaInfo(Parcel parcel) {
        duration = parcel.readFloat();
        // The ordinal written at writeToParcel is looked up directly, so a value outside 0..2
        // throws ArrayIndexOutOfBoundsException.
        kind = MediaKind.values()[parcel.readInt()];
        // Each nested Parcelable needs its own class's loader to be rebuilt from the parcel.
        textLayerInfo = parcel.readParcelable(
                AETextLayerInfo.class.getClassLoader());
        scaleX = parcel.readFloat();
        scaleY = parcel.readFloat();
        mediaObject = parcel.readParcelable(
                MediaObject.class.getClassLoader());
        label = parcel.readString();
        path = parcel.readString();
        // Index comes before text here because writeToParcel writes them in that order; swapping
        // either side alone misreads both fields.
        index = parcel.readInt();
        text = parcel.readString();
    }

    public static final Creator<AEMediaInfo> CREATOR = new Creator<AEMediaInfo>() {
        @Override
        public AEMediaInfo createFromParcel(Parcel parcel) {
            return new AEMediaInfo(parcel);
        }

        @Override
        public AEMediaInfo[] newArray(int size) {
            return new AEMediaInfo[size];
        }
    };

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getDuration() {
        return duration;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public String getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    public MediaKind getKind() {
        return kind;
    }

    public void setMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Path and index are always assigned as a pair.
     */
    public void setPathAndIndex(String path, int index) {
        this.path = path;
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(duration);
        // Sent as an int ordinal, read back through MediaKind.values().
        parcel.writeInt(kind.ordinal());
        parcel.writeParcelable(textLayerInfo, flags);
        parcel.writeFloat(scaleX);
        parcel.writeFloat(scaleY);
        parcel.writeParcelable(mediaObject, flags);
        parcel.writeString(label);
        parcel.writeString(path);
        parcel.writeInt(index);
        parcel.writeString(text);
    }

    public AEMediaInfo(MediaKind kind, float x, float y, MediaObject object, float duration) {
        this.kind = kind;
        this.scaleX = x;
        this.scaleY = y;
        this.mediaObject = object;
        this.duration = duration;
    }

    public AEMediaInfo(AETextLayerInfo info, MediaKind kind, float x, float y, MediaObject object, float duration) {
        // Reuses the five-field constructor, then adds the text layer, which that constructor
        // leaves null.
        this(kind, x, y, object, duration);
        textLayerInfo = info;

    }
}
