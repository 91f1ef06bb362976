package com.alvaza.recorder;

/**
 * The recorder's player of background music (native).
 */
class RecordMediaPlayer {
    public static native void native_init();
}
