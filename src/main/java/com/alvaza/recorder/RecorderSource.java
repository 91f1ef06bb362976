/*
 * Exposes a Recorder built with type 2 through IRecorderSourceCustom. initialize records the
 * output size, applies the config and binds transmission to the calling thread's current EGL
 * context. The audio methods forward data only while recording, and setMusicMix configures the
 * recorder, sets the mix and starts it. recycle uninitializes transmission on the GL thread, and
 * releaseRecorder frees the recorder and sets it to null, after which the methods return false or
 * do nothing.
 */
package com.alvaza.recorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.alvaza.recorder.api.IRecorderSourceCustom;

class RecorderSource implements IRecorderSourceCustom {
    private Recorder recorder;
    private int width;
    private int height;
    private GLSurfaceView surfaceView;

    public RecorderSource(Context context) {
        recorder = new Recorder(context, 2);
    }

    public static Recorder getRecorder(RecorderSource source) {
        return source.recorder;
    }

    private void configureRecorder() {
        if (recorder != null) {
            // Writes the stored size into the shared config before applyConfig pushes it to
            // native; applyConfig changes nothing while recording.
            RecorderManager.getInstance().getConfig().setOutputSize(width, height);
            recorder.applyConfig(null);
        }
    }


    @Override
    public boolean audioEncodeAndTransmit(byte[] audioData) {
        return (recorder != null && recorder.isRecording() && recorder
                .transmitAudio(audioData) >= 0);
    }

    @Override
    public boolean audioMixEncodeAndTransmit(int voice, byte[] audio, float offset, int musicIndex, int msRange) {
        if (recorder != null && recorder.isRecording() && voice > 0) {
            return recorder.transmitAudioMix(voice, audio, offset, musicIndex, msRange) >= 0;
        }
        return false;
    }

    @Override
    @TargetApi(17)
    public boolean initialize(GLSurfaceView surfaceView, int width, int height) {
        this.surfaceView = surfaceView;
        this.width = width;
        this.height = height;
        configureRecorder();
        if (recorder != null && surfaceView != null) {
            // eglGetCurrentContext returns the context current on the calling thread, so this must
            // run on the GL thread. The method returns true whether or not that binding succeeds.
            recorder.initializeTransmit(EGL14.eglGetCurrentContext());
            recorder.onPreviewSizeChanged(width, height);
        }
        return true;
    }

    public void releaseRecorder() {
        synchronized (this) {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    @Override
    public void recycle() {
        if (surfaceView != null) {
            // Queued on the GL thread so that uninitializeTransmit runs where the EGL context is
            // current; the lock makes it wait for any releaseRecorder in progress.
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    synchronized (RecorderSource.this) {
                        if (getRecorder(RecorderSource.this) != null) {
                            getRecorder(RecorderSource.this).onPreviewStarted();
                            getRecorder(RecorderSource.this).uninitializeTransmit();
                        }
                    }
                }
            });
            // Setting surfaceView to null makes a second recycle do nothing.
            surfaceView = null;
        }
    }

    public boolean stopRecording() {
        // Returns false when there is no recorder or a stop is already queued.
        return recorder != null && recorder.requestStop(true);
    }

    @Override
    public boolean videoEncodeAndTransmitBegin() {
        return recorder != null && recorder.isRecording()
                && recorder.isSupported();
    }

    @Override
    public boolean videoEncodeAndTransmitEnd() {
        if (recorder != null && recorder.isRecording()) {
            recorder.onPreviewUpdate();
            recorder.onTimestamp(SystemClock.elapsedRealtimeNanos());
            return true;
        }
        return false;
    }

    public void setMusicMix(String musicPath, String recorderPath, double voice) throws RecorderException {
        if (recorder == null) {
            return;
        }
        // The config and the mix are applied before start; start throws RecorderException if a
        // recording is already running.
        configureRecorder();
        recorder.setAudioMix(musicPath, recorderPath, voice);
        recorder.start();
    }

    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    /** Active while it has a recorder. */
    public boolean isActive() {
        return recorder != null;
    }


}
