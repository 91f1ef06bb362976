/*
 * Plays one ICatchFile with play, pause, resume, stop and seek, and reports its length and
 * streaming state. It also offers disableRender for app-side decoding and a stabilisation handle.
 */
package com.evsalor.pancam.customer;

import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.stream.ICatchIStreamStablization;

/**
 * Playing a camera video.
 */
public interface ICatchIPancamVideoPlayback {
    boolean play(ICatchFile file, boolean disableAudio, boolean fromRemote);

    boolean pause();

    boolean resume();

    boolean stop();

    boolean seek(double position);

    double getLength();

    boolean isStreamingOn();

    ICatchIStreamProvider disableRender();

    ICatchIStreamStablization getStreamStablization();
}
