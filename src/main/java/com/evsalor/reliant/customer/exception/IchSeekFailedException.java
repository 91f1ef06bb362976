package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchSeekFailedException extends RuntimeException {
    public IchSeekFailedException() {
    }

    public IchSeekFailedException(String message) {
        super(message);
    }
}
