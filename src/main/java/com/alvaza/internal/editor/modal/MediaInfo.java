/*
 * Holds the integer and boolean properties of a video as plain fields and hands them to the engine
 * as one int array through toArray. Setters only store values and check nothing; size, and profile
 * with level, are set in pairs. Duration, profile, level, flag, memory limit and audioEnabled have
 * no getters, so toArray is the only way they leave the object.
 */
package com.alvaza.internal.editor.modal;

/**
 * Video properties: read from a media file, or set for an export (size, rate, encoder ...).
 */
public class MediaInfo {
    private int width;
    private int height;
    private int rotation;
    private int duration;
    private int bitRate;
    /**
     * Defaults that a fresh object carries into toArray: 30 for frame rate and 1 for key frame
     * time.
     */
    private int frameRate = 30;
    private int keyFrameTime = 1;
    private int backgroundColor;
    private int encoderType;
    private int profile;
    private int level;
    private boolean flag;
    private int memoryLimit;
    private boolean hasAudio;
    /**
     * Audio and both hardware coders start enabled, so toArray gives 1 for them until they are
     * switched off.
     */
    private boolean audioEnabled = true;
    private boolean enableHWDecoder = true;
    private boolean enableHWEncoder = true;
    private boolean optimizeForNet;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Same effect as setSize; width and height are always written together.
     */
    public void setVideoSize(int width, int height) {
        setSize(width, height);
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getKeyFrameTime() {
        return keyFrameTime;
    }

    public void setKeyFrameTime(int keyFrameTime) {
        this.keyFrameTime = keyFrameTime;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getEncoderType() {
        return encoderType;
    }

    public void setEncoderType(int encoderType) {
        this.encoderType = encoderType;
    }

    public void setProfileLevel(int profile, int level) {
        this.profile = profile;
        this.level = level;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setMemoryLimit(int memoryLimit) {
        this.memoryLimit = memoryLimit;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isEnableHWDecoder() {
        return enableHWDecoder;
    }

    public void setEnableHWDecoder(boolean enableHWDecoder) {
        this.enableHWDecoder = enableHWDecoder;
    }

    public boolean isEnableHWEncoder() {
        return enableHWEncoder;
    }

    public void setEnableHWEncoder(boolean enableHWEncoder) {
        this.enableHWEncoder = enableHWEncoder;
    }

    /** The export encodes in hardware. */
    public boolean isHardwareEncode() {
        // Returns the same field as isEnableHWEncoder, so the two always agree.
        return enableHWEncoder;
    }

    public boolean isOptimizeForNet() {
        return optimizeForNet;
    }

    public void setOptimizeForNet(boolean optimizeForNet) {
        this.optimizeForNet = optimizeForNet;
    }

    /** The values in the order the engine reads them. */
    public int[] toArray() {
        // Eighteen entries, with booleans as 1 or 0. A fresh object gives zeros except frameRate
        // 30 at index 5, keyFrameTime 1 at index 6, and 1 at indices 14 to 16 for audioEnabled and
        // the two hardware flags. Reordering entries here changes what the engine reads at each
        // index.
        return new int[]{width, height, rotation, duration, bitRate, frameRate, keyFrameTime,
                backgroundColor, encoderType, profile, level, flag ? 1 : 0, memoryLimit, hasAudio ? 1 : 0,
                audioEnabled ? 1 : 0, enableHWDecoder ? 1 : 0, enableHWEncoder ? 1 : 0,
                optimizeForNet ? 1 : 0};
    }
}
