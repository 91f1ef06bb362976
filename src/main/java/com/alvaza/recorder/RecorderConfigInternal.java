package com.alvaza.recorder;

import com.alvaza.recorder.api.RecorderConfig;

/**
 * The recorder's own configuration, which the app's settings are applied to.
 */
public class RecorderConfigInternal extends RecorderConfig {

    /** Takes the app's settings; the video and camera sizes are set by the caller afterwards. */
    public void applyChange(RecorderConfig config) {
        videoFrameRate = config.getVideoFrameRate();
        keyFrameTime = config.getKeyFrameTime();
        enableHW = config.isEnableHW();
        enableFrontMirror = config.isEnableFrontMirror();
        enableBeautify = config.isEnableBeautify();
        enableSimulateRecord = config.isEnableSimulateRecord();
        enableCameraAutoClip = config.isEnableCameraAutoClip();
        exposureCompensation = config.getExposureCompensation();
    }
}
