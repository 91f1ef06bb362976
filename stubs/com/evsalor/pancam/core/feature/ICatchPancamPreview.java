// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.pancam.core.feature;

import com.evsalor.pancam.customer.ICatchIPancamPreview;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.reliant.customer.type.ICatchStreamParam;
import com.evsalor.reliant.customer.transport.ICatchITransport;

/**
 * The live stream of a session; with no camera behind it no stream starts.
 */
public class ICatchPancamPreview implements ICatchIPancamPreview {
    private final int sessionId;
    private final ICatchITransport transport;

    public ICatchPancamPreview(int sessionId, ICatchITransport transport) {
        this.sessionId = sessionId;
        this.transport = transport;
    }

    @Override
    public boolean start(ICatchStreamParam param, boolean enableAudio) {
        return false;
    }

    @Override
    public boolean stop() {
        return false;
    }

    @Override
    public boolean isStreamingOn() {
        return false;
    }

    @Override
    public ICatchIStreamProvider disableRender() {
        return null;
    }

    public void releaseResource() {
    }
}
