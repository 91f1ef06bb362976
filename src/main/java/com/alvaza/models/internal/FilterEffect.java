/*
 * Holds a special effect's filter id, colour and duration in mutable fields that the setters fill
 * after construction; until set, each reads as 0, so getDuration reports no duration.
 */
package com.alvaza.models.internal;

import com.alvaza.models.customfilter.IEffect;

/**
 * A special effect read from a resource package.
 */
public class FilterEffect implements IEffect {
    private int filterId;
    private int color;
    private float duration;

    @Override
    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
