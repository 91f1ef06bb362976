package com.alvaza;

/**
 * The video engine's entry: whether the engine is initialised (licence accepted) and its version.
 */
public class AlvaZa {
    /** Version of the engine API these sources were written for. */
    private static final int VERSION_CODE = 1;

    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }
}
