// Stand-in for the recorder's camera view (a capture device with its GL preview, not rebuilt).
package com.alvaza.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.recorder.api.AutoFocusCallback;
import com.alvaza.recorder.api.ICameraZoomHandler;
import com.alvaza.recorder.api.RecorderAEFragmentCtrl;
import com.alvaza.recorder.api.RecorderBlendEffectCtrl;
import com.alvaza.recorder.api.RecorderFilterEffectCtrl;
import com.alvaza.recorder.api.RecorderMediaObjectCtrl;
import com.alvaza.recorder.api.ShotPictureCallBack;

/**
 * The recorder's camera view (a capture device with its GL preview, not rebuilt): it opens no
 * camera and starts no preview, so it never becomes ready; the settings made on it are kept, and
 * what needs the camera or its preview (effects, snapshots, recording) is refused.
 */
public class RecorderView extends FrameLayout {
    /**
     * The settings fields below are only stored by their setters; nothing in this class reads them
     * back, and none of them reaches a camera.
     */
    private String backgroundPath;
    private float zoom;
    private boolean beautifyEnabled;
    private boolean muted;
    private int recordMode;
    private ICameraZoomHandler zoomHandler;
    private VisualFilterConfig.SkinBeauty skinBeauty;
    private VisualFilterConfig.FaceAdjustment faceAdjustment;

    public RecorderView(Context context) {
        super(context);
    }

    /** No camera is open. */
    public Camera getCamera() {
        return null;
    }

    public Camera.Parameters getCameraParameters() {
        return null;
    }

    /**
     * Returns -1, outside the range of camera indices that android.hardware.Camera numbers from 0,
     * so it matches no real camera.
     */
    public int getCameraId() {
        return -1;
    }

    public int getCameraState() {
        return -1;
    }

    public int getAudioSource() {
        return 0;
    }

    /** No preview runs, so there is none to compose. */
    public RecorderPreviewUtil getPreviewUtil() {
        return null;
    }

    public MediaObject getCurrentMedia() {
        return null;
    }

    /**
     * -28 is the code ErrorInfo names "recorder not active", the same one setBackgroundMusic and
     * shotPicture report, so status checks and failures agree.
     */
    public int getRecordStatus() {
        return -28;
    }

    /**
     * Every status query from here to isFocusLocked answers false; isBusy being false means
     * callers are never told to wait for a state that will not come.
     */
    public boolean isReady() {
        return false;
    }

    public boolean isActive() {
        return false;
    }

    public boolean isBusy() {
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    public boolean isPreviewing() {
        return false;
    }

    public boolean isRecording() {
        return false;
    }

    public boolean isShooting() {
        return false;
    }

    public boolean isSnapshotting() {
        return false;
    }

    public boolean isStarted() {
        return false;
    }

    public boolean isSupportFlash() {
        return false;
    }

    public boolean isSurfaceReady() {
        return false;
    }

    public boolean isFocusLocked() {
        return false;
    }

    /**
     * Each add method refuses with false and keeps nothing, so a caller must check the result
     * rather than assume the item was placed.
     */
    public boolean addAEFragment(AEFragmentInfo fragmentInfo) {
        return false;
    }

    public boolean addBlendEffect(BlendEffectObject object) {
        return false;
    }

    public boolean addEffect(EffectInfo info) {
        return false;
    }

    public boolean addMediaObject(MediaObject object) {
        return false;
    }

    /**
     * The create methods return null instead of a controller, so callers must test for null before
     * using one.
     */
    public RecorderAEFragmentCtrl createAEFragmentCtrl(AEFragmentInfo fragmentInfo, RecorderAEFragmentCtrl.Parameters params) {
        return null;
    }

    public RecorderBlendEffectCtrl createBlendEffectCtrl(BlendEffectObject object) {
        return null;
    }

    public RecorderFilterEffectCtrl createFilterEffectCtrl(EffectInfo info, int layer) {
        return null;
    }

    public RecorderMediaObjectCtrl createMediaObjectCtrl(MediaObject object, boolean reloadParams) {
        return null;
    }

    /**
     * applyBeautify and setBeautifyEnabled both only store the flag, so either call has the same
     * effect.
     */
    public void applyBeautify(boolean enable) {
        beautifyEnabled = enable;
    }

    public void setBeautifyEnabled(boolean enabled) {
        beautifyEnabled = enabled;
    }

    public void updateBeautyLevel() {
    }

    public void setSkinBeauty(VisualFilterConfig.SkinBeauty skinBeauty) {
        this.skinBeauty = skinBeauty;
    }

    public void setFaceAdjustment(VisualFilterConfig.FaceAdjustment faceAdjustment) {
        this.faceAdjustment = faceAdjustment;
    }

    public void setEffectParam(int index, int capacity, double value) {
    }

    /**
     * The callback is never invoked, so code waiting on a focus result will not hear back.
     */
    public void autoFocus(boolean lock, int dx, int dy, AutoFocusCallback callback) {
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setZoomHandler(ICameraZoomHandler zoomHandler) {
        this.zoomHandler = zoomHandler;
    }

    /**
     * Refuses, in line with isSupportFlash answering false.
     */
    public boolean setTorchEnabled(boolean enable) {
        return false;
    }

    /**
     * Unlike the torch, muting is accepted: the flag is stored and true returned.
     */
    public boolean setMuted(boolean muted) {
        this.muted = muted;
        return true;
    }

    public void setRecordMode(int mode) {
        recordMode = mode;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    /** No recording can start without a camera. */
    public void setBackgroundMusic(String filePath, String id, double volume) throws RecorderException {
        // The failure is thrown rather than returned, so callers must catch RecorderException; its
        // code equals what getRecordStatus reports.
        throw new RecorderException(-28, "recorder not active");
    }

    public void setTextureCallBackEnabled(boolean enabled, boolean sync) {
    }

    /**
     * Writes no file to saveTo and returns false.
     */
    public boolean takeSnapshot(boolean needWatermark, String saveTo, int width, int height, int mixerMode) {
        return false;
    }

    public void shotPicture(boolean needWatermark, ShotPictureCallBack callBack) {
        // Fails at once on the caller's thread with the same -28 code; a null callBack would throw
        // NullPointerException here.
        callBack.onShotFailed(-28, "recorder not active");
    }

    /**
     * The runnable is dropped, not queued, so work handed to the GL thread never runs.
     */
    public void runOnGLThread(Runnable runnable) {
    }

    /**
     * These lifecycle and update hooks are empty, so calling them in any order or repeatedly
     * changes nothing.
     */
    public void onConfigChanged() {
    }

    public void onRecordStarted() {
    }

    public void resetDuration() {
    }

    public void updateDuration() {
    }

    public void updateWatermark() {
    }

    public void stopPreview() {
    }

    public void release() {
    }
}
