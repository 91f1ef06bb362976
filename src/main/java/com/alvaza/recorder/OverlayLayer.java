package com.alvaza.recorder;

/**
 * The preview's overlay layer: AE fragments and pictures over the camera.
 */
public class OverlayLayer extends BaseLayer {
    public OverlayLayer(RecorderPreviewUtil preview) {
        super(preview);
    }
}
