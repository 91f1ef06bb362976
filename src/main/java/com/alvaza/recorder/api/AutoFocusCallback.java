package com.alvaza.recorder.api;

/**
 * Hears when the camera has focused.
 */
public interface AutoFocusCallback {
}
