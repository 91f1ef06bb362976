package com.alvaza.exception;

/**
 * A media, scene or setting handed to the engine that it cannot use.
 */
public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
