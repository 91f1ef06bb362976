package com.alvaza.graphics;

/**
 * A drawing surface of the engine's renderer (drawing is recorded by the native renderer).
 */
public class Canvas {
    /** Native drawing state (0 until the renderer starts it). */
    protected long nativeCanvas;
    private final int width;
    private final int height;

    public Canvas(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static native void nativeInit();
}
