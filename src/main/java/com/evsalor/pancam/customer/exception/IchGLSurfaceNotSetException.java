package com.evsalor.pancam.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchGLSurfaceNotSetException extends RuntimeException {
    public IchGLSurfaceNotSetException() {
    }

    public IchGLSurfaceNotSetException(String message) {
        super(message);
    }
}
