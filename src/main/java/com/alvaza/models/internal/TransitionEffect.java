package com.alvaza.models.internal;

import com.alvaza.models.TransitionType;
import com.alvaza.models.customfilter.ITransition;

/**
 * A transition read from a resource package: a built-in type or a registered filter.
 */
public class TransitionEffect implements ITransition {
    private final TransitionType type;
    private final int filterId;

    public TransitionEffect(TransitionType type) {
        this.type = type;
        this.filterId = 0;
    }

    public TransitionEffect(int filterId) {
        this.type = TransitionType.TRANSITION_CUSTOM;
        this.filterId = filterId;
    }

    @Override
    public TransitionType getType() {
        return type;
    }

    @Override
    public int getFilterId() {
        return filterId;
    }
}
