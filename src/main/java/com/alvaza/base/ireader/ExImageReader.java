package com.alvaza.base.ireader;

/**
 * The engine's image reader (frames read back from surfaces), in its native library.
 */
public class ExImageReader {
    public static native void native_init();
}
