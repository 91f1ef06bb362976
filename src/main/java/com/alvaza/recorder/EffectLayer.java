package com.alvaza.recorder;

/**
 * The preview's layer of filter and blend effects.
 */
public class EffectLayer extends BaseLayer {
    public EffectLayer(RecorderPreviewUtil preview) {
        super(preview);
    }
}
