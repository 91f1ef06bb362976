package com.alvaza.models;

/**
 * A special effect on the timeline: its filter (a registered custom filter's id) or time effect,
 * when it plays (seconds), and the screens' tag (what it was made from).
 */
public class EffectInfo {
    private int filterId;
    private EffectType effectType = EffectType.NONE;
    private float startTime;
    private float endTime;
    private Object tag;
    private VisualFilterConfig filterConfig;
    private MediaObject pipMediaObject;
    private int applyRange = 1;

    public EffectInfo() {
    }

    public EffectInfo(int filterId) {
        this.filterId = filterId;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public EffectType getEffectType() {
        return effectType;
    }

    public void setEffectType(EffectType effectType) {
        this.effectType = effectType;
    }

    public void setTimelineRange(float startTime, float endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** Moves the effect along the timeline by delta seconds. */
    public void offset(float delta) {
        startTime += delta;
        endTime += delta;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** The filter the effect draws with, null for a time effect or a filter by id. */
    public VisualFilterConfig getFilterConfig() {
        return filterConfig;
    }

    /** The picture-in-picture media the effect shows, null for none. */
    public MediaObject getPIPMediaobject() {
        return pipMediaObject;
    }

    /** 1: the effect covers its media only; 0: the whole frame. */
    public int getApplyRange() {
        return applyRange;
    }
}
