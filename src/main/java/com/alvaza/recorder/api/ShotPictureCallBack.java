package com.alvaza.recorder.api;

/**
 * Hears whether taking a picture failed.
 */
public interface ShotPictureCallBack {
    void onShotFailed(int result, String resultInfo);
}
