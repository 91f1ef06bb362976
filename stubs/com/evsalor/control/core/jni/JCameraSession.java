// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.control.core.jni;

/**
 * The camera session's native side: a session id is handed out, but no camera ever answers, so
 * preparing a session fails.
 */
public final class JCameraSession {
    private static int nextSession;

    public static synchronized int createJniSession_Jni() {
        return nextSession++;
    }

    public static boolean checkConnection_Jni(int sessionId) {
        return false;
    }

    public static boolean destroySession_Jni(int sessionId) {
        return true;
    }

    public static int prepareSession_Jni(int sessionId, String ipAddress, String user, String password) {
        return -1;
    }

    public static int prepareSession_Jni(int sessionId, boolean bulk, int vendorId, int productId, int fileDescriptor) {
        return -1;
    }
}
