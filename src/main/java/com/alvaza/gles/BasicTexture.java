package com.alvaza.gles;

/**
 * A GL texture: its name on the canvas it was loaded on, its size and whether it is loaded.
 */
public abstract class BasicTexture {
    protected static final int STATE_UNLOADED = 0;
    protected static final int STATE_LOADED = 1;

    protected int textureId = -1;
    protected int state = STATE_UNLOADED;
    protected int width = -1;
    protected int height = -1;
    protected GLCanvas canvasRef;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected void attachCanvas(GLCanvas canvas) {
        canvasRef = canvas;
    }

    public boolean isLoaded() {
        return state == STATE_LOADED;
    }

    /** Makes the texture ready to draw on the canvas; false when it cannot be. */
    public abstract boolean onBind(GLCanvas canvas);

    public abstract int getTarget();

    public boolean isFlippedVertically() {
        return false;
    }

    public abstract boolean isOpaque();

    /** Gives up the texture's GL storage; it is loaded again when next bound. */
    public void yield() {
        if (isLoaded()) canvasRef.getGLId().deleteTexture(textureId);
        state = STATE_UNLOADED;
        canvasRef = null;
    }
}
