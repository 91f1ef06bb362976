package com.alvaza.recorder.api;

/**
 * Hears the recorder's information messages.
 */
public interface IRecorderInfoCallBack {
    void onInfo(int what, int arg1, Object obj);
}
