package com.alvaza.utils.timeline;

import android.graphics.RectF;

import com.alvaza.VirtualVideo;

/**
 * Maps a rect given in fractions of the frame (0..1) onto a frame size.
 */
public class RectMapper {
    public static RectF map(RectF rect, VirtualVideo.Size size) {
        return new RectF(rect.left * size.width, rect.top * size.height, rect.right * size.width,
                rect.bottom * size.height);
    }
}
