package com.evsalor.pancam.customer.stream;

import com.evsalor.reliant.customer.type.ICatchVideoFormat;

/**
 * Hands the stream to the app's own decoder.
 */
public interface ICatchIStreamProvider {
    ICatchVideoFormat getVideoFormat();

    boolean containsAudioStream();
}
