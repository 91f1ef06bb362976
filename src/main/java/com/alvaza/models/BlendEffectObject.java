package com.alvaza.models;

/**
 * An MV template's overlay video blended over the video (SCREEN) or keyed out by a colour
 * (CHROMA), with its mask, the part of its file it plays (trimStart..trimEnd) and where on the
 * timeline (seconds).
 */
public class BlendEffectObject {

    public enum EffectObjectType {
        SCREEN, CHROMA
    }

    private final String mediaPath;
    private final EffectObjectType effectObjectType;
    private String maskMediaPath;
    private int chromaColor;
    private float trimStart;
    private float trimEnd;
    private float timelineFrom;
    private float timelineTo;
    private boolean repeat;
    private boolean forceSWDecoder;
    private String filterType;

    public BlendEffectObject(String mediaPath, EffectObjectType effectObjectType) {
        this.mediaPath = mediaPath;
        this.effectObjectType = effectObjectType;
    }

    public BlendEffectObject copy() {
        BlendEffectObject copy = new BlendEffectObject(mediaPath, effectObjectType);
        copy.maskMediaPath = maskMediaPath;
        copy.chromaColor = chromaColor;
        copy.trimStart = trimStart;
        copy.trimEnd = trimEnd;
        copy.timelineFrom = timelineFrom;
        copy.timelineTo = timelineTo;
        copy.repeat = repeat;
        copy.forceSWDecoder = forceSWDecoder;
        copy.filterType = filterType;
        return copy;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public EffectObjectType getEffectObjectType() {
        return effectObjectType;
    }

    public String getMaskMediaPath() {
        return maskMediaPath;
    }

    public void setMaskMediaPath(String maskMediaPath) {
        this.maskMediaPath = maskMediaPath;
    }

    /** The mask is in the overlay's own file (none given, or the same file). */
    public boolean isSameMediaPath() {
        return maskMediaPath == null || maskMediaPath.equals(mediaPath);
    }

    public int getChromaColor() {
        return chromaColor;
    }

    public void setChromaColor(int chromaColor) {
        this.chromaColor = chromaColor;
    }

    public void setTimeRange(float trimStart, float trimEnd) {
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }

    public void setTimelineRange(float timelineFrom, float timelineTo) {
        this.timelineFrom = timelineFrom;
        this.timelineTo = timelineTo;
    }

    public float getTimelineFrom() {
        return timelineFrom;
    }

    public float getTimelineTo() {
        return timelineTo;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isForceSWDecoder() {
        return forceSWDecoder;
    }

    public void setForceSWDecoder(boolean forceSWDecoder) {
        this.forceSWDecoder = forceSWDecoder;
    }

    /** The template filter's type the effect is drawn with; none unless a template names one. */
    public String getFilterType() {
        return filterType;
    }
}
