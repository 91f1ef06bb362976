/*
 * Holds a media animation's filter id and full-screen flag as final fields set once in the
 * constructor, so each instance never changes and the IAnimation getters just return them.
 */
package com.alvaza.models.internal;

import com.alvaza.models.customfilter.IAnimation;

/**
 * A media animation read from a resource package.
 */
public class AnimationEffect implements IAnimation {
    private final int filterId;
    private final boolean apply2FullScreen;

    public AnimationEffect(int filterId, boolean apply2FullScreen) {
        this.filterId = filterId;
        this.apply2FullScreen = apply2FullScreen;
    }

    @Override
    public int getFilterId() {
        return filterId;
    }

    @Override
    public boolean isApply2FullScreen() {
        return apply2FullScreen;
    }
}
