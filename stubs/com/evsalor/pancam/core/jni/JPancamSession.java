// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.util.event.CoreEventListener;
import com.evsalor.pancam.customer.type.ICatchGLColor;
import com.evsalor.pancam.customer.type.ICatchGLDisplayPPI;

/**
 * The stream session's native side: no camera answers, so preparing a session fails.
 */
public final class JPancamSession {
    private static int nextSession;

    public static synchronized int createSession_Jni() {
        return nextSession++;
    }

    public static boolean addEventListener_Jni(int sessionId, CoreEventListener listener, int listenerId, boolean enable) {
        return true;
    }

    public static boolean removeEventListener_Jni(int sessionId, int listenerId, boolean enable) {
        return true;
    }

    public static boolean destroySession_Jni(int sessionId) {
        return true;
    }

    public static boolean deleteSession_Jni(int sessionId) {
        return true;
    }

    public static boolean prepareSession_Jni(int sessionId, String ipAddress, String localIpAddress, ICatchGLColor color, ICatchGLDisplayPPI ppi) {
        return false;
    }

    public static boolean prepareSession_Jni(int sessionId, boolean bulk, int vendorId, int productId, int fileDescriptor, ICatchGLColor color, ICatchGLDisplayPPI ppi) {
        return false;
    }
}
