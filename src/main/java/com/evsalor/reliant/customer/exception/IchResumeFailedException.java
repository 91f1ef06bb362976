package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchResumeFailedException extends RuntimeException {
    public IchResumeFailedException() {
    }

    public IchResumeFailedException(String message) {
        super(message);
    }
}
