package com.altavan.xdvlib;

/**
 * Where the app keeps the camera's file database.
 */
public final class CCGlobal {
    /** Set by the camera class before the tool uses it. */
    public static String MAIN_DIR;

    private CCGlobal() {
    }
}
