/*
 * Carries no fields: writeToParcel writes nothing and the Parcel constructor reads nothing, so an
 * instance comes out of a Parcel as an empty object. A field added later must be written and read
 * in the same order in both.
 */
package com.dalrivio.publik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Authorisation of an online music library, handed to the music screens with its URLs.
 */
public class CloudAuthorizationInfo implements Parcelable {

    public CloudAuthorizationInfo() {
    }

    protected CloudAuthorizationInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this field to rebuild instances.
     */
    public static final Creator<CloudAuthorizationInfo> CREATOR = new Creator<CloudAuthorizationInfo>() {
        @Override
        public CloudAuthorizationInfo createFromParcel(Parcel in) {
            return new CloudAuthorizationInfo(in);
        }

        @Override
        public CloudAuthorizationInfo[] newArray(int size) {
            return new CloudAuthorizationInfo[size];
        }
    };
}
