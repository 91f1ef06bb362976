package com.alvaza.utils.timeline;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;

/**
 * Gives a picture its media's look: shown, flipped when the media is, and its rotation.
 */
public class ImageAttributes {
    public static void apply(ImageObject image, MediaObject media) {
        FlipType flipType = media.getFlipType();
        image.configure(true, flipType != null && flipType != FlipType.FLIP_TYPE_NONE);
        image.setRotation(media.getAngle());
    }
}
