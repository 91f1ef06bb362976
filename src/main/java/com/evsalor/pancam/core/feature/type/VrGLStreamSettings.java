/*
 * Pairs an audio format with a video format and serializes them as a JSON object. The "audio" and
 * "video" values are each the string returned by that format's own toString, and fromString hands
 * these strings to each format's fromString. getMineType separately maps numeric codec values to
 * MIME strings.
 */
package com.evsalor.pancam.core.feature.type;

import com.evsalor.reliant.customer.type.ICatchAudioFormat;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

import org.json.JSONException;

import org.json.JSONObject;

public class VrGLStreamSettings {

    public static final String PAN_MINE_CODE_HEVC   = "video/hevc";
    public static final String PAN_MINE_CODE_H264   = "video/avc";
    /**
     * RGBA and I420 share the same MIME string, so that string alone cannot tell the two codecs
     * apart.
     */
    public static final String PAN_MINE_CODE_RGBA   = "video/raw";
    public static final String PAN_MINE_CODE_I420   = "video/raw";
    public static final String PAN_MINE_CODE_JPEG   = "video/jpeg";
    public static final String PAN_MINE_CODE_PCM    = "audio/raw";

    private ICatchAudioFormat audioFormat;
    private ICatchVideoFormat videoFormat;

    public VrGLStreamSettings() {
        // The default codec values 144 and 41 map through getMineType to "audio/raw" and
        // "video/avc".
        audioFormat = new ICatchAudioFormat(144, 44100, 2, 16);
        videoFormat = new ICatchVideoFormat(41, 1920, 1080, 30);
    }

    /**
     * A missing "audio" or "video" key, or text that is not JSON, makes this return null.
     */
    public static VrGLStreamSettings fromString(String text) {
        JSONObject root = null;
        try {
            root = new JSONObject(text);
            ICatchVideoFormat videoSettings = ICatchVideoFormat.fromString(root.getString("video"));
            ICatchAudioFormat audioSettings = ICatchAudioFormat.fromString(root.getString("audio"));
            return new VrGLStreamSettings(audioSettings, videoSettings);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            root.put("audio", audioFormat.toString());
            root.put("video", videoFormat.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return root.toString();
    }


    public VrGLStreamSettings(ICatchAudioFormat audioFormat, ICatchVideoFormat videoFormat) {
        this.audioFormat = audioFormat;
        this.videoFormat = videoFormat;
    }

    /**
     * Codec 149 and codec 150 both return "video/raw". Any codec not listed here, such as 0,
     * returns null.
     */
    public static String getMineType(int codec) {
        String mine = null;
        switch (codec) {
            case 49:
                mine = PAN_MINE_CODE_HEVC;
                break;
            case 41:
                mine = PAN_MINE_CODE_H264;
                break;
            case 149:
                mine = PAN_MINE_CODE_RGBA;
                break;
            case 150:
                mine = PAN_MINE_CODE_I420;
                break;
            case 144:
                mine = PAN_MINE_CODE_PCM;
                break;
            case 64:
                mine = PAN_MINE_CODE_JPEG;
                break;
            default:
                mine = null;
                break;
        }
        return mine;
    }

    public ICatchAudioFormat getAudioFormat() {
        return audioFormat;
    }

    public ICatchVideoFormat getVideoFormat() {
        return videoFormat;
    }

    public void setAudioFormat(ICatchAudioFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setVideoFormat(ICatchVideoFormat videoFormat) {
        this.videoFormat = videoFormat;
    }
}
