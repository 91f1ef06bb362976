package com.alvaza.gles;

/**
 * Hands out and takes back GL object names on the canvas's GL context.
 */
public interface GLId {
    int generateTexture();

    void deleteTexture(int textureId);
}
