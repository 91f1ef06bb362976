package com.alvaza.recorder.api;

/**
 * What the recorder reports to its screen: the camera and preview being ready, each recording's
 * begin, end and failure, and its status while recording.
 */
public interface IRecorderCallBack {
    void onPrepared(int result, String resultInfo);

    void onCamera(int result, String resultInfo);

    void onRecordBegin(int result, String resultInfo);

    void onRecordEnd(int result, String resultInfo);

    void onRecordFailed(int result, String resultInfo);

    void onGetRecordStatus(int position, int recordFPS, int delayed);

    void onPermissionFailed(int result, String resultInfo);
}
