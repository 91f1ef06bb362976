package com.alvaza.models.theme;

/**
 * A clip of an MV template: its video source and its music, when it plays (ms), whether its
 * picture and its sound are used, and which of the user's clips it takes.
 */
public class AudioClip {
    private int startTime;
    private int duration;
    private String sourcePath;
    private String musicPath;
    private boolean audioEnabled;
    private boolean videoEnabled;
    private int clipIndex;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }
}
