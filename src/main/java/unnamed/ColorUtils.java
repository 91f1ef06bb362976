/*
 * Unpacks each 8-bit ARGB channel to a 0..1 float and moves the colour channels into linear light
 * with the sRGB transfer curve. It blends them there, then converts back and repacks.
 */
package unnamed;

/**
 * Color interpolation in linear color space.
 */
public class ColorUtils {

    public static float srgbToLinear(float color) {
        // Linear below the threshold and power 2.4 above it; for example, 0.5 maps to about 0.214.
        return color <= 0.04045f ? color / 12.92f : (float) Math.pow((color + 0.055f) / 1.055f, 2.4f);
    }

    public static float linearToSrgb(float color) {
        return color <= 0.0031308f ? color * 12.92f : (float) (1.055f * Math.pow(color, 1f / 2.4f) - 0.055f);
    }

    public static int interpolateColor(float percentEnd, int startColor, int endColor) {
        // Equal colours skip the round trip, so the exact input comes back.
        if (startColor == endColor)
            return startColor;

        // Alpha is not gamma-encoded, so it is scaled and blended without conversion.
        float startA = ((startColor >> 24) & 0xff) / 255f;
        float startR = srgbToLinear(((startColor >> 16) & 0xff) / 255f);
        float startG = srgbToLinear(((startColor >> 8) & 0xff) / 255f);
        float startB = srgbToLinear((startColor & 0xff) / 255f);

        float endA = ((endColor >> 24) & 0xff) / 255f;
        float endR = srgbToLinear(((endColor >> 16) & 0xff) / 255f);
        float endG = srgbToLinear(((endColor >> 8) & 0xff) / 255f);
        float endB = srgbToLinear(((endColor & 0xff)) / 255f);

        float a = (startA + percentEnd * (endA - startA));
        float r = linearToSrgb(startR + percentEnd * (endR - startR)) * 255f;
        float g = linearToSrgb(startG + percentEnd * (endG - startG)) * 255f;
        float b = linearToSrgb(startB + percentEnd * (endB - startB)) * 255f;

        // Black to white at 0.5 gives linear 0.5, which re-encodes to about 188 per channel, so
        // the result is 0xFFBCBCBC.
        return Math.round(a * 255f) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
