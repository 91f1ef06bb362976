package com.alvaza.recorder.modal;

import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.recorder.RecorderPreviewUtil;

/**
 * A preview item of a special (timed) picture.
 */
public class SpecialVisualItem extends VisualItem {
    public SpecialVisualItem(VisualM visual, RecorderPreviewUtil preview) {
        super(visual, preview);
    }
}
