package com.alvaza.models.customfilter;

import com.alvaza.models.TransitionType;

/**
 * A registered transition: a built-in type, or a custom filter by its id.
 */
public interface ITransition {
    TransitionType getType();

    int getFilterId();
}
