/*
 * A Room entity for the t_media table, describing one media file: its local path and name, its
 * size, duration and date, its dimensions, its playback, thumbnail and source URLs, and its video
 * and selection flags. Room builds rows through the no-arg constructor, while the second
 * constructor fills only the file and URL fields for code that builds a bean by hand. Three
 * methods derive strings from the fields: a time-prefixed download name and two keys. fps is the
 * only field marked @Ignore, so it is the only one that is not persisted.
 */
package com.altavan.sportdv.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "t_media")
public class MediaBean implements Serializable {
    /**
     * With autoGenerate, an id left at 0 counts as unset, so Room assigns a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private boolean selected;//是否选中
    private String filePath; //文件在客户端的路径
    private String fileName; //文件名字，带后缀
    private long size;       //文件总大小
    private int duration;   //视频文件的时长
    private long date; //视频的创建时间
    private int fileType;
    private int fileHandle;
    private String suffix;
    private int height;
    private int width;
    private String folder;
    private String ower;
    private String playbackUrl;
    private String thumbUrl;
    private String sourceUrl;
    private boolean isVideo; //是否为视频

    public MediaBean() {
    }

    @Ignore
    public MediaBean(String fileName, String filePath, long size, String thumbUrl, String sourceUrl, String suffix, boolean isVideo) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.size = size;
        this.thumbUrl = thumbUrl;
        this.sourceUrl = sourceUrl;
        this.suffix = suffix;
        this.isVideo = isVideo;
    }

    /**
     * Prefixes the current epoch milliseconds. For example, fileName "clip.mp4" at millisecond 123
     * gives "123_clip.mp4". Each call can return a different name, so keep the result instead of
     * calling it again.
     */
    public String getDownloadFileName() {
        return System.currentTimeMillis() + "_" + fileName;
    }

    /**
     * Built on toString, so the key changes whenever any printed field changes, such as the name,
     * path, size, URLs, suffix, duration, date or isVideo. Changes to id, width, height or folder
     * leave it the same.
     */
    public String getImageStringKey() {
        return toString().concat("img");
    }

    /**
     * Joins the three values with no separator. For example, "a.mp4", size 1024 and date 5 give
     * "a.mp410245".
     */
    public String getThumbStringKey() {
        return fileName + size + date;
    }

    public long getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }

    public int getFileHandle() {
        return fileHandle;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFolder() {
        return folder;
    }

    /**
     * Not a column, so a bean loaded from the database always has fps 0.0 until setFps is called.
     */
    @Ignore
    private double fps;

    public double getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getOwer() {
        return ower;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public long getSize() {
        return size;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSelected() {
        return selected;
    }

    private boolean isSuperSteady;

    public boolean isSuperSteady() {
        return isSuperSteady;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileHandle(int fileHandle) {
        this.fileHandle = fileHandle;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setFps(double fps) {
        this.fps = fps;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOwer(String ower) {
        this.ower = ower;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setSuperSteady(boolean superSteady) {
        isSuperSteady = superSteady;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Delegates to Object's identity hash, and equals is not overridden, so two beans with
     * identical fields still count as different keys in hash-based collections.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Also serves as the base of getImageStringKey, so any field added to or dropped from this
     * text changes those keys.
     */
    @Override
    public String toString() {
        return "MediaBean{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", size=" + size +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", suffix='" + suffix + '\'' +
                ", duration=" + duration +
                ", date=" + date +
                ", isVideo=" + isVideo +
                '}';
    }
}
