package com.alvaza.models.internal;

import com.alvaza.models.EffectType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;

/**
 * An effect placed on the timeline for one media: its filter or time effect, when it plays
 * (seconds of the timeline), its picture-in-picture media and what it covers.
 */
public class EffectInstance {
    private final VisualFilterConfig filterConfig;
    private final int filterId;
    private final EffectType effectType;
    private final float timelineBegin;
    private final float timelineEnd;
    private final MediaObject pipMediaObject;
    private final int applyRange;
    private final Object[] args;

    public EffectInstance(VisualFilterConfig filterConfig, int filterId, EffectType effectType, float timelineBegin,
                          float timelineEnd, MediaObject pipMediaObject, int applyRange, Object... args) {
        this.filterConfig = filterConfig;
        this.filterId = filterId;
        this.effectType = effectType;
        this.timelineBegin = timelineBegin;
        this.timelineEnd = timelineEnd;
        this.pipMediaObject = pipMediaObject;
        this.applyRange = applyRange;
        this.args = args;
    }
}
