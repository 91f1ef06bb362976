package com.alvaza.models;

/**
 * Time effects of a clip.
 */
public enum EffectType {
    NONE,
    SLOW,
    REPEAT,
    REVERSE
}
