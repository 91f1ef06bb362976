package com.alvaza.recorder;

/**
 * The preview's main layer: the media placed on the recording.
 */
public class MainLayer extends BaseLayer {
    public MainLayer(RecorderPreviewUtil preview) {
        super(preview);
    }
}
