package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchInvalidArgumentException extends RuntimeException {
    public IchInvalidArgumentException() {
    }

    public IchInvalidArgumentException(String message) {
        super(message);
    }
}
