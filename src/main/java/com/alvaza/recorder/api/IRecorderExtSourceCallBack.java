package com.alvaza.recorder.api;

import android.graphics.SurfaceTexture;

/**
 * A recorder callback for an external source: when ready it also gets the texture to draw into.
 */
public interface IRecorderExtSourceCallBack extends IRecorderCallBack {
    void onPrepared(int result, String resultInfo, SurfaceTexture surfaceTexture);
}
