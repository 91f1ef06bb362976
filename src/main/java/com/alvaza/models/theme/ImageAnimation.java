package com.alvaza.models.theme;

import unnamed.SafeJson;

/**
 * A picture animation of a legacy MV template's middle section: when it starts and how long it
 * runs (ms).
 */
public class ImageAnimation {
    private int beginTime;
    private int duration;

    /** Reads "begintime" and "duration" (seconds); null for no entry. */
    public static ImageAnimation parse(SafeJson json) {
        if (json == null) {
            return null;
        }
        ImageAnimation animation = new ImageAnimation();
        animation.beginTime = (int) (json.optDouble("begintime") * 1000);
        animation.duration = (int) (json.optDouble("duration") * 1000);
        return animation;
    }
}
