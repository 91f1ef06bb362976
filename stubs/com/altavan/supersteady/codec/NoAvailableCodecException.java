// Stand-in for the super-steady engine's codec error (a native stabilisation engine, not rebuilt).
package com.altavan.supersteady.codec;

public class NoAvailableCodecException extends Exception {
    public NoAvailableCodecException(String message) {
        super(message);
    }
}
