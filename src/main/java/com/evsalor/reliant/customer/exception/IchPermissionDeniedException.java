package com.evsalor.reliant.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchPermissionDeniedException extends RuntimeException {
    public IchPermissionDeniedException() {
    }

    public IchPermissionDeniedException(String message) {
        super(message);
    }
}
