package com.evsalor.pancam.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchGLFormatNotSupportedException extends RuntimeException {
    public IchGLFormatNotSupportedException() {
    }

    public IchGLFormatNotSupportedException(String message) {
        super(message);
    }
}
