package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchNoSuchFileException extends RuntimeException {
    public IchNoSuchFileException() {
    }

    public IchNoSuchFileException(String message) {
        super(message);
    }
}
