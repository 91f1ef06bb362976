/*
 * A linear gradient usable as the engine's Shader; its tile mode maps to Android's by enum name.
 */
package com.alvaza.graphics;

/**
 * A straight gradient fill.
 */
public class LinearGradient extends android.graphics.LinearGradient implements Shader {
    public LinearGradient(float x0, float y0, float x1, float y1, int[] colors, float[] positions,
                          Shader.TileMode tile) {
        super(x0, y0, x1, y1, colors, positions, tile.toAndroid());
    }
}
