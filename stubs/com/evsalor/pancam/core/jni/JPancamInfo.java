// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.pancam.core.jni;

/**
 * The SDK's version.
 */
public final class JPancamInfo {
    public static String getSDKVersion_Jni() {
        return "stand-in";
    }
}
