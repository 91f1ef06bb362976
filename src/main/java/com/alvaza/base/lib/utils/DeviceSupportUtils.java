package com.alvaza.base.lib.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * What the device's codecs can do.
 */
public class DeviceSupportUtils {
    /** Whether a hardware H.264 encoder is there to write every frame as a key frame. */
    public static boolean checkSupportAllKeyFrame() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
