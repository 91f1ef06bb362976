package com.alvaza.utils.timeline;

import android.graphics.Rect;

import com.alvaza.VirtualVideo;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.Watermark;

/**
 * Places a watermark picture on the video: at its own size in the bottom right corner, scaled
 * down to fit when larger than the video.
 */
public class WatermarkUtils {
    public static void applyWatermarkRect(Watermark watermark, VirtualVideo.Size size, int width, int height,
                                          ImageObject object) {
        float scale = Math.min(1f, Math.min((float) size.width / Math.max(1, width),
                (float) size.height / Math.max(1, height)));
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        object.setRects(new Rect(size.width - w, size.height - h, size.width, size.height), null);
    }
}
