package com.alvaza.recorder.api;

/**
 * Handles the camera's zoom gestures.
 */
public interface ICameraZoomHandler {
}
