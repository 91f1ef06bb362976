package com.alvaza.models;

/**
 * How the media of a scene are laid out: one after another, or combined on screen.
 */
public enum PermutationMode {
    SEQUENCE_MODE,
    COMBINATION_MODE
}
