package com.alvaza.recorder.api;

/**
 * Builds what is drawn over the recording (on-screen display).
 */
public class OSDBuilder {
}
