// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.control.core.feature;

import com.evsalor.control.customer.ICatchCameraInfo;

/**
 * Camera identity of a session.
 */
public class ICatchCameraInfoImpl implements ICatchCameraInfo {
    private final int sessionId;

    public ICatchCameraInfoImpl(int sessionId) {
        this.sessionId = sessionId;
    }
}
