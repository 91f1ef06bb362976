/*
 * Holds one recording's settings, with defaults of 30 fps, a key frame every second, hardware
 * encoding and camera auto clip on, and mirroring, beauty, simulated recording and exposure off or
 * zero. The video and audio objects are final and built with the config. Callers change them
 * through their getters, and the size getters and setOutputSize read and write the same
 * VideoConfiguration.
 */
package com.alvaza.recorder.api;

import com.alvaza.recorder.modal.AudioParams;
import com.alvaza.recorder.modal.VideoConfiguration;

/**
 * How the recorder records: video and audio settings, frame rate, key frames, hardware encoding,
 * mirroring of the front camera, beauty, exposure and whether the camera picture is cropped to
 * the video's shape.
 */
public class RecorderConfig {
    /**
     * Because this is final, getVideoConfiguration returns the same object on every call, so
     * changes made through it are what getVideoWidth and getCameraWidth read.
     */
    protected final VideoConfiguration videoConfiguration = new VideoConfiguration();
    /**
     * Filled with its defaults by the constructor; later changes go through getAudioConfig.
     */
    protected final AudioParams audioConfig = new AudioParams();
    protected int videoFrameRate = 30;
    /**
     * There is no setter here, so only code with protected access, such as a subclass, can change
     * the one-second default.
     */
    protected int keyFrameTime = 1;
    protected boolean enableHW = true;
    /**
     * Mirroring, simulated recording and auto clip have only getters here; they keep their
     * defaults unless code with protected access sets them.
     */
    protected boolean enableFrontMirror;
    protected boolean enableBeautify;
    protected boolean enableSimulateRecord;
    protected boolean enableCameraAutoClip = true;
    protected int exposureCompensation;

    public RecorderConfig() {
        // Runs setDefaults so a new config's audio settings are filled before any caller reads
        // them.
        audioConfig.setDefaults();
    }

    public VideoConfiguration getVideoConfiguration() {
        return videoConfiguration;
    }

    public AudioParams getAudioConfig() {
        return audioConfig;
    }

    public int getVideoWidth() {
        return videoConfiguration.getWidth();
    }

    public int getVideoHeight() {
        return videoConfiguration.getHeight();
    }

    /**
     * Sets only the output size, and the camera size keeps its own value; for example,
     * setOutputSize(1080, 1920) leaves the camera at 1280x720.
     */
    public void setOutputSize(int width, int height) {
        videoConfiguration.setVideoSize(width, height);
    }

    public int getCameraWidth() {
        return videoConfiguration.getCameraWidth();
    }

    public int getCameraHeight() {
        return videoConfiguration.getCameraHeight();
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    /** Seconds between key frames; 0: every frame is a key frame. */
    public int getKeyFrameTime() {
        return keyFrameTime;
    }

    public boolean isEnableHW() {
        return enableHW;
    }

    public void setEnableHW(boolean enableHW) {
        this.enableHW = enableHW;
    }

    public boolean isEnableFrontMirror() {
        return enableFrontMirror;
    }

    public boolean isEnableBeautify() {
        return enableBeautify;
    }

    public void setEnableBeautify(boolean enableBeautify) {
        this.enableBeautify = enableBeautify;
    }

    public boolean isEnableSimulateRecord() {
        return enableSimulateRecord;
    }

    public boolean isEnableCameraAutoClip() {
        return enableCameraAutoClip;
    }

    public int getExposureCompensation() {
        return exposureCompensation;
    }

    /**
     * Stored as given, with no check here against any camera's exposure range.
     */
    public void setExposureCompensation(int exposureCompensation) {
        this.exposureCompensation = exposureCompensation;
    }
}
