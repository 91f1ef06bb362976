package com.alvaza.recorder.api;

/**
 * A recorder callback that also hears when a screenshot was saved.
 */
public interface IRecorderCallBackShot extends IRecorderCallBack {
    void onScreenShot(int result, String path);
}
