package com.alvaza.recorder.api;

/**
 * A media placed on the recording, to change while recording.
 */
public class RecorderMediaObjectCtrl {
}
