/*
 * Carries one text slot's text, text-layer info, fragment layer info, media object, path and
 * index, and parcels them. writeToParcel sends text, text-layer info, path, index, media object
 * and layer info in that order, and the Parcel constructor reads them back in the same sequence,
 * so both must change in step. Instances built in code start empty from the no-argument
 * constructor and are filled through setters. setLayers and setPathAndIndex each assign a related
 * pair together.
 */
package com.dalrivio.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.MediaObject;
import com.dalrivio.lite.ae.model.AETextLayerInfo;

public class AETextMediaInfo implements Parcelable {
    public AETextLayerInfo textLayerInfo;
    public AEFragmentInfo.LayerInfo layerInfo;
    public String text;
    public MediaObject mediaObject;
    public int index;
    public String path;

    /**
     * Leaves every field null or 0 until the setters run.
     */
    public AETextMediaInfo() {
    }

    public AETextLayerInfo getTextLayerInfo() {
        return textLayerInfo;
    }

    public AEFragmentInfo.LayerInfo getLayerInfo() {
        return layerInfo;
    }

    public String getText() {
        return text;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }

    public String getPath() {
        return path;
    }

    /**
     * Both layer descriptions are replaced together, so passing null for one clears it.
     */
    public void setLayers(AETextLayerInfo textLayerInfo, AEFragmentInfo.LayerInfo layerInfo) {
        this.textLayerInfo = textLayerInfo;
        this.layerInfo = layerInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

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
        // Field order here is the wire format the Parcel constructor depends on.
        parcel.writeString(text);
        parcel.writeParcelable(textLayerInfo, flags);
        parcel.writeString(path);
        parcel.writeInt(index);
        parcel.writeParcelable(mediaObject, flags);
        parcel.writeParcelable(layerInfo, flags);

    }

    public static final Creator<AETextMediaInfo> CREATOR = new Creator<AETextMediaInfo>() {
        @Override
        public AETextMediaInfo createFromParcel(Parcel parcel) {
            return new AETextMediaInfo(parcel);
        }

        @Override
        public AETextMediaInfo[] newArray(int size) {
            return new AETextMediaInfo[size];
        }
    };

    /**
     * Reads in the same sequence writeToParcel writes; any mismatch shifts every later field.
     */
    public AETextMediaInfo(Parcel parcel) {
        text = parcel.readString();
        textLayerInfo = parcel.readParcelable(
                AETextLayerInfo.class.getClassLoader());
        path = parcel.readString();
        index = parcel.readInt();
        mediaObject = parcel.readParcelable(
                MediaObject.class.getClassLoader());
        // The nested LayerInfo type supplies its own class loader for unparceling.
        layerInfo = parcel.readParcelable(
                AEFragmentInfo.LayerInfo.class.getClassLoader());
    }
}
