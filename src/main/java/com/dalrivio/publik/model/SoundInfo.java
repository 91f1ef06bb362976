package com.dalrivio.publik.model;

import com.alvaza.Music;

/**
 * A sound laid on the editor's timeline: where it starts and ends on the video, the trimmed part
 * of its file (trmeStart..trmeEnd of duration), its volume, all times in milliseconds.
 */
public class SoundInfo {
    private int id;
    private String name;
    private String path;
    private int start;
    private int end;
    private int duration;
    private int trmeStart;
    private int trmeEnd;
    private int mixFactor;
    private Music mMusic;

    public SoundInfo() {
    }

    public SoundInfo(SoundInfo other) {
        id = other.id;
        name = other.name;
        path = other.path;
        start = other.start;
        end = other.end;
        duration = other.duration;
        trmeStart = other.trmeStart;
        trmeEnd = other.trmeEnd;
        mixFactor = other.mixFactor;
        mMusic = other.mMusic == null ? null : other.mMusic.copy();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTrmeStart() {
        return trmeStart;
    }

    public void setTrmeStart(int trmeStart) {
        this.trmeStart = trmeStart;
    }

    public int getTrmeEnd() {
        return trmeEnd;
    }

    public void setTrmeEnd(int trmeEnd) {
        this.trmeEnd = trmeEnd;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
    }

    public Music getmMusic() {
        return mMusic;
    }

    public void setmMusic(Music music) {
        mMusic = music;
    }
}
