package com.alvaza.utils.timeline;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.MediaObject;

import java.util.List;

/**
 * Binds a media's effect layers to the pictures built for it: they are drawn through their
 * effects, and the media keeps the last one as its picture.
 */
public class LayerBinder {
    public static void bind(MediaObject media, float outputAspectRatio, List<ImageObject> images) {
        for (ImageObject image : images) {
            if (image != null) {
                image.setDrawMode(1);
                media.bindImageObjectInternal(image, outputAspectRatio);
            }
        }
    }
}
