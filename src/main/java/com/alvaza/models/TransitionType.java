package com.alvaza.models;

/**
 * Built-in transitions between scenes.
 */
public enum TransitionType {
    TRANSITION_NULL,
    TRANSITION_BLINK_BLACK,
    TRANSITION_BLINK_WHITE,
    TRANSITION_OVERLAP,
    TRANSITION_TO_UP,
    TRANSITION_TO_DOWN,
    TRANSITION_TO_LEFT,
    TRANSITION_TO_RIGHT,
    /** A registered custom (shader) transition. */
    TRANSITION_CUSTOM
}
