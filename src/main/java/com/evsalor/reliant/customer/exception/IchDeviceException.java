package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchDeviceException extends RuntimeException {
    public IchDeviceException() {
    }

    public IchDeviceException(String message) {
        super(message);
    }
}
