package com.dalrivio.lite.ae.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An AE template as its lists show it: its name, its icon and its cover's size and ratio.
 */
public class AETemplateInfo {
    private String name;
    private String iconPath;
    private int coverWidth;
    private int coverHeight;
    private float coverAsp;
    private String dataPath;
    private String url;
    private String coverUrl;
    private boolean downLoading;
    private String zipFile;
    private long updatetime;
    private float durationMs;
    private List<PreProcessInfo> processInfoList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public float getCoverAsp() {
        return coverAsp;
    }

    public void setCoverAsp(float coverAsp) {
        this.coverAsp = coverAsp;
    }

    /** Where the template is downloaded from. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /** Where the downloaded template is unpacked; empty while it is not downloaded. */
    public String getDataPath() {
        return dataPath;
    }

    public boolean isDownLoading() {
        return downLoading;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    /** The downloaded zip the template was unpacked from. */
    public String getZipFile() {
        return zipFile;
    }

    public void setZipFile(String zipFile) {
        this.zipFile = zipFile;
    }

    /** When the list last changed the template; a new value names a new zip. */
    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    /** The template's length, in milliseconds. */
    public float getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(float durationMs) {
        this.durationMs = durationMs;
    }

    /** What is done to the recording before the template applies (segmentation and so on). */
    public List<PreProcessInfo> getProcessInfoList() {
        return processInfoList;
    }
}
