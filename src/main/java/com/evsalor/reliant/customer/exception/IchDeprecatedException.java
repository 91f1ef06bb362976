package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchDeprecatedException extends RuntimeException {
    public IchDeprecatedException() {
    }

    public IchDeprecatedException(String message) {
        super(message);
    }
}
