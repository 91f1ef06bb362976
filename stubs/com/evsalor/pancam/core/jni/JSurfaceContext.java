// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.pancam.core.jni;

import android.view.Surface;

/**
 * Render surfaces: ids are handed out, nothing is drawn.
 */
public final class JSurfaceContext {
    private static int nextSurface;

    public static synchronized int createSurfaceContext_Jni(Surface surface) {
        return nextSurface++;
    }

    public static boolean deleteSurface_Jni(int surfaceId) {
        return true;
    }

    public static boolean setViewPort_Jni(int surfaceId, int x, int y, int width, int height) {
        return true;
    }
}
