package com.alvaza.graphics;

/**
 * A fill of the engine's drawing (a gradient).
 */
public interface Shader {

    /** How a fill continues past its ends. */
    enum TileMode {
        CLAMP, REPEAT, MIRROR;

        android.graphics.Shader.TileMode toAndroid() {
            return android.graphics.Shader.TileMode.valueOf(name());
        }
    }
}
