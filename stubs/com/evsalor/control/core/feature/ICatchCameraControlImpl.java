// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.control.core.feature;

import com.evsalor.control.customer.ICatchCameraControl;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.control.customer.ICatchCameraListener;

/**
 * Camera commands of a session; with no camera behind it nothing succeeds.
 */
public class ICatchCameraControlImpl implements ICatchCameraControl {
    private final int sessionId;
    private final ICatchITransport transport;

    public ICatchCameraControlImpl(int sessionId, ICatchITransport transport) {
        this.sessionId = sessionId;
        this.transport = transport;
    }

    @Override
    public boolean addEventListener(int eventId, ICatchCameraListener listener) {
        return false;
    }

    @Override
    public boolean delEventListener(int eventId, ICatchCameraListener listener) {
        return false;
    }

    @Override
    public boolean addCustomEventListener(int eventId, ICatchCameraListener listener) {
        return false;
    }

    @Override
    public boolean delCustomEventListener(int eventId, ICatchCameraListener listener) {
        return false;
    }

    @Override
    public boolean changePreviewMode(int mode) {
        return false;
    }

    @Override
    public int formatStorage() {
        return 0;
    }

    @Override
    public int getCurrentBatteryLevel() {
        return 0;
    }

    @Override
    public int getCurrentCameraMode() {
        return 0;
    }

    @Override
    public int getFreeSpaceInImages() {
        return 0;
    }

    @Override
    public int getRemainRecordingTime() {
        return 0;
    }

    @Override
    public boolean isSDCardExist() {
        return false;
    }

    @Override
    public int startMovieRecord() {
        return 0;
    }

    @Override
    public int stopMovieRecord() {
        return 0;
    }

    @Override
    public boolean startTimeLapse() {
        return false;
    }

    @Override
    public boolean stopTimeLapse() {
        return false;
    }

    @Override
    public boolean triggerCapturePhoto() {
        return false;
    }

    @Override
    public boolean zoomIn() {
        return false;
    }

    @Override
    public boolean zoomOut() {
        return false;
    }
}
