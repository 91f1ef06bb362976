package com.alvaza.recorder.api;

import android.opengl.GLSurfaceView;

/**
 * A recording source the app feeds itself: it draws frames on its GL surface and hands sound in.
 */
public interface IRecorderSourceCustom {
    boolean initialize(GLSurfaceView surfaceView, int width, int height);

    boolean audioEncodeAndTransmit(byte[] audioData);

    boolean audioMixEncodeAndTransmit(int voice, byte[] audio, float offset, int musicIndex, int msRange);

    boolean videoEncodeAndTransmitBegin();

    boolean videoEncodeAndTransmitEnd();

    void recycle();
}
