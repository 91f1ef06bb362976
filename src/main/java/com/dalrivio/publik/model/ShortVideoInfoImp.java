package com.dalrivio.publik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.Scene;
import com.dalrivio.api.IShortVideoInfo;

import java.util.ArrayList;

/**
 * The editor's draft: the media it edits, the edit's scenes, its cover and when it was made.
 */
public class ShortVideoInfoImp implements IShortVideoInfo, Parcelable {
    private int id;
    private long createTime;
    private String cover;
    private String extData;
    private ArrayList<String> mediaPaths = new ArrayList<>();
    private ArrayList<Scene> scenes = new ArrayList<>();

    public ShortVideoInfoImp(int id, long createTime) {
        this.id = id;
        this.createTime = createTime;
    }

    protected ShortVideoInfoImp(Parcel in) {
        id = in.readInt();
        createTime = in.readLong();
        cover = in.readString();
        extData = in.readString();
        in.readStringList(mediaPaths);
        in.readTypedList(scenes, Scene.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(createTime);
        dest.writeString(cover);
        dest.writeString(extData);
        dest.writeStringList(mediaPaths);
        dest.writeTypedList(scenes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShortVideoInfoImp> CREATOR = new Creator<ShortVideoInfoImp>() {
        @Override
        public ShortVideoInfoImp createFromParcel(Parcel in) {
            return new ShortVideoInfoImp(in);
        }

        @Override
        public ShortVideoInfoImp[] newArray(int size) {
            return new ShortVideoInfoImp[size];
        }
    };

    @Override
    public int getId() {
        return id;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public ArrayList<String> getMediaPaths() {
        return mediaPaths;
    }

    public ArrayList<Scene> getScenes() {
        return scenes;
    }
}
