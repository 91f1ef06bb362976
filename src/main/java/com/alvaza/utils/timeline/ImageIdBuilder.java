package com.alvaza.utils.timeline;

import android.graphics.Color;
import android.graphics.Rect;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.MediaObject;

/**
 * The colour behind a media background: clear when scenes are combined (the scene below shows),
 * black otherwise.
 */
public class ImageIdBuilder {
    public static int build(boolean isBuild, MediaObject media, ImageObject image, boolean combination, Rect rect,
                            Rect sceneRect) {
        return combination ? Color.TRANSPARENT : Color.BLACK;
    }
}
