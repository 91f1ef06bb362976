/*
 * Holds a picture overlay: its file path, where it shows as a rect in fractions of the frame, and
 * its start and end on the timeline in seconds. It is a Parcelable, so it can be passed between
 * screens. The parcel constructor must read the fields in the same order that writeToParcel writes
 * them: path, rect, start, end.
 */
package com.alvaza.models.caption;

import android.content.Context;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture laid over the video: its file, where it shows (a rect in 0..1 of the frame) and
 * when (seconds of the timeline).
 */
public class CaptionLiteObject implements Parcelable {
    private final String path;
    /**
     * Covers the whole frame until a rect is set.
     */
    private RectF showRectF = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
    private float timelineStart;
    private float timelineEnd;

    public CaptionLiteObject(Context context, String path) {
        this.path = path;
    }

    /**
     * Reading in any other order than writeToParcel would mix up the fields, for example swapping
     * the start and end times.
     */
    protected CaptionLiteObject(Parcel in) {
        path = in.readString();
        showRectF = in.readParcelable(RectF.class.getClassLoader());
        timelineStart = in.readFloat();
        timelineEnd = in.readFloat();
    }

    public String getPath() {
        return path;
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    /**
     * The caller's own rect object is kept, not a copy, so later changes to it move the picture.
     */
    public void setShowRectF(RectF showRectF) {
        this.showRectF = showRectF;
    }

    /**
     * Both ends are stored as given; for example, (2, 5) shows the picture for three seconds.
     */
    public void setTimelineRange(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(showRectF, flags);
        dest.writeFloat(timelineStart);
        dest.writeFloat(timelineEnd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaptionLiteObject> CREATOR = new Creator<CaptionLiteObject>() {
        @Override
        public CaptionLiteObject createFromParcel(Parcel in) {
            return new CaptionLiteObject(in);
        }

        @Override
        public CaptionLiteObject[] newArray(int size) {
            return new CaptionLiteObject[size];
        }
    };
}
