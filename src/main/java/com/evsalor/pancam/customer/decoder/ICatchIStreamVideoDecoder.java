package com.evsalor.pancam.customer.decoder;

/**
 * An app-side video decoder.
 */
public interface ICatchIStreamVideoDecoder {
}
