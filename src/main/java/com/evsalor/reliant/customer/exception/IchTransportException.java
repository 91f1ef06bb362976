package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchTransportException extends RuntimeException {
    public IchTransportException() {
    }

    public IchTransportException(String message) {
        super(message);
    }
}
