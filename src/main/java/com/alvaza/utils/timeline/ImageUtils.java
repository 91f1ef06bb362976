package com.alvaza.utils.timeline;

import android.graphics.PointF;
import android.graphics.Rect;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.MediaObject;

/**
 * Helpers for the pictures built from media.
 */
public class ImageUtils {

    /** The picture keeps the media it was built from as its user data. */
    public static void linkImage(MediaObject mediaObject, ImageObject imageObject) {
        imageObject.setUserData(mediaObject);
    }

    /** An opacity of 0..1 as 0..255; e.g. 0.5 gives 128. */
    public static int toAlpha(float alpha) {
        return Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
    }

    /** A point given in fractions of the rect (0..1) as a point in the rect's coordinates. */
    public static PointF mapPoint(PointF point, Rect rect) {
        return new PointF(rect.left + point.x * rect.width(), rect.top + point.y * rect.height());
    }
}
