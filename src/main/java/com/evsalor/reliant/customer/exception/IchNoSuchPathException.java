package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchNoSuchPathException extends RuntimeException {
    public IchNoSuchPathException() {
    }

    public IchNoSuchPathException(String message) {
        super(message);
    }
}
