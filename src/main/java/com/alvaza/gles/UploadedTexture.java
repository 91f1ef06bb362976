/*
 * Builds a 2D GL texture from a bitmap the subclass supplies, the first time it is bound. onBind
 * takes the bitmap and records its size and whether it is opaque. It then generates a texture
 * name, sets the parameters, uploads the pixels and always hands the bitmap back to the subclass.
 */
package com.alvaza.gles;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A texture whose pixels come from a bitmap, uploaded when it is first bound.
 */
public abstract class UploadedTexture extends BasicTexture {
    protected final boolean hasBorder;
    protected boolean flipVertically;
    private boolean opaque = true;

    protected UploadedTexture(boolean hasBorder) {
        this.hasBorder = hasBorder;
    }

    protected abstract Bitmap provideBitmap();

    protected abstract void releaseBitmap(Bitmap bitmap);

    @Override
    public boolean onBind(GLCanvas canvas) {
        if (isLoaded()) {
            return true;
        }
        // A null bitmap leaves the texture unloaded, so the next bind asks for a bitmap again.
        Bitmap bitmap = provideBitmap();
        if (bitmap == null) {
            return false;
        }
        try {
            setSize(bitmap.getWidth(), bitmap.getHeight());
            opaque = !bitmap.hasAlpha();
            textureId = canvas.getGLId().generateTexture();
            canvas.setTextureParameters(this);
            GLUtils.texImage2D(getTarget(), 0, bitmap, 0);
        } finally {
            // The bitmap is released even when the upload throws; the state then stays unloaded.
            releaseBitmap(bitmap);
        }
        state = STATE_LOADED;
        attachCanvas(canvas);
        return true;
    }

    @Override
    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public boolean isFlippedVertically() {
        return flipVertically;
    }

    @Override
    public boolean isOpaque() {
        return opaque;
    }
}
