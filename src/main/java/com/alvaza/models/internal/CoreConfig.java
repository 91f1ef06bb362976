/*
 * Holds an app key, an app secret, a license key, a root path and a flag that forces software
 * decoding, all fixed at construction since there are no setters. It is built either by the
 * constructor or from a Parcel through CREATOR, and writeToParcel and the Parcel constructor have
 * to keep the same field order for the two sides to line up.
 */
package com.alvaza.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.annotation.Keep;

/**
 * C层默认配置信息
 */
@Keep
public class CoreConfig implements Parcelable {
    private String appKey;
    private String appSecret;
    private String licenseKey;
    private String rootPath;
    private boolean forceSWDecoder;

    /**
     * Argument order differs from field order: the first argument, sdCardPath, becomes rootPath,
     * and the last, swdecoder, becomes forceSWDecoder.
     */
    public CoreConfig(String sdCardPath, String appKey, String appSecret, String licenseKey, boolean swdecoder) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.licenseKey = licenseKey;
        this.rootPath = sdCardPath;
        forceSWDecoder = swdecoder;
    }

    @Override
    public String toString() {
        return "CoreConfig{" +
                "appKey='" + appKey + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", licenseKey='" + licenseKey + '\'' +
                ", rootPath='" + rootPath + '\'' +
                ", forceSWDecoder=" + forceSWDecoder +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order appKey, appSecret, licenseKey, rootPath and then the flag must match the
        // reads in the Parcel constructor one for one.
        dest.writeString(this.appKey);
        dest.writeString(this.appSecret);
        dest.writeString(this.licenseKey);
        dest.writeString(this.rootPath);
        // The flag travels as a single byte, 1 for true and 0 for false, and the Parcel
        // constructor reads any non-zero byte back as true.
        dest.writeByte(forceSWDecoder ? (byte) 1 : 0);
    }

    public CoreConfig(Parcel in) {
        this.appKey = in.readString();
        this.appSecret = in.readString();
        this.licenseKey = in.readString();
        this.rootPath = in.readString();
        this.forceSWDecoder = in.readByte() != 0;
    }

    public static final Creator<CoreConfig> CREATOR = new Creator<CoreConfig>() {
        @Override
        public CoreConfig createFromParcel(Parcel source) {
            return new CoreConfig(source);
        }

        @Override
        public CoreConfig[] newArray(int size) {
            return new CoreConfig[size];
        }
    };

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getRootPath() {
        return rootPath;
    }

    public boolean isForceSWDecoder() {
        return forceSWDecoder;
    }

}
