package com.alvaza.utils.timeline;

import android.media.MediaCodecInfo;

import com.alvaza.internal.editor.modal.MediaInfo;
import com.alvaza.models.VideoConfig;

/**
 * Encoder profiles: the profile and level every device's encoder supports for the chosen codec.
 */
public class ProfileUtils {

    /** H.264 Baseline 3.1, or HEVC Main 3.1. */
    public static void setDefaultProfile(MediaInfo mediaInfo) {
        if (mediaInfo.getEncoderType() == VideoConfig.ENCODER_TYPE_H265_HEVC) {
            mediaInfo.setProfileLevel(MediaCodecInfo.CodecProfileLevel.HEVCProfileMain,
                    MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31);
        } else {
            mediaInfo.setProfileLevel(MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline,
                    MediaCodecInfo.CodecProfileLevel.AVCLevel31);
        }
    }
}
