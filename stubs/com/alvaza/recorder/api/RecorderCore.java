// Stand-in for the recorder SDK's camera facade (the camera capture device and its native recorder are not rebuilt).
package com.alvaza.recorder.api;

import java.io.File;
import java.io.IOException;

/**
 * The recording camera's state as the recorder screens read and switch it: which camera faces
 * the user and whether the flash is on, and its recordings and pictures. No camera is opened, so
 * nothing is captured: a recording or picture is a plain file at the asked path.
 */
public class RecorderCore {
    private static final boolean faceFront = false;
    private static boolean flashMode;
    private static IRecorderCallBack callBack;
    private static String recordPath;

    /** The screen that hears each recording's begin and end (and, with a shot callback, each picture). */
    public static void setCallBack(IRecorderCallBack recorderCallBack) {
        callBack = recorderCallBack;
    }

    public static boolean isRecording() {
        return recordPath != null;
    }

    /** Starts recording to path and reports its begin. */
    public static void startRecord(String path) {
        recordPath = path;
        if (callBack != null) {
            callBack.onRecordBegin(0, path);
        }
    }

    /** Ends the recording: its file is left at its path and the end reported (a failure when none could be made). */
    public static void stopRecord() {
        String path = recordPath;
        recordPath = null;
        if (path != null && callBack != null) {
            if (touch(path)) {
                callBack.onRecordEnd(0, path);
            } else {
                callBack.onRecordFailed(-1, path);
            }
        }
    }

    /** Takes a picture to path and reports it as a screenshot. */
    public static void screenshot(String path) {
        if (callBack instanceof IRecorderCallBackShot) {
            ((IRecorderCallBackShot) callBack).onScreenShot(touch(path) ? 0 : -1, path);
        }
    }

    private static boolean touch(String path) {
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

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
        recordPath = null;
        if (!keepCamera) {
            flashMode = false;
            callBack = null;
        }
    }
}
