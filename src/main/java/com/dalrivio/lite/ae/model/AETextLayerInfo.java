/*
 * Holds the font file path of one text layer and carries it through an Android Parcel.
 * writeToParcel writes the single string, and CREATOR rebuilds the object through the Parcel
 * constructor.
 */
package com.dalrivio.lite.ae.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text layer of an AE template: the font file its text is drawn with.
 */
public class AETextLayerInfo implements Parcelable {
    private String ttfPath;

    public AETextLayerInfo(String ttfPath) {
        this.ttfPath = ttfPath;
    }

    /**
     * Reads fields in the order writeToParcel writes them, so any new field must be added to both
     * at the same place.
     */
    protected AETextLayerInfo(Parcel in) {
        ttfPath = in.readString();
    }

    public String getTtfPath() {
        return ttfPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ttfPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AETextLayerInfo> CREATOR = new Creator<AETextLayerInfo>() {
        @Override
        public AETextLayerInfo createFromParcel(Parcel in) {
            return new AETextLayerInfo(in);
        }

        @Override
        public AETextLayerInfo[] newArray(int size) {
            return new AETextLayerInfo[size];
        }
    };
}
