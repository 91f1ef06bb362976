package com.alvaza.recorder.modal;

/**
 * The size of the recorded video.
 */
public class VideoConfig {
    protected int width = 720;
    protected int height = 1280;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
