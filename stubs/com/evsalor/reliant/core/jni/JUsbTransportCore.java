// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.reliant.core.jni;

/**
 * The USB transport's native side: no USB camera is there.
 */
public final class JUsbTransportCore {
    public static boolean initUvc_Jni(int vendorId, int productId, String path, int fileDescriptor) {
        return false;
    }

    public static boolean release_Jni() {
        return true;
    }
}
