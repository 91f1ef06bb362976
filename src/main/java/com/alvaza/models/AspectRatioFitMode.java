package com.alvaza.models;

/**
 * How a media fills its place: stretched, fitted inside, or covering it.
 */
public enum AspectRatioFitMode {
    IGNORE_ASPECTRATIO,
    KEEP_ASPECTRATIO,
    KEEP_ASPECTRATIO_EXPANDING
}
