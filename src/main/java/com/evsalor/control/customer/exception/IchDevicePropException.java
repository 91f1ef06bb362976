package com.evsalor.control.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchDevicePropException extends RuntimeException {
    public IchDevicePropException() {
    }

    public IchDevicePropException(String message) {
        super(message);
    }
}
