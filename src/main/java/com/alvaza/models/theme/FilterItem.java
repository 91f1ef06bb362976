/*
 * Collects the settings of one MV template effect, which a reader fills in through setters one
 * field at a time. The class exposes no getters and checks nothing, so every value is stored
 * exactly as given, including paths that may not exist and times that overlap or run backwards.
 */
package com.alvaza.models.theme;

/**
 * An effect of an MV template: its kind ("png", "screen", "acv", a blend type ...), when it shows
 * (ms), its media and mask, and for picture sequences the pictures' count, name and repeats.
 */
public class FilterItem {
    private String effectType;
    private int chromaColor;
    private int startTime;
    private int duration;
    private int trimStart;
    private int trimEnd;
    private boolean forceSwDecoder;
    private boolean repeat;
    private String filterType;
    private String path;
    private String maskPath;
    private int imageCount;
    private String imageName;
    /**
     * Both repeat fields start at -1 rather than 0, so an item whose setters are never called
     * keeps -1, apart from any 0 a setter could store.
     */
    private int lastRepeat = -1;
    private int repeatToImage = -1;

    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }

    public void setChromaColor(int chromaColor) {
        this.chromaColor = chromaColor;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Start and end are written together as one pair; neither is compared with the other or with
     * duration, so a start past the end is kept as is.
     */
    public void setTrimRange(int trimStart, int trimEnd) {
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
    }

    public void setForceSwDecoder(boolean forceSwDecoder) {
        this.forceSwDecoder = forceSwDecoder;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setLastRepeat(int lastRepeat) {
        this.lastRepeat = lastRepeat;
    }

    public void setRepeatToImage(int repeatToImage) {
        this.repeatToImage = repeatToImage;
    }
}
