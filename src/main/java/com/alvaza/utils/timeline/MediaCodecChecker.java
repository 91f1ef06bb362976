package com.alvaza.utils.timeline;

import android.content.Context;
import android.media.MediaCodecList;

/**
 * Looks up the device's media codecs once, before the recorder uses them; the listener (may be
 * null) is told when done.
 */
public class MediaCodecChecker {
    private static int codecCount = -1;

    public static synchronized void init(Context context, Runnable listener) {
        if (codecCount < 0) {
            codecCount = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos().length;
        }
        if (listener != null) {
            listener.run();
        }
    }
}
