/*
 * Holds a picked music's path, name, trim range and duration, set once in the constructor and read
 * through getters. It goes between screens as a Parcelable, so writeToParcel and the Parcel
 * constructor must keep the same field order: path, name, trimStart, trimEnd, duration.
 */
package com.dalrivio.publik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A music picked in the music screen: its file and name, the trimmed part (trimStart..trimEnd) of
 * its duration, all times in milliseconds. Handed back to the editor as "musicinfo.....".
 */
public class AudioMusicInfo implements Parcelable {
    private String path;
    private String name;
    private int trimStart;
    private int trimEnd;
    private int duration;

    /**
     * Values are stored as given, with no check that trimStart is at most trimEnd or that trimEnd
     * is at most duration.
     */
    public AudioMusicInfo(String path, String name, int trimStart, int trimEnd, int duration) {
        this.path = path;
        this.name = name;
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
        this.duration = duration;
    }

    /**
     * Reads in the order writeToParcel writes. A new field must go in the same place in both, or
     * every later value is read into the wrong field.
     */
    protected AudioMusicInfo(Parcel in) {
        path = in.readString();
        name = in.readString();
        trimStart = in.readInt();
        trimEnd = in.readInt();
        duration = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getTrimStart() {
        return trimStart;
    }

    public int getTrimEnd() {
        return trimEnd;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(trimStart);
        dest.writeInt(trimEnd);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up CREATOR by name to rebuild the object from a Parcel, and newArray builds
     * the typed arrays.
     */
    public static final Creator<AudioMusicInfo> CREATOR = new Creator<AudioMusicInfo>() {
        @Override
        public AudioMusicInfo createFromParcel(Parcel in) {
            return new AudioMusicInfo(in);
        }

        @Override
        public AudioMusicInfo[] newArray(int size) {
            return new AudioMusicInfo[size];
        }
    };
}
