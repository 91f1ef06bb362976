package com.alvaza.recorder.api;

/**
 * A blend effect placed on the recording, to change while recording.
 */
public class RecorderBlendEffectCtrl {
}
