package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchNotSupportedException extends RuntimeException {
    public IchNotSupportedException() {
    }

    public IchNotSupportedException(String message) {
        super(message);
    }
}
