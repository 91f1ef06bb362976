package com.alvaza;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;

/**
 * A sound track laid over the video: a trimmed part of an audio file, its volume, and whether it
 * repeats to fill the video.
 */
public class Music {
    private final MediaObject media;
    private int mixFactor = 100;
    private boolean enableRepeat;

    public Music(String musicPath) throws InvalidArgumentException {
        media = new MediaObject(musicPath);
    }

    private Music(Music other) {
        media = other.media.copy();
        mixFactor = other.mixFactor;
        enableRepeat = other.enableRepeat;
    }

    public Music copy() {
        return new Music(this);
    }

    public String getMusicPath() {
        return media.getMediaPath();
    }

    /** Seconds of the trimmed part. */
    public float getDuration() {
        return media.getDuration();
    }

    /** Seconds of the whole file. */
    public float getIntrinsicDuration() {
        return media.getIntrinsicDuration();
    }

    public void setTimeRange(float start, float end) {
        media.setTimeRange(start, end);
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
    }

    public void setEnableRepeat(boolean enableRepeat) {
        this.enableRepeat = enableRepeat;
    }
}
