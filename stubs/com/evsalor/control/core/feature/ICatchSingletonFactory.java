// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.control.core.feature;

import com.evsalor.control.customer.ICatchCameraAssist;
import com.evsalor.control.customer.ICatchCameraConfig;
import com.evsalor.control.customer.ICatchCameraSession;
import com.evsalor.reliant.customer.transport.ICatchITransport;

/**
 * Hands out the SDK's per-transport helpers; a firmware update never reaches a camera.
 */
public final class ICatchSingletonFactory {
    private static final ICatchSingletonFactory INSTANCE = new ICatchSingletonFactory();

    public static ICatchSingletonFactory getInstance() {
        return INSTANCE;
    }

    public ICatchCameraAssist getCameraAssist(ICatchITransport transport) {
        return (ICatchCameraSession session, String filePath) -> false;
    }

    public ICatchCameraConfig getCameraConfig(ICatchITransport transport) {
        return () -> true;
    }
}
