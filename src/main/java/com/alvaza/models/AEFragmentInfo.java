/*
 * Describes one template fragment by its duration, pixel size, trim points and a list of LayerInfo
 * entries, each holding a layer's name, reference id, file path, kind, show times and an optional
 * MediaObject. LayerInfo travels through a Parcel field by field in a fixed order. Both classes
 * offer copy, so a caller can change a copy's layer settings without touching the original.
 * getLayers hands out the internal list itself, typed as the caller asks.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One fragment of an AE template: its size, length and trimmed part (seconds), and the layers
 * media and text go into.
 */
public class AEFragmentInfo {

    /** EDIT: a layer the user's media replaces ("Replaceable..." layers); NONE: the template's own. */
    public enum LayerType {
        EDIT, NONE
    }

    /**
     * A layer of the fragment that takes a media or a text, and when it shows (seconds).
     */
    public static class LayerInfo implements Parcelable {
        private final String name;
        private String refId;
        private String path;
        private LayerType layerType = LayerType.NONE;
        private float startTime;
        private float endTime;
        private MediaObject mediaObject;

        public LayerInfo(String name) {
            this.name = name;
        }

        public LayerInfo copy() {
            LayerInfo copy = new LayerInfo(name);
            copy.refId = refId;
            copy.path = path;
            copy.layerType = layerType;
            copy.startTime = startTime;
            copy.endTime = endTime;
            // The MediaObject is not copied: both layers refer to the same object, while replacing
            // it with setMediaObject on one leaves the other alone.
            copy.mediaObject = mediaObject;
            return copy;
        }

        public String getName() {
            return name;
        }

        public String getRefId() {
            return refId;
        }

        public void setRefId(String refId) {
            this.refId = refId;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public LayerType getLayerType() {
            return layerType;
        }

        public void setLayerType(LayerType layerType) {
            this.layerType = layerType;
        }

        public float getStartTime() {
            return startTime;
        }

        public float getEndTime() {
            return endTime;
        }

        public void setTime(float startTime, float endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public MediaObject getMediaObject() {
            return mediaObject;
        }

        public void setMediaObject(MediaObject mediaObject) {
            this.mediaObject = mediaObject;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match createFromParcel exactly, since a Parcel is read back in
            // the order it was written.
            dest.writeString(name);
            dest.writeString(refId);
            dest.writeString(path);
            // The enum goes by its name, so parcels written with a renamed constant make valueOf
            // throw IllegalArgumentException.
            dest.writeString(layerType.name());
            dest.writeFloat(startTime);
            dest.writeFloat(endTime);
            dest.writeParcelable(mediaObject, flags);
        }

        public static final Creator<LayerInfo> CREATOR = new Creator<LayerInfo>() {
            @Override
            public LayerInfo createFromParcel(Parcel in) {
                LayerInfo layer = new LayerInfo(in.readString());
                layer.refId = in.readString();
                layer.path = in.readString();
                layer.layerType = LayerType.valueOf(in.readString());
                // Java evaluates arguments left to right, so the first float read becomes
                // startTime and the second endTime, matching the write order.
                layer.setTime(in.readFloat(), in.readFloat());
                // A null MediaObject written above comes back as null.
                layer.mediaObject = in.readParcelable(MediaObject.class.getClassLoader());
                return layer;
            }

            @Override
            public LayerInfo[] newArray(int size) {
                return new LayerInfo[size];
            }
        };
    }

    private float duration;
    private int width;
    private int height;
    private float trimStart;
    private float trimEnd;
    private final List<LayerInfo> layers = new ArrayList<>();

    /** A copy with copies of the layers, so trims and media set on it leave this one as it is. */
    public AEFragmentInfo copy() {
        AEFragmentInfo copy = new AEFragmentInfo();
        copy.duration = duration;
        copy.width = width;
        copy.height = height;
        copy.trimStart = trimStart;
        copy.trimEnd = trimEnd;
        // Each layer is copied with LayerInfo.copy, so the new list holds new LayerInfo objects,
        // though they share their MediaObject with the originals.
        for (LayerInfo layer : layers) {
            copy.layers.add(layer.copy());
        }
        return copy;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public void setTrimStart(float trimStart) {
        this.trimStart = trimStart;
    }

    /** 0 when not trimmed. */
    public float getTrimEnd() {
        return trimEnd;
    }

    public void setTrimEnd(float trimEnd) {
        this.trimEnd = trimEnd;
    }

    /** The layers, read as the layer type of the fragment's loader ({@code LayerInfoImpl} for the engine's). */
    @SuppressWarnings("unchecked")
    public <L extends LayerInfo> List<L> getLayers() {
        // An unchecked cast of the live list: no element is checked until it is read as L, and
        // changes made through the result change this fragment.
        return (List<L>) layers;
    }
}
