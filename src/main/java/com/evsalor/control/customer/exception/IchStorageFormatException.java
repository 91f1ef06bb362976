package com.evsalor.control.customer.exception;

/**
 * Thrown by the camera SDK when a call fails this way.
 */
public class IchStorageFormatException extends RuntimeException {
    public IchStorageFormatException() {
    }

    public IchStorageFormatException(String message) {
        super(message);
    }
}
