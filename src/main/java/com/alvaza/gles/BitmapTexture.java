/*
 * Wraps a caller-supplied Bitmap as an uploaded texture, handing it to the superclass through
 * provideBitmap.
 */
package com.alvaza.gles;

import android.graphics.Bitmap;

public class BitmapTexture extends UploadedTexture {
    protected Bitmap bitmap;

    public BitmapTexture(Bitmap bitmap) {
        this(bitmap, false);
    }

    public BitmapTexture(Bitmap bitmap, boolean hasBorder) {
        super(hasBorder);
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap provideBitmap() {
        return bitmap;
    }

    @Override
    public void releaseBitmap(Bitmap bitmap) {
    }

    public Bitmap getBitmap(){
        return bitmap;
    }
    public void setFlipperVertically(boolean flipperVertically) {
        flipVertically = flipperVertically;
    }
}
