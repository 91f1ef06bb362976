package com.evsalor.control.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchCameraModeException extends RuntimeException {
    public IchCameraModeException() {
    }

    public IchCameraModeException(String message) {
        super(message);
    }
}
