package com.alvaza.gles;

/**
 * The GL drawing surface textures are created on and bound to.
 */
public interface GLCanvas {
    GLId getGLId();

    /** Allocates storage of the texture's size in the given format and type, without pixels. */
    void initializeTextureSize(BasicTexture texture, int format, int type);

    /** Sets the texture's filtering and wrapping. */
    void setTextureParameters(BasicTexture texture);
}
