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
}
