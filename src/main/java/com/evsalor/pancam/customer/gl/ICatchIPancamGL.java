package com.evsalor.pancam.customer.gl;

/**
 * GL rendering of a stream.
 */
public interface ICatchIPancamGL {
}
