package com.alvaza.recorder;

/**
 * What a native recorder error code means: the code reported to the app and its message.
 */
class ErrorInfo {
    final int code;
    final String message;

    private ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    private static final ErrorInfo[] KNOWN = {
            new ErrorInfo(-4, "Recording..."),
            new ErrorInfo(-7, "shooting..."),
            new ErrorInfo(-28, "recorder not active"),
            new ErrorInfo(-101, "no camera permission"),
            new ErrorInfo(-202, "recorder busy in another mode"),
    };

    /** null for a code the recorder does not name. */
    static ErrorInfo lookup(int code) {
        for (ErrorInfo info : KNOWN) {
            if (info.code == code) {
                return info;
            }
        }
        return null;
    }
}
