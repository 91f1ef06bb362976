package com.altavan.sportdv.exception;

/**
 * The camera's firmware is older than the lowest version the app still works with; the user has
 * to update it before connecting.
 */
public class LowerMinimumVersionException extends RuntimeException {
}
