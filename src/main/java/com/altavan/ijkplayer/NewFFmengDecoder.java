/*
 * Loads the native library "ijkffmpegCmd" once, when the class initializes, and exposes three
 * native methods. The methods are synchronized, so calls on one decoder instance never run at the
 * same time.
 */
package com.altavan.ijkplayer;

import android.view.Surface;

public class NewFFmengDecoder {
    static {
        try {
            // A load failure is caught, so class initialization still succeeds. Any later call to
            // a native method would then throw UnsatisfiedLinkError.
            System.loadLibrary("ijkffmpegCmd");

        } catch (UnsatisfiedLinkError e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Load libfaac.so fail:").append(e.getMessage());
        }
    }


    public native synchronized int initDecoder(String url, Surface mSurface);

    public native synchronized long decodeNextFrame();

    public native synchronized void release();

}
