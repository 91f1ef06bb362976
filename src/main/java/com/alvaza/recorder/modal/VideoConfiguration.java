package com.alvaza.recorder.modal;

/**
 * The recorder's video settings: the output size, the camera's capture size and the preview size
 * (the camera's), as the native encoder reads them.
 */
public class VideoConfiguration extends VideoConfig {
    private int cameraWidth = 1280;
    private int cameraHeight = 720;

    public void setCameraSize(int width, int height) {
        cameraWidth = width;
        cameraHeight = height;
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getCameraWidth() {
        return cameraWidth;
    }

    public int getCameraHeight() {
        return cameraHeight;
    }

    public int getPreviewWidth() {
        return cameraWidth;
    }

    public int getPreviewHeight() {
        return cameraHeight;
    }

    /** Output width and height, then the camera's, for the native encoder. */
    public int[] getNativeConfig() {
        return new int[]{width, height, cameraWidth, cameraHeight};
    }
}
