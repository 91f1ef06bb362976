package com.alvaza.recorder.api;

/**
 * An AE template fragment placed on the recording, to change while recording.
 */
public class RecorderAEFragmentCtrl {
    /** How the fragment is placed. */
    public static class Parameters {
    }
}
