package com.alvaza.base.gallery;

import android.graphics.Bitmap;

/**
 * Filters pictures through a colour lookup table: a 512x512 picture of 8x8 cells of 64x64, each
 * cell one blue level with red across and green down.
 */
public class PhotoProcessing {

    /** The filtered copy of src; intensity (0..1) mixes it with the original. */
    public static Bitmap filterPhotoLookup(Bitmap src, Bitmap lookup, float intensity) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] table = new int[512 * 512];
        lookup.getPixels(table, 0, 512, 0, 0, 512, 512);
        float mix = Math.max(0f, Math.min(1f, intensity));
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;
            int cell = b * 63 / 255;
            int x = (cell % 8) * 64 + r * 63 / 255;
            int y = (cell / 8) * 64 + g * 63 / 255;
            int mapped = table[y * 512 + x];
            int mr = (int) (r + (((mapped >> 16) & 0xFF) - r) * mix);
            int mg = (int) (g + (((mapped >> 8) & 0xFF) - g) * mix);
            int mb = (int) (b + ((mapped & 0xFF) - b) * mix);
            pixels[i] = (color & 0xFF000000) | (mr << 16) | (mg << 8) | mb;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
