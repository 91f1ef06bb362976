/*
 * Starts the live stream with parameters and an audio flag, stops it, reports its state, or hands
 * it to app-side decoding.
 */
package com.evsalor.pancam.customer;

import com.evsalor.reliant.customer.type.ICatchStreamParam;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;

/**
 * The live stream.
 */
public interface ICatchIPancamPreview {
    boolean start(ICatchStreamParam param, boolean enableAudio);

    boolean stop();

    boolean isStreamingOn();

    ICatchIStreamProvider disableRender();
}
