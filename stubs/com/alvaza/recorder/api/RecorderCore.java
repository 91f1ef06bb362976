// Stand-in for the recorder SDK's camera facade (the camera capture device and its native recorder are not rebuilt).
package com.alvaza.recorder.api;

/**
 * The recording camera's state as the recorder screens read and switch it: which camera faces
 * the user and whether the flash is on. No camera is opened, so nothing is captured.
 */
public class RecorderCore {
    private static final boolean faceFront = false;
    private static boolean flashMode;

    public static boolean isFaceFront() {
        return faceFront;
    }

    public static boolean getFlashMode() {
        return flashMode;
    }

    /** The front camera has no flash: the mode stays off there. */
    public static void setFlashMode(boolean on) {
        flashMode = on && !faceFront;
    }

    /** Releases the camera and the recorder's buffers; with keepCamera false the camera too. */
    public static void clearAllResource(boolean keepCamera) {
        if (!keepCamera) {
            flashMode = false;
        }
    }
}
