package com.alvaza.models.customfilter;

/**
 * A registered special effect: its filter id, colour and duration.
 */
public interface IEffect {
    int getFilterId();

    int getColor();

    /** Seconds; 0 for none. */
    float getDuration();
}
