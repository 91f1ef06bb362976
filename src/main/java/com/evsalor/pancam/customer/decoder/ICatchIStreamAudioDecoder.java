package com.evsalor.pancam.customer.decoder;

/**
 * An app-side audio decoder.
 */
public interface ICatchIStreamAudioDecoder {
}
