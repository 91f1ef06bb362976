package com.alvaza.recorder.modal;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.recorder.RecorderPreviewUtil;

/**
 * The preview item that composes its source items into one picture.
 */
public class Compositor extends VisualItem {
    private final VisualItem[] sources;

    private Compositor(RecorderPreviewUtil preview, VisualItem[] sources) {
        super(new ImageObject(0, 0, 0), preview);
        this.sources = sources;
    }

    public static Compositor create(RecorderPreviewUtil preview, VisualItem[] sources) {
        return new Compositor(preview, sources);
    }

    /** Makes the composed picture draw again from its sources. */
    public void flush() {
        visual.markDirty(2);
    }
}
