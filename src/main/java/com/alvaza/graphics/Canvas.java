package com.alvaza.graphics;

import android.graphics.Bitmap;

/**
 * A drawing surface of the engine's renderer: custom draws and animated layers draw into it.
 * Here it draws into a picture of its size.
 */
public class Canvas extends android.graphics.Canvas {

    public Canvas(int width, int height) {
        super(Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
    }

    public static native void nativeInit();
}
