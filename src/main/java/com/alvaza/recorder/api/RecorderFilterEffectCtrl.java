package com.alvaza.recorder.api;

/**
 * A filter effect placed on the recording, to change while recording.
 */
public class RecorderFilterEffectCtrl {
}
