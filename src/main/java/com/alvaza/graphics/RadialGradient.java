/*
 * A radial gradient, set by centre and radius, usable as the engine's Shader; its tile mode maps
 * to Android's by name.
 */
package com.alvaza.graphics;

/**
 * A round gradient fill.
 */
public class RadialGradient extends android.graphics.RadialGradient implements Shader {
    public RadialGradient(float centerX, float centerY, float radius, int[] colors, float[] stops,
                          Shader.TileMode tileMode) {
        super(centerX, centerY, radius, colors, stops, tileMode.toAndroid());
    }
}
