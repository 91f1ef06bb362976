/*
 * Holds video output settings for encoding on top of the audio settings from AudioConfig, and
 * writes nearly all of them straight into one MediaInfo object that getVideoConfiguration hands
 * out. Setters clamp size, bit rate and frame rate before storing them. setEncoderType picks a
 * codec type and then a matching profile through setEncoderProfile. Codec support is read from
 * MediaCodecList: isSupportH265 decides whether HEVC can be kept, and the static AVC profile list
 * is filled only when checkEncoderProfile is called, so real device profiles are used only if it
 * runs before setEncoderType or setEncoderProfile.
 */
package com.alvaza.models;

import android.annotation.SuppressLint;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.alvaza.AlvaZa;
import com.alvaza.internal.editor.modal.MediaInfo;
import com.alvaza.utils.timeline.ProfileUtils;

/**
 * 视频的整体配置
 */

public class VideoConfig extends AudioConfig {

    /**
     * 编码类型
     */
    public static final int ENCODER_TYPE_H264_AVC = 0;
    /**
     * Values accepted by setEncoderType, whose range check runs from the AVC value to the HEVC
     * value inclusive.
     */
    public static final int ENCODER_TYPE_H265_HEVC = 2;

    /**
     * 编码profile
     */
    public static final int ENCODER_PROFILE_BASELINE = 1;
    public static final int ENCODER_PROFILE_MAIN = 2;
    public static final int ENCODER_PROFILE_HIGH = 3;

    /**
     * Output width/height ratio: -1 means derive it from the stored width and height, and 0 means
     * follow the source video; setVideoSize resets it to -1 whenever both sides are positive.
     */
    private float aspectRatio = -1.0f;
    /**
     * Backing store for almost every setting; created in the constructor and returned as is by
     * getVideoConfiguration, so edits made through that reference change this config.
     */
    private MediaInfo mediaInfo;
    private boolean calcSquareSize = false;
    private String videoDescription;
    /**
     * Cached AVC profile/level list, filled only by checkEncoderProfile; until then (or with no
     * AVC encoder) setEncoderProfile finds no profile in it.
     */
    private static MediaCodecInfo.CodecProfileLevel[] encoderProfileLevels = null;

    @SuppressLint("NewApi")
    private MediaCodecInfo.CodecProfileLevel findProfileLevel(
            MediaCodecInfo.CodecProfileLevel[] pls, int profile) {
        // Scans the whole array and keeps the last entry whose profile matches, so when a device
        // lists one profile at several levels the later entry's level wins; null if none match.
        MediaCodecInfo.CodecProfileLevel result = null;
        for (MediaCodecInfo.CodecProfileLevel pl : pls) {
            if (pl.profile == profile) {
                result = pl;
            }
        }
        return result;
    }


    /**
     * Loads the AVC list at most once per process; a null result (no AVC encoder) leaves the field
     * null, so the next call searches again.
     */
    public static void checkEncoderProfile() {
        if (encoderProfileLevels == null) {
            encoderProfileLevels = loadProfileLevels(MediaFormat.MIMETYPE_VIDEO_AVC);
        }
    }

    // 读取媒体编码支持的配置
    private static MediaCodecInfo.CodecProfileLevel[] loadProfileLevels(String mime) {
        MediaCodecInfo.CodecProfileLevel[] result = null;
        // Stops at the first encoder whose supported types match mime ignoring case and returns
        // its profile levels; returns null when no encoder matches.
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }

            String[] types = info.getSupportedTypes();
            for (String type : types) {
                if (mime.equalsIgnoreCase(type)) {
                    result = info.getCapabilitiesForType(mime).profileLevels;
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Same search as loadProfileLevels, but returns the first matching encoder's video
     * capabilities, or null if no encoder supports mime.
     */
    public static MediaCodecInfo.VideoCapabilities getEncoderVideoCapabilities(String mime) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            String[] types = info.getSupportedTypes();
            for (String type : types) {
                if (mime.equalsIgnoreCase(type)) {
                    MediaCodecInfo.CodecCapabilities c = info.getCapabilitiesForType(mime);
                    return c.getVideoCapabilities();
                }
            }
        }

        return null;
    }

    public VideoConfig() {
        mediaInfo = new MediaInfo();
        // Hardware decoding is on unless AlvaZa forces the software decoder.
        if (AlvaZa.isForceSWDecoder()) {
            enableHWDecoder(false);
        } else {
            enableHWDecoder(true);
        }

        // Ratio 0 means follow the source; this also stores width 640 with height 0, which
        // setVideoSize passes through unclamped.
        setAspectRatio(0.00f);
        setEncoderType(ENCODER_TYPE_H264_AVC);
        // Runs last, so whatever it writes into mediaInfo replaces the baseline profile chosen by
        // setEncoderType above.
        ProfileUtils.setDefaultProfile(mediaInfo);
    }

    public VideoConfig(boolean flag) {
        // Full default setup runs first, then the flag is stored on mediaInfo.
        this();
        mediaInfo.setFlag(flag);
    }

    public VideoConfig enableHWDecoder(boolean enable) {
        mediaInfo.setEnableHWDecoder(enable);
        return this;
    }

    public VideoConfig enableHWEncoder(boolean enable) {
        mediaInfo.setEnableHWEncoder(enable);
        return this;
    }

    /**
     * @return: width / height
     */
    public float getAspectRatio() {

        // With both sides positive, the stored ratio is left as is; otherwise a negative ratio is
        // reset to 0 because there is no size to derive it from. Example: after setVideoSize(1280,
        // 720) the ratio is -1, so 1280 / 720 ≈ 1.78 is returned.
        if (mediaInfo.getWidth() > 0 && mediaInfo.getHeight() > 0) {

        } else if (aspectRatio < 0)
            aspectRatio = 0.0f;

        return aspectRatio >= 0 ? aspectRatio : (float) mediaInfo.getWidth()
                / mediaInfo.getHeight();
    }

    /**
     * @return background color
     */
    public int getBackgroundColor() {
        return mediaInfo.getBackgroundColor();
    }

    /**
     * @return i frame interval
     */
    public int getKeyFrameTime() {
        return mediaInfo.getKeyFrameTime();

    }

    public MediaInfo getVideoConfiguration() {
        return mediaInfo;
    }

    /**
     * @return bit rate
     */
    public int getVideoEncodingBitRate() {
        return mediaInfo.getBitRate();
    }

    /**
     * @return frame rate
     */
    public int getVideoFrameRate() {
        return mediaInfo.getFrameRate();
    }

    /**
     * @return video height
     */
    public int getVideoHeight() {
        return mediaInfo.getHeight();
    }

    /**
     * @return video width
     */
    public int getVideoWidth() {
        return mediaInfo.getWidth();
    }

    /**
     * @return if the video exist audio
     */
    public boolean hasAudio() {
        return mediaInfo.hasAudio();
    }

    /**
     * @return whether or not enable hw decoder
     */
    public boolean isEnableHWDecoder() {
        return mediaInfo.isEnableHWDecoder();
    }

    /**
     * @return whether or not enable hw encoder
     */
    public boolean isEnableHWEncoder() {
        return mediaInfo.isEnableHWEncoder();
    }

    /**
     * @return whether or not optimize for network
     */
    public boolean isOptimizeForNet() {
        return mediaInfo.isOptimizeForNet();
    }

    /**
     * 设置是否计算正方形尺寸
     */
    @Deprecated
    public VideoConfig setCalcSquareSize(boolean b) {
        calcSquareSize = b;
        return this;
    }

    /**
     * 是否需要计算正方形尺寸
     */
    public boolean isCalcSquareSize() {
        return calcSquareSize;
    }

    /**
     * 设置视频输出比例,设置为0.00f表示适应源视频的比例,小于0的值将被忽略
     *
     * @param resolve 参考尺寸,最小为2
     */
    public VideoConfig setAspectRatio(int resolve, float aspectRatio) {
        // A negative ratio is ignored entirely, leaving ratio and size unchanged. Otherwise the
        // reference size becomes the width with height 0; e.g. setAspectRatio(1, 1.5f) stores 1.5
        // and size 2x0. Height 0 takes setVideoSize's pass-through branch, so the width is not
        // capped at 3840 and the ratio is not reset to -1.
        if (aspectRatio >= 0.00f) {
            this.aspectRatio = aspectRatio;
            setVideoSize(Math.max(resolve, 2), 0);
        }
        return this;
    }

    public VideoConfig setAspectRatio(float aspectRatio) {
        return setAspectRatio(640, aspectRatio);
    }

    /**
     * 设置背景色
     */
    public void setBackgroundColor(int backgroundColor) {
        mediaInfo.setBackgroundColor(backgroundColor);
    }

    /**
     * 设置H264编码的profile,找不到对应的配置时使用baseline
     */
    public void setEncoderProfile(int profileValue) {
        // Only the AVC branch assigns profile and level; for any other encoder type both stay 0,
        // so the ProfileUtils default is applied below.
        int profile = 0, level = 0;
        if (mediaInfo.getEncoderType() == ENCODER_TYPE_H264_AVC) {
            switch (profileValue) {
                case ENCODER_PROFILE_MAIN:
                    profile = MediaCodecInfo.CodecProfileLevel.AVCProfileMain;
                    break;
                case ENCODER_PROFILE_HIGH:
                    profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
                    break;
                default:
                case ENCODER_PROFILE_BASELINE:
                    profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
                    break;
            }
            // Looks the requested profile up in the list loaded by checkEncoderProfile, taking the
            // level the device reports for it.
            MediaCodecInfo.CodecProfileLevel pl = encoderProfileLevels == null ? null : findProfileLevel(
                    encoderProfileLevels, profile);
            // When the device lists no such profile (or no list was loaded), baseline at level 1 is used.
            if (pl == null) {
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel1;
            } else {
                level = pl.level;
            }

        }

        if (0 == profile || 0 == level) {// 无可用的profile/level时使用默认配置
            ProfileUtils.setDefaultProfile(mediaInfo);
        } else {
            mediaInfo.setProfileLevel(profile, level);
        }
    }

    /**
     * 设置编码类型,不支持H265时使用H264
     */
    public boolean setEncoderType(int type) {
        // Values outside 0..2 are rejected with false and nothing changes. HEVC is replaced by AVC
        // when no HEVC encoder exists. The stored type then drives the default profile: baseline
        // for AVC, and main for HEVC, which setEncoderProfile turns into the ProfileUtils
        // defaults.
        if (type >= ENCODER_TYPE_H264_AVC && type <= ENCODER_TYPE_H265_HEVC) {
            if (type == ENCODER_TYPE_H265_HEVC) {
                if (!isSupportH265())
                    type = ENCODER_TYPE_H264_AVC;

            }
            mediaInfo.setEncoderType(type);
            /**
             * 设置默认的profile
             */
            if (type == ENCODER_TYPE_H264_AVC)
                setEncoderProfile(ENCODER_PROFILE_BASELINE);
            else if (type == ENCODER_TYPE_H265_HEVC)
                setEncoderProfile(ENCODER_PROFILE_MAIN);
            return true;
        }
        return false;
    }

    /**
     * 设置关键帧间隔
     */
    public VideoConfig setKeyFrameTime(int frameTime) {
        mediaInfo.setKeyFrameTime(frameTime);
        return this;
    }

    /**
     * 优化生成的视频结构,适合发布到网络的视频
     */
    public VideoConfig setOptimizeForNet(boolean optimize) {
        mediaInfo.setOptimizeForNet(optimize);
        return this;
    }

    /**
     * 设置视频码率,最大为500000000
     */
    public VideoConfig setVideoEncodingBitRate(int videoEncodingBitRate) {
        // Caps only the upper end; zero or negative rates are stored unchanged.
        mediaInfo.setBitRate(Math.min(500000000, videoEncodingBitRate));
        return this;
    }

    /**
     * 设置视频帧率,最大为60
     */
    public VideoConfig setVideoFrameRate(int videoFrameRate) {
        // Caps only the upper end, e.g. 120 becomes 60; values below 1 are not raised.
        mediaInfo.setFrameRate(Math.min(60, videoFrameRate));
        return this;
    }

    /**
     * 设置视频输出大小,宽高限制在2到3840之间
     * 如果只想修改比例,请使用{@link #setAspectRatio(float)}
     */
    public VideoConfig setVideoSize(int width, int height) {
        // If either side is non-positive, both values are stored raw and the current ratio is
        // kept; setAspectRatio relies on this to record a reference width. Otherwise both sides
        // are clamped to 2..3840 (e.g. 5000x1 becomes 3840x2), and the ratio is reset to -1 so
        // getAspectRatio derives it from the size.
        if (width <= 0 || height <= 0) {
            mediaInfo.setVideoSize(width, height);
        } else {
            width = Math.max(2, Math.min(3840, width));
            height = Math.max(2, Math.min(3840, height));
            mediaInfo.setVideoSize(width, height);
            aspectRatio = -1;
        }
        return this;
    }

    /**
     * 是否支持H265编码
     */
    static public boolean isSupportH265() {
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo codecInfo = null;
        // The loop condition ends the scan as soon as one encoder lists the HEVC MIME type,
        // compared ignoring case.
        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (MediaFormat.MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(type)) {
                    codecInfo = info;
                    break;
                }
            }
        }

        return codecInfo != null;
    }

    /**
     * 设置视频描述
     */
    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    /**
     * 获取视频描述
     */
    public String getVideoDescription() {
        return videoDescription;
    }


    @Override
    public String toString() {
        // Uses the raw ratio field rather than getAspectRatio, so -1 or 0 can appear here.
        return super.toString() + " video:" + aspectRatio + " vc:" + mediaInfo
                + " ,audio:" + this.getAudioConfiguration();
    }
}
