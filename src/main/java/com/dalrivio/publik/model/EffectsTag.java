package com.dalrivio.publik.model;

/**
 * What a special effect on the timeline was made from: its resource's URL, name and effect type
 * (the sort it came in), the id of its timeline item and its place in the panel's list.
 */
public class EffectsTag {
    private final String url;
    private final String name;
    private final String effectType;
    private final int nId;
    private int index;

    public EffectsTag(String url, String name, String effectType, int nId) {
        this.url = url;
        this.name = name;
        this.effectType = effectType;
        this.nId = nId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getEffectType() {
        return effectType;
    }

    public int getNId() {
        return nId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
