package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchListenerExistsException extends RuntimeException {
    public IchListenerExistsException() {
    }

    public IchListenerExistsException(String message) {
        super(message);
    }
}
