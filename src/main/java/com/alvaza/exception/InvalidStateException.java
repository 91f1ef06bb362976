package com.alvaza.exception;

/**
 * A call the engine cannot serve in its current state (not initialised, nothing built ...).
 */
public class InvalidStateException extends Exception {
    public InvalidStateException(String message) {
        super(message);
    }
}
