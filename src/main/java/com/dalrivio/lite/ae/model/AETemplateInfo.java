package com.dalrivio.lite.ae.model;

import com.alvaza.Music;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.MediaObject;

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
    private int id;
    private String groupId;
    private boolean startItem;
    private String videoUrl;
    private int picNum;
    private int textNum;
    private int videoNum;
    private boolean enableRepeat;
    private AEFragmentInfo aeFragmentInfo;
    private String musicPath;
    private int frameRate;
    private float opening;
    private float ending;
    private boolean swDecode;
    private List<BackgroundMedia> background = new ArrayList<>();
    private List<BlendEffectObject> blendEffects = new ArrayList<>();
    private List<MediaObject> mediaObjects = new ArrayList<>();
    private int editLayerNum;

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The category of the template list it was loaded from. */
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /** The template the list starts with (the built-in one). */
    public boolean isStartItem() {
        return startItem;
    }

    public void setStartItem(boolean startItem) {
        this.startItem = startItem;
    }

    public void setCoverAsp(float coverAsp, int coverWidth, int coverHeight) {
        this.coverAsp = coverAsp;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
    }

    /** The template's preview video. */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /** How many pictures, texts and videos the template takes. */
    public void setMediaNum(int picNum, int textNum, int videoNum) {
        this.picNum = picNum;
        this.textNum = textNum;
        this.videoNum = videoNum;
    }

    public int getPicNum() {
        return picNum;
    }

    public int getTextNum() {
        return textNum;
    }

    public int getVideoNum() {
        return videoNum;
    }

    /** The pictures repeat until the template's media places are filled. */
    public boolean isEnableRepeat() {
        return enableRepeat;
    }

    public void setEnableRepeat(boolean enableRepeat) {
        this.enableRepeat = enableRepeat;
    }

    /** The template's fragment as read from its animation file; null until it is read. */
    public AEFragmentInfo getAEFragmentInfo() {
        return aeFragmentInfo;
    }

    /** Keeps the fragment read for the template, or a copy of it. */
    public void setAEFragmentInfo(boolean isCopy, AEFragmentInfo info) {
        aeFragmentInfo = isCopy ? info.copy() : info;
    }

    /** The template's own music file, null when it has none. */
    public Music getMusic() {
        if (musicPath == null) {
            return null;
        }
        try {
            return new Music(musicPath);
        } catch (InvalidArgumentException e) {
            return null;
        }
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    /** The frames a second the template is played at. */
    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /** How long the fragment's opening and ending are (seconds), shown once around its copies. */
    public float getOpening() {
        return opening;
    }

    public float getEnding() {
        return ending;
    }

    public void setOpeningEnding(float opening, float ending) {
        this.opening = opening;
        this.ending = ending;
    }

    /** The template's videos decode in software. */
    public boolean isSwDecode() {
        return swDecode;
    }

    public void setSwDecode(boolean swDecode) {
        this.swDecode = swDecode;
    }

    public List<BackgroundMedia> getBackground() {
        return background;
    }

    /** The videos blended over the fragments. */
    public List<BlendEffectObject> getBlendEffectObject() {
        return blendEffects;
    }

    /** Lets go of the media put in the template and the fragment read for them. */
    public void clear() {
        mediaObjects.clear();
        aeFragmentInfo = null;
    }

    /** The media the template's edit layers take, in order. */
    public void setMediaObjects(List<MediaObject> mediaObjects) {
        this.mediaObjects = mediaObjects;
    }

    /** How many edit layers the template's fragment has. */
    public void setEditLayerNum(int editLayerNum) {
        this.editLayerNum = editLayerNum;
    }
}
