/*
 * Runs a native recorder from Java: native_setup gives the native side a weak reference, so its
 * callbacks reach postEventFromNative without keeping this object alive. start and requestStop
 * only post messages to a private HandlerThread, which runs the native start and stop and the
 * frame encoding one message at a time. Frames come in through submitFrames, which queues an
 * encode message each time native reports a frame ready. The flags pending, recordingActive and
 * stopRequested are mostly changed under the object's lock, and results go to RecorderManager and
 * an optional StatusListener. release stops the thread and frees the native context, so it must be
 * the last call.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.internal.editor.SurfaceRenderer;
import com.alvaza.internal.editor.modal.MediaObject2;
import com.alvaza.models.MusicFilterType;
import com.alvaza.recorder.api.RecorderConfig;
import com.alvaza.utils.Log;

import java.lang.ref.WeakReference;

/**
 * Recording controller  录制控制器
 *
 */
class Recorder implements Handler.Callback {
    /**
     * Never assigned in the Java code here; release calls native_release only while it is nonzero.
     */
    private long m_lNativeContext;
    private Handler handler;
    private HandlerThread handlerThread;
    private boolean transmitting;
    /**
     * True from start() until startRecordingInternal finishes, whatever the outcome; stopInternal
     * also clears it.
     */
    private boolean pending;
    /**
     * Set only after native_startRecord returns a positive value, and cleared at the end of
     * stopInternal.
     */
    private boolean recordingActive;
    /**
     * When true, startRecordingInternal skips the native start and posts a stop straight away.
     */
    private boolean simulated;
    private boolean paused;
    /**
     * The last arg1 of a native progress event; RecorderPreviewUtil adds it to the base time to
     * timestamp recorded frames.
     */
    private int state;
    private StatusListener callback;
    private boolean encoding;
    /**
     * Keeps repeated stop requests from being queued until stopInternal resets it.
     */
    private boolean stopRequested;

    public Recorder(Context context, int type) {
        // Runs before the thread exists, so a native event can arrive while handler is still null.
        native_setup(new WeakReference<>(this), RecorderManager.getInstance().getSetupFlag(),
                type);
        handlerThread = new HandlerThread("RecorderThread-" + hashCode() + "(" + type + ")");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
    }

    public static native int apiRDVideoEncypt(String path);

    public static native int apiIsRDEncyptVideo(String path);

    public static native void native_init();

    /**
     * Type 1 is an error and type 2 is progress, whose arg1 is stored as state and passed on with
     * arg2; other types are ignored, and so are all events once the recorder has been collected.
     */
    private static Object postEventFromNative(Object weak, int type,
                                              int arg1, int arg2, Object object) {
        Recorder recorder = (Recorder) ((WeakReference) weak).get();
        if (recorder == null)
            return null;
        if (type == 1) {
            recorder.onError(arg1);
        } else if (type == 2) {
            recorder.state = arg1;
            RecorderManager.getInstance().onRecordProgress(arg1, arg2);
        }
        return null;
    }

    private RecorderConfig getConfig() {
        return RecorderManager.getInstance().getConfig();
    }

    public int pause() {
        if (isRecording()) {
            // Drops queued encode messages so that frames already submitted are not encoded while
            // paused.
            if (handler != null)
                handler.removeMessages(3);
            paused = true;
            return native_pauseRecord();
        }
        // Returns -1 without calling native when nothing is recording.
        return -1;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public int resume() {
        if (isPaused()) {
            paused = false;
            return native_continueRecord();
        }
        // Returns -1 without calling native unless pause() set the flag.
        return -1;
    }

    public boolean isSupported() {
        return false;
    }

    public void onPreviewSizeChanged(int width, int height) {
    }

    public boolean isTransmitting() {
        return transmitting;
    }

    public void onPreviewStarted() {

    }

    public synchronized boolean isPending() {
        return pending;
    }

    public native int audioEncodeAndTransmit(short[] data, int offsetInShorts);

    @Override
    public void finalize() throws Throwable {
        try {
            // Lets a recorder that is collected without an explicit release still stop its thread
            // and free its native context.
            release();
        } finally {
            super.finalize();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 starts, message 2 stops with arg1 == 1 meaning "notify", and message 3 encodes
        // the frames native has queued; any other message is not handled.
        switch (msg.what) {
            case 1:
                startRecordingInternal();
                return true;
            case 2:
                stopInternal(msg.arg1 == 1);
                return true;
            case 3:
                native_encodeFrames();
                return true;
        }
        return false;
    }

    public void onPreviewUpdate() {

    }

    public void start() throws RecorderException {
        // isRecording stays false while a start is only pending, so two quick calls both get here;
        // removeMessages(1) then leaves a single start queued.
        if (isRecording())
            throw new RecorderException(-4, "Recording...");
        synchronized (this) {
            pending = true;
            handler.removeMessages(1);
            handler.obtainMessage(1).sendToTarget();
        }
        // Resets progress so that timestamps read from getState begin at zero for the new
        // recording.
        state = 0;
    }

    public int getState() {
        return state;
    }

    public synchronized boolean isRecording() {
        return recordingActive;
    }

    private synchronized void setRecordingActive(boolean active) {
        recordingActive = active;
    }

    public synchronized boolean requestStop(boolean notify) {
        // Returns false when a stop is already queued and true when this call queued it.
        if (stopRequested) {
            return false;
        }
        stopRequested = true;
        if (handler != null) {
            handler.removeMessages(2);
            handler.obtainMessage(2, notify ? 1 : 0, 0).sendToTarget();
        }
        return true;
    }

    public void onTimestamp(long ns) {
    }

    public void setBeautyLevel(int i) {
        native_applyFeature(4, i, 0, null);
    }

    /**
     * 设置视频特技效果
     */
    public void setEffect(int effectId) {
        native_applyFeature(10, effectId, 0, null); // 加上特技效果
    }

    public synchronized void setEncoding(boolean encoding) {
        this.encoding = encoding;
    }

    public void setStatusListener(StatusListener callback) {
        this.callback = callback;
    }

    public synchronized void setSimulated(boolean simulated) {
        this.simulated = simulated;
    }

    public void setTransmitting(boolean transmitting) {
        this.transmitting = transmitting;
        native_applyFeature(5, transmitting ? 1 : 0, 0, null);
    }

    public void setFilterIndex(int index) {
        native_applyFeature(7, index, 0, null);
    }

    public void applyConfig(SurfaceRenderer renderer) {
        if (!isRecording()) {
            // Runs only while idle, pushing the mirror flag with the video config, the audio
            // config array, the hardware flag and the renderer; calls made while recording are
            // dropped without notice.
            native_applyFeature(1, getConfig().isEnableFrontMirror() ? 1 : 0, 0, getConfig().getVideoConfiguration()
                    .getNativeConfig());
            native_applyFeature(2, 0, 0, getConfig().getAudioConfig()
                    .toArray());
            native_applyFeature(3, getConfig().isEnableHW() ? 1 : 0, 0, null);
            native_applyFeature(9, 0, 0, renderer);
        }
    }

    private void onError(int err) {
        String msg = "";
        // Maps the native code to a reported code and message; an unknown code keeps its raw value
        // and an empty message.
        ErrorInfo info = ErrorInfo.lookup(err);
        if (info != null) {
            msg = info.message;
            err = info.code;
        }
        {
            RecorderLog.Output.log("Recorder got error:" + err + "," +
                    "info:" + msg);
        }
        // An error that maps to 0 is reported as -1, so that listeners never receive 0 for a
        // failure.
        if (err == 0)
            err = -1;
        // Stops and notifies before the listeners hear of the error, so postRecordEnd comes first
        // when a recording was active.
        stopInternal(true);
        if (callback != null) {
            callback.onStatus(err, msg);
        }
        RecorderManager.getInstance().onRecordError(err, msg);
    }

    /**
     * Runs on the handler thread; the music filter, the effect and a filter index above 0 are
     * applied before the native start, so that they are in place from the first frame.
     */
    private void startRecordingInternal() {
        int err = 0;
        String msg = "";
        if (!simulated) {
            MusicFilterType type = RecorderManager.getInstance().getMusicFilter();
            if (type != null) {
                this.setMusicFilter(type.ordinal());
            }

            this.setEffect(RecorderManager.getInstance().getEffect()); // 加上特技效果

            int filterIndex = RecorderManager.getInstance().getFilterIndex();
            if (filterIndex > 0) {
                this.setFilterIndex(filterIndex);
            }
            err = native_startRecord();
        }
        // Zero and negative results are failures. In simulated mode err stays 0, so this branch
        // runs and the recording is never marked active.
        if (err <= 0) {
            ErrorInfo info = ErrorInfo.lookup(err);
            if (info != null) {
                msg = info.message;
                err = info.code;
                RecorderLog.Output.log("onStartRecord:" + err + "," + msg);
                Log.e("RecorderCore(R)", "onStartRecord:" + err + "," + msg);
            } else
                RecorderLog.Output.log("onStartRecord:" + err);
            if (callback != null) {
                callback.onStatus(err, msg);
            }
        } else {
            // Any positive native result is reported as 1.
            err = 1;

            setRecordingActive(true);
        }
        synchronized (this) {
            pending = false;
        }
        // A simulated start sends no begin event; its stop finds no active recording and only
        // resets stopRequested.
        if (simulated)

            requestStop(false);
        else
            RecorderManager.getInstance().postRecordBegin(err, msg);
    }

    private void stopInternal(boolean notify) {
        synchronized (this) {
            // When nothing is active, clearing stopRequested is the only work, so a later
            // requestStop can still be queued.
            if (!recordingActive) {
                stopRequested = false;
                return;
            }
        }
        int err;
        String msg = "";
        // Drops queued encode messages before the native stop, so that no encode runs after the
        // recording ends.
        if (handler != null)
            handler.removeMessages(3);
        err = native_stopRecord();
        if (notify) {
            // A positive result is passed through unchanged, and a failure with no ErrorInfo entry
            // becomes -1.
            if (err <= 0) {
                ErrorInfo info = ErrorInfo.lookup(err);
                if (info != null) {
                    msg = info.message;
                    err = info.code;
                } else
                    err = -1;
            }
            RecorderManager.getInstance().postRecordEnd(err, msg);
        }
        synchronized (this) {
            pending = false;
            stopRequested = false;
        }
        // Cleared last, so isRecording stays true until the native stop and the end event are
        // done.
        setRecordingActive(false);
    }

    public boolean initializeTransmit(EGLContext sharedEGLContext) {
        // Below API 18 it returns false and native is not called; from API 21 the long native
        // handle is read, and before that the older int handle.
        if (CoreUtils.hasJELLY_BEAN_MR2()) {
            long nativeHandle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? sharedEGLContext.getNativeHandle() : sharedEGLContext.getHandle();
            return native_initializeTransmit(nativeHandle) >= 0;
        }
        return false;
    }

    public void release() {
        if (handlerThread != null) {
            // Setting handler to null stops submitFrames from posting further encode messages,
            // because it reads the field only once.
            handler.removeMessages(3);
            handler = null;
        }
        if (handlerThread != null) {
            // On API 18 and above quitSafely lets messages already due, such as a queued stop, run
            // before the looper exits.
            if (CoreUtils.hasJELLY_BEAN_MR2())
                handlerThread.quitSafely();
            else
                handlerThread.quit();
            try {
                // Joining from the recorder's own thread would wait forever, so the join is
                // skipped there.
                if (Thread.currentThread() != handlerThread)
                    handlerThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
            handlerThread = null;
        }
        if (m_lNativeContext != 0) {
            native_release();
        }
    }

    public synchronized void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setAudioMix(String musicPath, String recorderPath, double voice) {
        // Voice goes to native as fixed-point ten-thousandths, truncated: 0.75 becomes 7500.
        native_applyFeature(8, (int) (voice * 10000d), 0, new Object[]{musicPath, recorderPath});
    }

    public void setMusicFilter(int type) {
        native_applyFeature(6, type, 0, null);
    }

    private native void native_setup(Object weak, boolean mirror, int type);

    private native int native_setRecordFrames(Object[] yuv, long lTimestamp);

    private native Object native_applyFeature(int feature, int arg0, int arg1, Object arg2);

    private native int native_startRecord();

    private native int native_stopRecord();

    private native int native_pauseRecord();

    private native int native_continueRecord();

    private native void native_encodeFrames();

    private native int native_initializeTransmit(long sharedContext);

    private native int native_audioMixEncodeAndTransmit(int voice, byte[] audio, float offset, int musicIndex, int msRange);

    private native void native_release();

    public native int uninitializeTransmit();

    public void submitFrames(MediaObject2[] yuvSources, long timestamp) {
        // Frames are accepted only while recording is active, encoding is on, no stop is queued
        // and the recording is not paused.
        if (!stopRequested && recordingActive && encoding) {
            if (!paused) {
                // A result of 1 or more means native has a frame ready, and an encode message is
                // then queued on the recorder thread.
                if (native_setRecordFrames(yuvSources, timestamp) >= 1) {
                    // The handler is copied first because release may set the field to null from
                    // another thread.
                    Handler h = handler;
                    if (h != null)
                        h.obtainMessage(3).sendToTarget();
                }
            }
        }
    }

    public int transmitAudio(byte[] data) {
        // Plain audio goes through the mixing entry point with voice 0, offset 1, music index 0
        // and range 0.
        return native_audioMixEncodeAndTransmit(0, data, 1, 0, 0);
    }

    public int transmitAudioMix(int voice, byte[] audio, float offset, int te, int ms) {

        // A voice of 0 or below returns -1 without calling native.
        if (voice > 0) {
            return native_audioMixEncodeAndTransmit(voice, audio, offset, te, ms);

        }
        return -1;
    }

    /**
     * Receives start failures and errors only; successful starts go only to
     * RecorderManager.postRecordBegin.
     */
    public interface StatusListener {
        void onStatus(int errCode, String msg);
    }
}
