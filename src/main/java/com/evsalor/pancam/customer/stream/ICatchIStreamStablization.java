package com.evsalor.pancam.customer.stream;

/**
 * Stream stabilisation.
 */
public interface ICatchIStreamStablization {
}
