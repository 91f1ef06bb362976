package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchStreamNotRunningException extends RuntimeException {
    public IchStreamNotRunningException() {
    }

    public IchStreamNotRunningException(String message) {
        super(message);
    }
}
