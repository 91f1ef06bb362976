package com.alvaza.internal.editor.modal;

/**
 * A media that counts toward the output's aspect ratio.
 */
public interface AspectRatioMedia {
    /** The aspect ratio it is shown in, given the preferred one. */
    float getDisAspectRatio(float preferredAspectRatio);
}
