// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.pancam.core.feature;

import com.evsalor.pancam.customer.ICatchIPancamImage;
import com.evsalor.pancam.customer.gl.ICatchIPancamGL;

/**
 * Image rendering of a session.
 */
public class ICatchPancamImage implements ICatchIPancamImage {
    private final int sessionId;

    public ICatchPancamImage(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public ICatchIPancamGL enableGLRender(int type) {
        return null;
    }

    public void releaseResource() {
    }
}
