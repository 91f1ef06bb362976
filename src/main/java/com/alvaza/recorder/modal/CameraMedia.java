package com.alvaza.recorder.modal;

/**
 * The camera's picture as a media of the recording; told when the preview has taken it.
 */
public class CameraMedia {
    private boolean applied;

    public void notifyApplied() {
        applied = true;
    }
}
