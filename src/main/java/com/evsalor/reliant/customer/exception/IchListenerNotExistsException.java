package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchListenerNotExistsException extends RuntimeException {
    public IchListenerNotExistsException() {
    }

    public IchListenerNotExistsException(String message) {
        super(message);
    }
}
