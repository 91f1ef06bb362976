package com.alvaza.recorder.util;

import android.hardware.Camera;

/**
 * Settings of the recording camera.
 */
public class CameraUtils {
    /** Sets the exposure, kept within the camera's range; false without a camera. */
    public static boolean setExposureCompensation(Camera camera, int value) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            int clamped = Math.max(parameters.getMinExposureCompensation(),
                    Math.min(value, parameters.getMaxExposureCompensation()));
            parameters.setExposureCompensation(clamped);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
