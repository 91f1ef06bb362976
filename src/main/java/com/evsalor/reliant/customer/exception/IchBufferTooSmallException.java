package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchBufferTooSmallException extends RuntimeException {
    public IchBufferTooSmallException() {
    }

    public IchBufferTooSmallException(String message) {
        super(message);
    }
}
