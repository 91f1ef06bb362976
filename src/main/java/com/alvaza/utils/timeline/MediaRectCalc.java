package com.alvaza.utils.timeline;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.MiscUtils;

/**
 * Where a media shows in the frame: its show rect (fractions of the frame) mapped onto the
 * target rect, or, without one, the media's aspect ratio fitted into the target rect.
 */
public class MediaRectCalc {
    public static RectF compute(boolean skipRects, MediaObject media, ImageObject image, boolean keepImageRects,
                                Rect rect, Rect targetRect) {
        Rect frame = targetRect != null ? targetRect : rect;
        RectF bounds;
        RectF show = media.getShowRectF();
        if (frame == null) {
            bounds = new RectF();
        } else if (show != null && !show.isEmpty()) {
            bounds = new RectF(frame.left + show.left * frame.width(), frame.top + show.top * frame.height(),
                    frame.left + show.right * frame.width(), frame.top + show.bottom * frame.height());
        } else if (media.getWidth() > 0 && media.getHeight() > 0) {
            bounds = new RectF(MiscUtils.buildSize((float) media.getWidth() / media.getHeight(), frame));
        } else {
            bounds = new RectF(frame);
        }
        if (!skipRects && !keepImageRects) {
            image.setRects(bounds, null);
        }
        return bounds;
    }
}
