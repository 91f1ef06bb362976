// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.pancam.core.jni;

/**
 * The SDK's stream settings, kept in memory.
 */
public final class JPancamConfig {
    private static boolean extHeadCheck;
    private static int previewCacheTime;

    public static boolean setExtHeadCheck_Jni(boolean enable) {
        extHeadCheck = enable;
        return true;
    }

    public static boolean getExtHeadCheck_jni() {
        return extHeadCheck;
    }

    public static boolean enableRTPOverTCP_Jni() {
        return true;
    }

    public static boolean disableRTPOverTCP_Jni() {
        return true;
    }

    public static boolean setSoftwareDecoder_Jni(boolean enable) {
        return true;
    }

    public static boolean setOutputCodec_Jni(int codec, int format) {
        return true;
    }

    public static boolean setPreviewCacheParam_Jni(int cacheTime, int cacheSize) {
        previewCacheTime = cacheTime;
        return true;
    }

    public static int getPreviewCacheTime_Jni() {
        return previewCacheTime;
    }

    public static boolean enableDumpTransportStream_Jni(boolean isPreview, String filePath) {
        return true;
    }

    public static boolean disableDumpTransportStream_Jni(boolean isPreview) {
        return true;
    }
}
