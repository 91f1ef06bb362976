package com.alvaza.utils;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Time and rectangle helpers of the editor.
 */
public class MiscUtils {

    /** Seconds to milliseconds, rounded. */
    public static int s2ms(float seconds) {
        return Math.round(seconds * 1000);
    }

    public static float ms2s(int milliseconds) {
        return milliseconds / 1000f;
    }

    /** The rect scaled about its centre. */
    public static RectF zoomRectF(RectF rect, float scaleX, float scaleY) {
        float halfW = rect.width() * scaleX / 2;
        float halfH = rect.height() * scaleY / 2;
        return new RectF(rect.centerX() - halfW, rect.centerY() - halfH,
                rect.centerX() + halfW, rect.centerY() + halfH);
    }

    /** The largest rect of the aspect ratio (width / height) centred in width x height. */
    public static void fixClipRect(float aspectRatio, int width, int height, Rect out) {
        if ((float) width / height > aspectRatio) {
            int w = Math.round(height * aspectRatio);
            out.set((width - w) / 2, 0, (width - w) / 2 + w, height);
        } else {
            int h = Math.round(width / aspectRatio);
            out.set(0, (height - h) / 2, width, (height - h) / 2 + h);
        }
    }

    /** The largest rect of the aspect ratio centred in bounds. */
    public static Rect buildSize(float aspectRatio, Rect bounds) {
        Rect out = new Rect();
        fixClipRect(aspectRatio, bounds.width(), bounds.height(), out);
        out.offset(bounds.left, bounds.top);
        return out;
    }

    /** PackageManager.PERMISSION_GRANTED (0) when the app holds the permission. */
    public static int checkSelfPermission(android.content.Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
