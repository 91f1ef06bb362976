/*
 * Holds one shared recorder state and routes app calls to a camera view, a custom recording source
 * or the native libraries. initialize must run first: it sets up the cache directory, loads the
 * native parts and sets up authorization. attachView then puts a camera view into a parent and
 * picks mode 0 or 3 from the callback's type, while getRecorderSource switches to mode 2 instead.
 * Most setters store a value here and pass it on to the view if one exists. Status, failure,
 * camera and prepared events are posted to the main looper before they reach the app callback, and
 * release or detachView tears the view down.
 */
package com.alvaza.recorder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.alvaza.Music;
import com.alvaza.base.auth.LiveUtils;
import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.base.ireader.ExImageReader;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.CpuInfoReader;
import com.alvaza.base.lib.utils.DeviceSupportUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.Watermark;
import com.alvaza.recorder.api.AutoFocusCallback;
import com.alvaza.recorder.api.ICameraZoomHandler;
import com.alvaza.recorder.api.IRecorderCallBack;
import com.alvaza.recorder.api.IRecorderCallBackShot;
import com.alvaza.recorder.api.IRecorderExtSourceCallBack;
import com.alvaza.recorder.api.IRecorderInfoCallBack;
import com.alvaza.recorder.api.IRecorderPreivewCallBack;
import com.alvaza.recorder.api.IRecorderSourceCustom;
import com.alvaza.recorder.api.IRecorderTextureCallBack;
import com.alvaza.recorder.api.OSDBuilder;
import com.alvaza.recorder.api.RecorderAEFragmentCtrl;
import com.alvaza.recorder.api.RecorderBlendEffectCtrl;
import com.alvaza.recorder.api.RecorderConfig;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.recorder.api.RecorderFilterEffectCtrl;
import com.alvaza.recorder.api.RecorderMediaObjectCtrl;
import com.alvaza.recorder.api.ShotPictureCallBack;
import com.alvaza.recorder.modal.VideoConfiguration;
import com.alvaza.recorder.util.CameraUtils;
import com.alvaza.recorder.util.ExceptionLogger;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.timeline.CacheDirConfig;
import com.alvaza.utils.timeline.MediaCodecChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.HttpClient;

/**
 * 录制管理单例
 */
public class RecorderManager {
    /**
     * The single shared instance. getInstance creates it on first use, and release does not clear
     * it, so later calls reuse the same object.
     */
    @SuppressLint("StaticFieldLeak")
    private static RecorderManager INSTANCE = null;
    private boolean isDebug;
    private Watermark mWatermark;
    private RecorderConfigInternal config;
    private String backgroundPath;
    /**
     * 0 means a view was attached with a plain callback, 3 means a view was attached with an
     * external-source callback, and 2 means getRecorderSource handed out a custom source; -1 means
     * none of these has happened yet.
     */
    private int mMode = -1; //录制模式，-1 表示未设置
    /**
     * Holds the zoom value set by setZoom, clamped to 0..1, which onSurfacePrepared applies to the
     * view again.
     */
    private float mVolume = 1.0f;
    private int sourceType = 3;
    private boolean audioEnabled = true;
    private boolean autoFocusEnabled = true;
    /**
     * Maximum recording time in milliseconds, converted from seconds by setDuration; 0 clears the
     * limit through resetDuration.
     */
    private long maxDuration;
    /**
     * Set when resetDuration is called while the core is active; postRecordEnd clears it and
     * retries the reset.
     */
    private boolean isResumePending;
    private IRecorderPreivewCallBack mPreviewCallBack;
    private MusicFilterType musicFilter = null;

    /**
     * Encode mode, -1 until setEncodeMode is called; a change tells the view to reload its config.
     */
    private int mHardMode = -1;
    /**
     * Beauty level kept within 0..500 by setBeautyLevel.
     */
    private int beautyLevel = 100;
    // 纹理回调是否开启
    private boolean texture;
    // 纹理回调是否同步
    private boolean textureSync;
    private IRecorderTextureCallBack textureCallBack;

    private OSDBuilder osdBuilder;
    private RecorderSource source;
    private ViewGroup viewGroup;
    /**
     * The camera view made by initCamera. It is null before attachView, after a denied camera
     * permission, and after release or detachView.
     */
    private RecorderView controller;

    private IRecorderCallBack mCallBack;
    private Context context;

    private String authSecurityKey;
    /**
     * Posts on the main looper. Message 1 carries a record status in arg1 and arg2 and is turned
     * into onGetRecordStatus; other message codes are ignored.
     */
    private Handler mHandler;

    /**
     * Cache id to source path, filled by cacheAsset.
     */
    private LinkedHashMap<String, String> assetNames = new LinkedHashMap<>();
    /**
     * Reverse index for cacheAsset, keyed by the path's String hashCode and holding the cache id.
     */
    private SparseArray<String> assets = new SparseArray<>();
    private RecorderController recorderController;
    private IRecorderInfoCallBack infoCallBack;
    private BaseLayer globalLayer;
    private int effect;
    private int filterIndex;
    private long baseTime;
    private boolean fillParent;

    private RecorderManager() {
        config = new RecorderConfigInternal();
        // Created on the main looper, so every callback sent through mHandler reaches the app on
        // the UI thread, whatever thread reports the event.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (mCallBack != null) {
                        mCallBack.onGetRecordStatus(msg.arg1, msg.arg2, 0);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Created lazily on first call, with no locking of its own.
     */
    public static RecorderManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RecorderManager();
        }
        return INSTANCE;
    }

    /**
     * 判断录制组件是否可用
     */
    public static boolean checkEditorAuth() {
        // A result of 0 or any code other than 1 and -1 counts as usable; 1 and -1 return false.
        int ret = AlvaZaAuth.enableEditorBase();
        if (ret == 0) {
            return true;
        } else if (ret == 1) {
            return false;
        }
        return ret != -1;
    }

    public int getMaxExposure() {
        // Both bounds come from the live camera parameters; without a view or parameters, 0 is
        // returned.
        if (controller != null && controller.getCameraParameters() != null) {
            return controller.getCameraParameters().getMaxExposureCompensation();
        }
        return 0;
    }

    /**
     * 是否已经成功初始化
     *
     */
    public boolean isReady() {
        if (controller != null) {
            return controller.isReady();
        }
        return false;
    }

    /**
     * Modes 0 and 3 ask the camera view, and mode 2 asks the custom source. With mode -1, or when
     * the needed object is null, the result is false.
     */
    public boolean isCoreActive() {
        if (mMode == 0 || mMode == 3) {
            if (controller != null) {
                return controller.isActive();
            }
        }
        if (mMode == 2) {
            if (source != null) {
                return source.isActive();
            }
        }
        return false;
    }

    public int getCameraId() {
        if (controller != null) {
            return controller.getCameraId();
        }
        return -1;
    }

    /**
     * 是否支持闪光灯
     *
     */
    public boolean isSupportFlash() {
        if (controller != null) {
            return controller.isSupportFlash();
        }
        return false;
    }

    /**
     * The wrapper is made once and kept until release. Each call hands it the view's current
     * preview util, so it follows a view that has been replaced.
     */
    public RecorderController getController() {
        if (recorderController == null) {
            recorderController = new RecorderController();
        }
        if (controller != null) {
            RecorderPreviewUtil core = controller.getPreviewUtil();
            recorderController.setPreviewUtil(core);
        }
        return recorderController;
    }

    public boolean isBusy() {
        if (controller != null) {
            return controller.isBusy();
        }
        return false;
    }

    public boolean isPaused() {
        if (controller != null) {
            return controller.isPaused();
        }
        return false;
    }

    public void setInfoCallBack(IRecorderInfoCallBack infoCallBack) {
        this.infoCallBack = infoCallBack;
    }

    /**
     * Resets every per-session field to its default and releases the source and view. The texture
     * flags are cleared before the view is released so the view still gets them. Any exception
     * while tearing down is swallowed, so the method never throws.
     */
    public void release() {
        try {
            mMode = -1;
            mHandler.removeCallbacksAndMessages(null);
            recorderController = null;
            maxDuration = 0;
            isResumePending = false;
            backgroundPath = null;
            mVolume = 1.0F;
            mPreviewCallBack = null;
            setTextureCallBack(null, false);
            infoCallBack = null;
            mCallBack = null;
            if (this.source != null) {
                source.releaseRecorder();
                source = null;
            }
            if (controller != null) {
                // Pending messages on the view's own handler are dropped first so none run against
                // a released view.
                if (controller.getHandler() != null) {
                    controller.getHandler().removeCallbacksAndMessages(null);
                }
                controller.release();
                controller = null;
            }

            osdBuilder = null;

            // Removes the camera view and anything else the app put into the parent.
            if (viewGroup != null) {
                viewGroup.removeAllViews();
                viewGroup = null;
            }
        } catch (Exception ignored) {

        }
    }


    public boolean isSnapshotting() {
        return controller != null && controller.isSnapshotting();

    }

    public void setAutoFocusEnabled(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;
    }

    public boolean isPreviewing() {
        if (controller != null) {
            return controller.isPreviewing();
        }
        return false;
    }

    /**
     * 曝光值
     */
    public int getExposure() {
        return getRecorderConfig().getExposureCompensation();
    }

    /**
     * Clear all assets.
     *
     */
    public boolean clearAssets() {
        assetNames.clear();
        assets.clear();
        return true;
    }

    public boolean isPrepared() {
        return getController().isPrepared();
    }

    public int getRecordStatus() {
        // -28 is returned when there is no active view, or when the view is taking a snapshot.
        if (controller != null && controller.isActive() && !controller.isSnapshotting()) {
            return controller.getRecordStatus();
        }
        return -28;
    }

    public boolean isSurfaceReady() {
        if (controller != null) {
            return controller.isSurfaceReady();
        }
        return false;
    }

    public MediaObject getCurrentMedia() {
        if (controller != null) {
            return controller.getCurrentMedia();
        }
        return null;
    }

    public void stopPreview() {
        if (controller != null) {
            controller.stopPreview();
        }
    }

    public RecorderConfigInternal getRecorderConfig() {
        if (config == null) {
            config = new RecorderConfigInternal();
        }
        return config;
    }


    /**
     * Modes 0 and 3 with a view report the view's recording flag, but only while the core is
     * active. Mode 2 reports the source's flag. Mode 3 without a view, and mode -1, give false.
     */
    public boolean isRecordingActive() {
        if (mMode != 0 && (mMode != 3 || controller == null)) {
            if (mMode == 2) {
                if (source != null) {
                    return source.isRecording();
                }
            }
            return false;
        }
        if (isCoreActive()) {
            return controller.isRecording();
        }
        return false;
    }


    /**
     * 获取摄像头状态
     */
    public int getCameraState() {
        // Unlike getRecordStatus, the camera state is only read while the active view is taking a
        // snapshot; otherwise -1 is returned.
        if (controller != null && controller.isActive() && controller.isSnapshotting()) {
            return controller.getCameraState();
        }
        return -1;
    }

    public boolean isStarted() {
        if (controller != null) {
            return controller.isStarted();
        }
        return false;
    }

    public boolean supportsJellyBeanMr2() {
        return CoreUtils.hasJELLY_BEAN_MR2();
    }

    /**
     * Takes the view out of its parent and releases it, then frees the core's shared resources and
     * the wrapper's resources. The wrapper object itself is kept, and so are the mode and
     * callbacks.
     */
    public void detachView() {
        if (controller != null) {
            viewGroup.removeView(controller);
            controller.release();
            controller = null;
        }
        RecorderCore.clearAllResource(false);
        if (recorderController != null) {
            recorderController.release();
        }
    }

    /**
     * 获取最小曝光值
     *
     */
    public int getMinExposure() {
        if (controller != null && controller.getCameraParameters() != null) {
            return controller.getCameraParameters().getMinExposureCompensation();
        }
        return 0;
    }

    /**
     * Is focus locked ?
     *
     */
    public boolean isFocusLocked() {
        if (controller != null) {
            return controller.isFocusLocked();
        }
        return false;
    }

    public RecorderConfig getConfig() {
        return getRecorderConfig();
    }

    /**
     * 获取当前模式
     *
     */
    public int getMode() {
        return mMode;
    }

    /**
     * While recording is active the reset is only marked pending, and postRecordEnd performs it.
     * Otherwise the limit is cleared here and the view resets its own duration.
     */
    public void resetDuration() {
        if (isCoreActive()) {
            isResumePending = true;
        } else {
            maxDuration = 0;
            if (controller != null) {
                controller.resetDuration();
            }
        }
    }

    /**
     * Reports the status through the prepared callback with no surface texture.
     */
    private void notifyStatus(int status, String error) {
        onSurfacePrepared(status, error, null);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initCamera(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StringBuilder error = new StringBuilder("Request permission ");
            if (MiscUtils.checkSelfPermission(ctx, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                error.append("android.permission.CAMERA");
                if (mCallBack != null) {
                    mCallBack.onPermissionFailed(-101, error.toString());
                }
                return;
            }
            controller = new RecorderView(ctx);
        } else {
            controller = new RecorderView(ctx);
        }
    }

    /**
     * 录制开启和关闭麦克风录音
     *
     */
    public void setAudioEnabled(boolean enable) {
        // The flag is stored, and the wrapper is handed the view's current audio source so that it
        // reflects the new setting.
        this.audioEnabled = enable;
        if (controller != null) {
            getController().setAudioSource(controller.getAudioSource());
        }
    }

    public void setPreviewCallBack(IRecorderPreivewCallBack previewCallBack) {
        this.mPreviewCallBack = previewCallBack;
    }

    public boolean isBeautifyEnabled() {
        return getRecorderConfig().isEnableBeautify();
    }

    /**
     * 应用美颜滤镜
     *
     */
    public void applyBeautify(boolean enable) {
        if (controller != null) {
            controller.applyBeautify(enable);
        }
    }

    /**
     * 录制开始
     *
     */
    public void postRecordBegin(final int mode, final String outputPath) {
        if (mCallBack != null) {
            if (controller != null) {
                controller.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.onRecordBegin(mode, outputPath);
                        }
                    }
                });
                if (mode >= 1)
                controller.onRecordStarted();
            }
        }
    }

    public IRecorderTextureCallBack getTextureCallBack() {
        return textureCallBack;
    }

    public void setOsdBuilder(OSDBuilder builder) {
        this.osdBuilder = builder;
    }

    public boolean hasOsdBuilder() {
        return osdBuilder != null;
    }

    /**
     * 录制结束
     *
     */
    public void postRecordEnd(final int mode, final String outputPath) {
        if (mCallBack != null) {
            if (controller != null) {
                controller.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.onRecordEnd(mode, outputPath);
                        }
                    }
                });
            }
        }
        if (isResumePending) {
            isResumePending = false;
            resetDuration();
        }
    }

    public int isEncryptedVideo(String inputFile) {
        return Recorder.apiIsRDEncyptVideo(inputFile);
    }

    public boolean setMuted(boolean muted) {
        if (controller != null) {
            return controller.setMuted(muted);
        }
        return false;
    }


    public float getVolume() {
        return mVolume;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public int getEncodeMode() {
        return mHardMode;
    }

    /**
     * Always returns true; the view reloads its config to pick up the new mode.
     */
    public boolean setEncodeMode(int mode) {
        this.mHardMode = mode;
        if (controller != null) {
            controller.onConfigChanged();
        }
        return true;
    }

    public void setBeautifyEnabled(boolean enabled) {
        getRecorderConfig().setEnableBeautify(enabled);
        if (controller != null) {
            controller.setBeautifyEnabled(enabled);
        }
    }

    public boolean isDebugEnabled() {
        return isDebug;
    }


    /**
     * Unlike postRecordBegin, this calls the callback at once on the caller's thread.
     */
    public void notifyRecordBegin(final int type, final String recordFilePath) {
        if (mCallBack == null || controller == null) {
            return;
        }
        mCallBack.onRecordBegin(type, recordFilePath);
    }

    /**
     * 移除缓存的资源
     *
     * @param id {@link #cacheAsset(Context, String)} 返回的ID
     */
    public boolean removeAsset(String id) {
        if (!TextUtils.isEmpty(id) && assetNames.containsKey(id)) {
            String path = assetNames.get(id);
            assetNames.remove(id);
            if (path != null && !TextUtils.isEmpty(path)) {
                assets.remove(path.hashCode());
            }
            return true;
        }
        return false;
    }

    public long getDuration() {
        return maxDuration;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
        if (controller != null) {
            controller.setBackgroundPath(backgroundPath);
        }
    }


    /**
     * 设置最大录制时间（秒）
     */
    public RecorderManager setDuration(float maxDuration) {
        // Seconds become milliseconds, truncated: 15.5 gives 15500 and 0.0004 gives 0, which then
        // clears the limit.
        this.maxDuration = (long) (maxDuration * 1000.0F);
        if (this.maxDuration == 0) {
            resetDuration();
        } else {
            if (controller != null) {
                controller.updateDuration();
            }
        }
        return this;
    }

    public void notifyScreenShot(final int status, final String path) {
        // Only callbacks that also implement IRecorderCallBackShot get the result; others ignore
        // it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack == null || !(mCallBack instanceof IRecorderCallBackShot)) {
                    return;
                }
                ((IRecorderCallBackShot) mCallBack).onScreenShot(status, path);

            }
        });
    }


    public boolean setExposureCompensation(int value) {
        // The value is always stored in the config. Without a view, true is returned without
        // touching the camera.
        getRecorderConfig().setExposureCompensation(value);
        if (controller != null) {
            return CameraUtils.setExposureCompensation(controller.getCamera(), value);
        }
        return true;
    }

    public boolean addBlendEffect(BlendEffectObject object) {
        if (controller != null) {
            return controller.addBlendEffect(object);
        }
        return false;
    }

    public boolean addEffect(EffectInfo info) {
        if (controller != null) {
            return controller.addEffect(info);
        }
        return false;
    }

    public void setDebug(boolean debug) {
        this.isDebug = debug;
        LogUtil.enableDebug(debug);
    }

    public boolean addMusic(Music music) {
        return getController().addMusic(music);
    }

    /**
     * A null parent throws at once. Any earlier view is removed and released before the parent is
     * emptied and a new view is made. The mode is set even when the permission check left no view.
     */
    public void attachView(final ViewGroup parent, IRecorderCallBack callBack) {
        if (parent == null) {
            throw new NullPointerException("RecorderCore got null parent.");
        }
        this.mCallBack = callBack;
        if (controller != null) {
            if (viewGroup != null) {
                viewGroup.removeView(controller);
            }
            controller.release();
            controller = null;
        }
        this.viewGroup = parent;
        parent.removeAllViews();
        initCamera(parent.getContext());
        if (controller != null) {
            viewGroup.addView(controller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        boolean isExtSource = callBack instanceof IRecorderExtSourceCallBack;
        if (isExtSource) {
            mMode = 3;
        } else {
            mMode = 0;
        }
    }

    /**
     * Runs the task on the view's GL thread; false means no view exists and the task was not
     * queued.
     */
    public boolean postToRender(Runnable runnable) {
        if (controller != null) {
            controller.runOnGLThread(runnable);
            return true;
        }
        return false;
    }

    public void notifyInfo(int what, int arg1, Object obj) {
        if (infoCallBack != null) {
            infoCallBack.onInfo(what, arg1, obj);
        }
    }

    public void setRecordMode(int mode) {
        if (controller != null) {
            controller.setRecordMode(mode);
        }
    }

    public void setSkinBeauty(VisualFilterConfig.SkinBeauty skinBeauty) {
        if (controller != null) {
            controller.setSkinBeauty(skinBeauty);
        }
    }

    public void setFaceAdjustment(VisualFilterConfig.FaceAdjustment mFaceAdjustment) {
        if (controller != null) {
            controller.setFaceAdjustment(mFaceAdjustment);
        }
    }

    public void setZoomHandler(ICameraZoomHandler zoomHandler) {
        if (controller != null) {
            controller.setZoomHandler(zoomHandler);
        }
    }

    public void clearFilter(String assetsName) {
        if (controller != null) {
            // Only the name "none", in any letter case, clears the view's background path. The
            // stored backgroundPath field is not changed, so onSurfacePrepared applies it again.
            if ("none".equalsIgnoreCase(assetsName)) {
                controller.setBackgroundPath(null);
            }
        }
    }

    public void setZoom(float value) {
        // Clamped to 0..1, so 1.4 becomes 1 and -0.2 becomes 0, and stored for onSurfacePrepared
        // to apply again.
        mVolume = Math.max(0, Math.min(value, 1));
        if (controller != null) {
            controller.setZoom(mVolume);
        }
    }

    public void setEffectParam(int index, int capacity, double value) {
        if (controller != null) {
            controller.setEffectParam(index, capacity, value);
        }
    }

    private boolean initAuth(String appId, String apiKey) {
        // An empty app id returns false before any auth setup.
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        String shortKey = apiKey;
        // Only the first 32 characters are passed to LiveUtils, while AlvaZaAuth receives the full
        // key. For example, a 40-character key is cut to 32.
        if (!TextUtils.isEmpty(apiKey) && apiKey.length() > 32) {
            shortKey = apiKey.substring(0, 32);
        }
        AlvaZaAuth.init(context, appId, apiKey, authSecurityKey);
        try {
            HttpClient.Companion companion = HttpClient.Companion;
            LiveUtils.initApp(context, appId, shortKey);
        } catch (Exception ignored) {

        }
        return true;
    }

    /**
     * 设置录制水印
     *
     */
    public void setWatermark(Watermark watermark) {
        mWatermark = watermark;
        if (controller != null) {
            controller.updateWatermark();
        }
    }

    /**
     * 应用录制配置
     */
    public void applyConfig(RecorderConfig recorderConfig) {
        // A null config leaves the current settings unchanged.
        if (recorderConfig == null) {
            return;
        }
        // The incoming values are merged first, then adjusted: a requested 60 fps is stored as 30.
        getRecorderConfig().applyChange(recorderConfig);
        /*帧率不能超过30帧*/
        getRecorderConfig().setVideoFrameRate(Math.min(30, recorderConfig.getVideoFrameRate()));
        int recorderWidth = recorderConfig.getVideoWidth();
        int recorderHeight = recorderConfig.getVideoHeight();
        VideoConfiguration settings = getRecorderConfig().getVideoConfiguration();
        // On API 18 and later the video keeps the requested size, and the camera size follows the
        // shape: 1280x720 on API 19 and later, 640x480 on API 18, or 1280x960 for a square size
        // such as 720x720. Below API 18 both sizes are 1280x960.
        if (CoreUtils.hasJELLY_BEAN_MR2()) { /*SDK_INT >= 18*/
            if (recorderHeight != recorderWidth) { // not 1:1
                if (CoreUtils.hasKitKat()) { //SDK_INT >=19
                    settings.setCameraSize(1280, 720);
                } else {
                    settings.setCameraSize(640, 480);
                }
            } else {
                settings.setCameraSize(1280, 960);
            }
            settings.setVideoSize(recorderWidth, recorderHeight);
        } else {
            settings.setCameraSize(1280, 960);
            settings.setVideoSize(settings.getCameraWidth(), settings.getCameraHeight());
        }
        // Hardware encoding is turned off when the merged key-frame time is 0 and the device
        // cannot make every frame a key frame. Otherwise it needs API 18 and the caller's request.
        if (config.getKeyFrameTime() == 0 && !DeviceSupportUtils.checkSupportAllKeyFrame()) {
            config.setEnableHW(false);
        } else {
            config.setEnableHW(CoreUtils.hasJELLY_BEAN_MR2() && recorderConfig.isEnableHW());
        }
    }

    public Watermark getWatermark() {
        return mWatermark;
    }

    public void notifyRecordFailed(final int status, final String error) {
        // Posted to the main looper, and the callback is checked again when the task runs, because
        // release may have cleared it by then.
        if (mCallBack != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onRecordFailed(status, error);
                    }
                }
            });
        }
    }

    public RecorderAEFragmentCtrl addAEFragment(AEFragmentInfo fragmentInfo, RecorderAEFragmentCtrl.Parameters params) {
        if (controller != null) {
            return controller.createAEFragmentCtrl(fragmentInfo, params);
        }
        return null;
    }

    public boolean addAEFragment(AEFragmentInfo fragmentInfo) {
        if (controller != null) {
            return controller.addAEFragment(fragmentInfo);
        }
        return false;
    }

    /**
     * 设置背景音
     *
     * @param filePath 音乐路径
     * @param id       音乐ID
     * @param volume   声音大小
     */
    public void setBackgroundMusic(String filePath, String id, double volume) {
        // The volume is clamped to 0.1..10: 0 becomes 0.1 and 12 becomes 10.
        volume = Math.max(0.1, Math.min(10, volume));
        // Modes 0 and 3 pass the music to the camera view with a null id turned into an empty
        // string. Audio is first applied again so the view's audio source matches the stored flag.
        if (mMode == 0 || (mMode == 3 && controller != null)) {
            try {
                if (id == null) {
                    id = "";
                }
                setAudioEnabled(audioEnabled);
                controller.setBackgroundMusic(filePath, id, volume);
            } catch (RecorderException e) {
                // Recorder errors reach the app as a record failure; other exceptions are only
                // logged.
                notifyRecordFailed(e.getErrorCode(), e.getMessage());
                ExceptionLogger.log(e);
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        } else if (mMode == 2) {
            if (source != null) {
                try {
                    source.setMusicMix(filePath, id, volume);
                } catch (RecorderException e) {
                    if (mCallBack != null) {
                        notifyRecordFailed(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        }
    }

    public void autoFocus(int dx, int dy, AutoFocusCallback callback) {
        if (controller != null) {
            controller.autoFocus(false, dx, dy, callback);
        }
    }

    public boolean takeSnapshot(boolean needWatermark, String saveTo, int width, int height, int mixerMode) {
        // False when there is no view or a shot is already in progress; otherwise the view's own
        // result is returned.
        boolean state = false;
        if (controller != null) {
            if (!controller.isShooting()) {
                state = controller.takeSnapshot(needWatermark, saveTo, width, height, mixerMode);
            }
        }
        return state;
    }

    public boolean takeSnapshot(boolean needWatermark, final ShotPictureCallBack rcb) {
        // A shot already in progress fails at once through the callback with -7 "shooting...". A
        // null callback or a missing view returns false without calling anything.
        if (controller != null && rcb != null) {
            if (controller.isShooting()) {
                rcb.onShotFailed(-7, "shooting...");
                return false;
            }
            controller.shotPicture(needWatermark, rcb);
            return true;
        }
        return false;
    }

    /**
     * Cache asset
     *
     */
    public String cacheAsset(Context context, String assets) {
        InputStream stream = null;
        try {
            if (TextUtils.isEmpty(assets)) {
                return null;
            }
            // Hit check through the hash index; a path cached before returns its existing id
            // without opening it again.
            if (!TextUtils.isEmpty(this.assets.get(assets.hashCode()))) {
                return this.assets.get(assets.hashCode());
            }
            if (assets.startsWith("asset://") && context != null) {
                String assetPath;
                if (assets.startsWith("asset:///")) {
                    assetPath = assets.replace("asset:///", "");
                } else {
                    assetPath = assets.replace("asset://", "");
                }
                stream = context.getAssets().open(assetPath);
            } else {
                stream = new FileInputStream(assets);
            }
            if (stream.available() <= 0) {
                return null;
            }
            // The id starts at the current map size plus 111 and skips ids in use, so the first
            // cached asset gets "111" and the second "112".
            int next = assetNames.size() + 111;
            while (assetNames.containsKey(String.valueOf(next))) {
                next++;
            }
            String ret = String.valueOf(next);
            this.assetNames.put(ret, assets);
            this.assets.put(assets.hashCode(), ret);
            return ret;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public void onSurfacePrepared(final int status, final String error, final SurfaceTexture st) {
        // The stored background path and zoom are applied to the view first, so a surface made
        // after those setters still gets them.
        setBackgroundPath(backgroundPath);
        setZoom(mVolume);
        if (mCallBack != null) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            // Callbacks that implement IRecorderExtSourceCallBack also get the
                            // surface texture; plain callbacks get only status and error.
                            if (mCallBack instanceof IRecorderExtSourceCallBack) {
                                ((IRecorderExtSourceCallBack) mCallBack).onPrepared(status, error, st);
                            } else {
                                mCallBack.onPrepared(status, error);
                            }
                        }
                    }
                });
            }
        }
    }

    public boolean initialize(Context context, String appid, String apiKey, String gcacheDir,
                              String authSignKey, boolean disableMediaRecord) {
        try {
            // A cache directory that cannot be set up ends initialization with false before
            // anything else is loaded.
            CacheDirConfig.init(context, new File(gcacheDir));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
        // The application context is kept, so the shared instance holds on to no activity.
        this.context = context.getApplicationContext();
        this.authSecurityKey = authSignKey;
        CoreUtils.init(this.context);
        CpuInfoReader.readCpuAllInfo();
        // Codec checks and the image reader's native setup need API 16 and API 19, and both are
        // skipped when media recording is disabled. The three native inits after them always run.
        if (CoreUtils.hasJellyBean() && !disableMediaRecord) {
            MediaCodecChecker.init(context, null);
        }
        if (CoreUtils.hasKitKat() && !disableMediaRecord) {
            ExImageReader.native_init();
        }
        RecorderPreviewUtil.native_init();
        Recorder.native_init();
        RecordMediaPlayer.native_init();
        return initAuth(appid, apiKey);
    }

    public void notifyCamera(final int status, final String error) {
        if (mCallBack == null) {
            return;
        }
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onCamera(status, error);
                    }
                }
            });
        }
    }


    public void notifyRecordStatus(int status, int param) {
        // Sent as message 1 with status in arg1 and param in arg2; the main-looper handler turns
        // it into onGetRecordStatus(status, param, 0).
        Message msg = mHandler.obtainMessage(1, status, param);
        msg.sendToTarget();
    }

    public List<String> getAssetList() {
        return null;
    }

    public boolean addMediaObject(MediaObject object) {
        if (controller != null) {
            return controller.addMediaObject(object);
        }
        return false;
    }

    public RecorderBlendEffectCtrl addBlendEffectCtrl(BlendEffectObject object) {
        if (controller != null) {
            return controller.createBlendEffectCtrl(object);
        }
        return null;
    }

    public RecorderFilterEffectCtrl addEffectCtrl(EffectInfo info) {
        if (controller != null) {
            // The filter control is always created with 0 as its second argument.
            return controller.createFilterEffectCtrl(info, 0);
        }
        return null;
    }

    public boolean updateMusic(Music music) {
        return getController().updateMusic(music);
    }

    public RecorderMediaObjectCtrl addMediaObject(MediaObject object, boolean reloadParams) {
        if (controller != null) {
            return controller.createMediaObjectCtrl(object, reloadParams);
        }
        return null;
    }

    public int encryptVideo(String inputFile) {
        return Recorder.apiRDVideoEncypt(inputFile);
    }

    public boolean hasTextureCallBack() {
        // True only when a callback is set and the texture flag is on. setTextureCallBack keeps
        // these two in step.
        return this.textureCallBack != null && texture;
    }

    public boolean isTextureSynced() {
        return this.textureSync;
    }

    /**
     * 设置纹理回调
     * @see IRecorderTextureCallBack
     */
    public void setTextureCallBack(IRecorderTextureCallBack callback, boolean textureSync) {
        this.textureCallBack = callback;
        // The texture flag follows whether a callback was given, so passing null also turns
        // texture output off in the view.
        setTextureFlags(callback != null, textureSync);
    }

    private void setTextureFlags(boolean texture, boolean textureSync) {
        this.texture = texture;
        this.textureSync = textureSync;
        if (controller != null) {
            controller.setTextureCallBackEnabled(texture, textureSync);
        }
    }

    public IRecorderPreivewCallBack getPreviewCallBack() {
        return mPreviewCallBack;
    }

    /**
     * 返回美颜等级
     *
     */
    public int getBeautyLevel() {
        return beautyLevel;
    }

    /**
     * 修改美颜等级
     *
     * @param level 范围:0-500
     */
    public boolean setBeautyLevel(int level) {
        // Clamped to 0..500: 600 becomes 500 and -5 becomes 0. The view reloads the level if it
        // exists.
        beautyLevel = Math.max(0, Math.min(level, 500));
        if (controller != null) {
            controller.updateBeautyLevel();
        }
        return true;
    }


    public boolean setTorchEnabled(boolean enable) {
        if (controller != null) {
            return controller.setTorchEnabled(enable);
        }
        return false;
    }

    /**
     * Allowed only while no mode is set or mode 2 is already in use. A view mode reports -202
     * through the prepared callback and returns null. The first successful call switches to mode 2
     * and, in finally, reports status 1 once the source has been handed out. Later calls reuse the
     * same source.
     */
    public IRecorderSourceCustom getRecorderSource(Context context) {
        if (mMode != -1 && mMode != 2) {
            notifyStatus(-202, null);
            return null;
        }
        boolean callSet = mMode == -1;
        mMode = 2;
        try {
            if (source == null) {
                source = new RecorderSource(context);
            }
            return source;
        } finally {
            if (callSet) {
                notifyStatus(1, null);
            }
        }
    }

    public MusicFilterType getMusicFilter() {
        return musicFilter;
    }

    /**
     * 设置背景音效滤镜
     *
     */
    public void setMusicFilter(MusicFilterType filter) {
        musicFilter = filter;
        if (controller != null) {
            controller.onConfigChanged();
        }
    }

    /** Whether the front camera's picture is mirrored, which the native recorder is set up with. */
    public boolean getSetupFlag() {
        return getRecorderConfig().isEnableFrontMirror();
    }

    /** The recording's time (ms) and frame rate go to the callback's status. */
    public void onRecordProgress(int position, int fps) {
        notifyRecordStatus(position, fps);
    }

    public void onRecordError(int errorCode, String message) {
        notifyRecordFailed(errorCode, message);
    }

    /** The special effect recorded with (0: none). */
    public int getEffect() {
        return effect;
    }

    /** The camera filter recorded with (0: the current one is kept). */
    public int getFilterIndex() {
        return filterIndex;
    }

    /** The layer shown over every preview. */
    public BaseLayer getGlobalLayer() {
        // Made on first use with a null argument and kept for the life of the instance.
        if (globalLayer == null) {
            globalLayer = new BaseLayer(null);
        }
        return globalLayer;
    }

    /** Time (ms) recorded before the current part, which its timestamps continue from. */
    public long getBaseTime() {
        return baseTime;
    }

    /** Whether the camera picture fills the preview. */
    public boolean isFillParent() {
        return fillParent;
    }

    /**
     * A key made of two ints that is equal only when both match. The hash is first * 32713 +
     * second, so (1, 2) gives 32715; a large first value wraps under int overflow.
     */
    public static class PairKey {
        public int first;
        public int second;

        public PairKey(int key1, int key2) {
            first = key1;
            second = key2;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PairKey)) {
                return false;
            }
            PairKey pair = (PairKey) o;
            return (this.first == pair.first && this.second == pair.second);
        }

        @Override
        public int hashCode() {
            int prime = 32713;
            return first * prime + second;
        }
    }
}
