package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchPauseFailedException extends RuntimeException {
    public IchPauseFailedException() {
    }

    public IchPauseFailedException(String message) {
        super(message);
    }
}
