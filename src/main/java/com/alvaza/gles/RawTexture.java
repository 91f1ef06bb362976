/*
 * A texture whose GPU storage is sized through the canvas at a fixed width and height, rather than
 * uploaded from a bitmap.
 */
package com.alvaza.gles;

public class RawTexture extends BasicTexture {
    private final boolean opaque;

    public RawTexture(int width, int height, boolean opaque) {
        this.opaque = opaque;
        setSize(width, height);
    }

    /**
     * Must run before binding: it creates the GL id, sizes storage as RGBA unsigned bytes, sets
     * the parameters and marks the texture loaded.
     */
    public void allocateTexture(GLCanvas canvas) {
        textureId = canvas.getGLId().generateTexture();
        canvas.initializeTextureSize(this, android.opengl.GLES20.GL_RGBA,
                android.opengl.GLES20.GL_UNSIGNED_BYTE);
        canvas.setTextureParameters(this);

        state = 1; // loaded
        attachCanvas(canvas);
    }

    @Override
    public boolean onBind(GLCanvas canvas) {
        // Binds only after allocateTexture has set the loaded state; nothing is loaded here.
        if (isLoaded()) return true;
        return false;
    }

    @Override
    public int getTarget() {
        return android.opengl.GLES20.GL_TEXTURE_2D;
    }

    @Override
    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public void setIsFlippedVertically(boolean isFlippedVertically) {
        flippedVertically = isFlippedVertically;
    }

    @Override
    public void yield() {
    }

    @Override
    public boolean isOpaque() {
        return opaque;
    }

    private boolean flippedVertically;
}
