package com.dalrivio.publik.fragment;

import androidx.annotation.NonNull;

import com.alvaza.Music;
import com.alvaza.exception.InvalidArgumentException;

import java.util.Objects;

import unnamed.StickerItem;
import unnamed.TimeUtils;

/**
 * A voice-over recorded in the audio panel: its file, where it lies on the video (start and end,
 * ms), its name and volume, and the music track that plays it.
 */
public class AudioInfo extends StickerItem implements Comparable<AudioInfo> {
    private String path;
    private String text = "";
    /** The voice a dubbed subtitle was spoken with, and its place in the voice list. */
    private String fontName;
    private int sepakerId;
    private int mixFactor = 100;
    private Music audio;

    public AudioInfo(int id, String path) {
        this.path = path;
        setId(id);
    }

    /** A subtitle's dubbing, filled in as it is synthesised. */
    public AudioInfo() {
        this(0, null);
    }

    public AudioInfo(AudioInfo other) {
        this(other.getId(), other.path);
        fontName = other.fontName;
        sepakerId = other.sepakerId;
        setStart(other.getStart());
        setEnd(other.getEnd());
        text = other.text;
        mixFactor = other.mixFactor;
        syncMusicLine();
    }

    public String getPath() {
        return path;
    }

    public void setAudiopath(String path) {
        this.path = path;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getSepakerId() {
        return sepakerId;
    }

    public void setSepakerId(int sepakerId) {
        this.sepakerId = sepakerId;
    }

    public int getStartRecordTime() {
        return getStart();
    }

    public void setStartRecordTime(int start) {
        setStart(start);
    }

    public int getEndRecordTime() {
        return getEnd();
    }

    public void setEndRecordTime(int end) {
        setEnd(end);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
        syncMusicLine();
    }

    /** The track for the recording's span on the video, at its volume. */
    public Music getAudio() {
        if (audio == null) {
            syncMusicLine();
        }
        return audio;
    }

    /** Makes the track follow the recording's span and volume again. */
    public void syncMusicLine() {
        try {
            audio = new Music(path);
            audio.setTimeRange(0, TimeUtils.toSeconds(Math.max(0, getEnd() - getStart())));
            audio.setMixFactor(mixFactor);
        } catch (InvalidArgumentException e) {
            audio = null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioInfo)) {
            return false;
        }
        AudioInfo other = (AudioInfo) o;
        return getId() == other.getId() && getStart() == other.getStart() && getEnd() == other.getEnd()
                && mixFactor == other.mixFactor && Objects.equals(path, other.path) && Objects.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), path, getStart(), getEnd());
    }

    /** By start on the video. */
    @Override
    public int compareTo(@NonNull AudioInfo other) {
        return Integer.compare(getStart(), other.getStart());
    }
}
