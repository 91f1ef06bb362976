package com.alvaza.internal.editor;

import android.graphics.SurfaceTexture;

/**
 * A texture the engine reads frames from.
 */
public interface TextureFrameSource {
    SurfaceTexture getSurfaceTexture();
}
