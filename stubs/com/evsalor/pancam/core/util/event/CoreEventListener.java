// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.pancam.core.util.event;

import com.evsalor.pancam.customer.ICatchIPancamListener;

/**
 * Carries an app listener to the SDK's event loop.
 */
public class CoreEventListener {
    private final ICatchIPancamListener listener;

    public CoreEventListener(ICatchIPancamListener listener) {
        this.listener = listener;
    }
}
