package com.alvaza.internal.editor.modal;

import android.graphics.Rect;

/**
 * Places content of an aspect ratio (width / height) in a surface: fit shows all of it with bars,
 * fill covers the surface and crops the overflow; both centre it.
 */
public class ViewportMath {

    public static void fitViewport(int width, int height, float aspectRatio, Rect out) {
        if ((float) width / height > aspectRatio) {
            int w = Math.round(height * aspectRatio);
            out.set((width - w) / 2, 0, (width - w) / 2 + w, height);
        } else {
            int h = Math.round(width / aspectRatio);
            out.set(0, (height - h) / 2, width, (height - h) / 2 + h);
        }
    }

    public static void fillViewport(float aspectRatio, int width, int height, Rect out) {
        if ((float) width / height > aspectRatio) {
            int h = Math.round(width / aspectRatio);
            out.set(0, (height - h) / 2, width, (height - h) / 2 + h);
        } else {
            int w = Math.round(height * aspectRatio);
            out.set((width - w) / 2, 0, (width - w) / 2 + w, height);
        }
    }
}
