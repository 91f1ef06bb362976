// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.pancam.core.feature;

import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.stream.ICatchIStreamStablization;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.transport.ICatchITransport;

/**
 * Video playback of a session; with no camera behind it nothing plays.
 */
public class ICatchPancamVideoPlayback implements ICatchIPancamVideoPlayback {
    private final int sessionId;
    private final ICatchITransport transport;

    public ICatchPancamVideoPlayback(int sessionId, ICatchITransport transport) {
        this.sessionId = sessionId;
        this.transport = transport;
    }

    @Override
    public boolean play(ICatchFile file, boolean disableAudio, boolean fromRemote) {
        return false;
    }

    @Override
    public boolean pause() {
        return false;
    }

    @Override
    public boolean resume() {
        return false;
    }

    @Override
    public boolean stop() {
        return false;
    }

    @Override
    public boolean seek(double position) {
        return false;
    }

    @Override
    public double getLength() {
        return 0;
    }

    @Override
    public boolean isStreamingOn() {
        return false;
    }

    @Override
    public ICatchIStreamProvider disableRender() {
        return null;
    }

    @Override
    public ICatchIStreamStablization getStreamStablization() {
        return null;
    }

    public void releaseResource() {
    }
}
