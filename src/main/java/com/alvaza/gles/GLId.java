package com.alvaza.gles;

/**
 * Hands out GL object names on the canvas's GL context.
 */
public interface GLId {
    int generateTexture();
}
