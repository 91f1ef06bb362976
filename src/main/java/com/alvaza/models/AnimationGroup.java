package com.alvaza.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A media's animation: its key frames in time order, over a line of lineDuration seconds (0: the
 * media's own length).
 */
public class AnimationGroup {
    private final List<AnimationObject> animationObjectList = new ArrayList<>();
    private float lineDuration;

    public AnimationGroup(List<AnimationObject> animationObjects) {
        animationObjectList.addAll(animationObjects);
    }

    public List<AnimationObject> getAnimationObjectList() {
        return animationObjectList;
    }

    public float getLineDuration() {
        return lineDuration;
    }

    public void setLineDuration(float lineDuration) {
        this.lineDuration = lineDuration;
    }

    /** An animation needs at least one key frame. */
    public boolean isValid() {
        return !animationObjectList.isEmpty();
    }
}
