// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.pancam.core.feature;

import com.evsalor.pancam.customer.ICatchIPancamControl;
import com.evsalor.pancam.customer.ICatchIPancamListener;

/**
 * Stream events of a session.
 */
public class ICatchPancamControl implements ICatchIPancamControl {
    private final int sessionId;

    public ICatchPancamControl(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean addEventListener(int eventId, ICatchIPancamListener listener) {
        return false;
    }

    @Override
    public boolean removeEventListener(int eventId, ICatchIPancamListener listener) {
        return false;
    }
}
