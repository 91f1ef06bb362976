package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchSocketException extends RuntimeException {
    public IchSocketException() {
    }

    public IchSocketException(String message) {
        super(message);
    }
}
