// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.control.core.feature;

import com.evsalor.control.customer.ICatchCameraState;

/**
 * Camera state of a session; with no camera behind it the camera is idle.
 */
public class ICatchCameraStateImpl implements ICatchCameraState {
    private final int sessionId;

    public ICatchCameraStateImpl(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean isCameraBusy() {
        return false;
    }

    @Override
    public boolean isMoviePlaying() {
        return false;
    }

    @Override
    public boolean isMovieRecording() {
        return false;
    }

    @Override
    public boolean isTimeLapseStillOn() {
        return false;
    }

    @Override
    public boolean isTimeLapseVideoOn() {
        return false;
    }
}
