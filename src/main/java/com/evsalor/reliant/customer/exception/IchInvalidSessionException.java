package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchInvalidSessionException extends RuntimeException {
    public IchInvalidSessionException() {
    }

    public IchInvalidSessionException(String message) {
        super(message);
    }
}
