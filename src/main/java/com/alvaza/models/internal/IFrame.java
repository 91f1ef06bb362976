/*
 * Parcelable pair of an integer time and a path, fixed at construction since there are no setters.
 */
package com.alvaza.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.annotation.Keep;

/**
 * @hide
 */
@Keep
public class IFrame implements Parcelable {
    private int atTime;
    private String path;

    public IFrame(int atTime, String path) {
        this.atTime = atTime;
        this.path = path;
    }

    @Override
    public String toString() {
        return "IFrame{" +
                "atTime=" + atTime +
                ", path='" + path + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // atTime is written before path and the Parcel constructor reads them in that order;
        // changing one side alone shifts the values into the wrong fields.
        dest.writeInt(this.atTime);
        dest.writeString(this.path);
    }

    public IFrame(Parcel in) {
        this.atTime = in.readInt();
        this.path = in.readString();
    }

    public static final Creator<IFrame> CREATOR = new Creator<IFrame>() {
        @Override
        public IFrame createFromParcel(Parcel source) {
            return new IFrame(source);
        }

        @Override
        public IFrame[] newArray(int size) {
            return new IFrame[size];
        }
    };

    public int getAtTime() {
        return atTime;
    }

    public String getPath() {
        return path;
    }
}
