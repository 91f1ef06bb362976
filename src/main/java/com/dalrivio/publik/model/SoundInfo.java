/*
 * Describes a sound laid on the editor's timeline and builds the engine track that plays it.
 * syncMusicLine makes the track from the file path, the trimmed part and the mix factor. getmMusic
 * builds it when none is held, and the copy constructor asks the other sound's track for a copy
 * instead of sharing its reference.
 */
package com.dalrivio.publik.model;

import com.alvaza.Music;
import com.alvaza.exception.InvalidArgumentException;

import unnamed.StickerItem;
import unnamed.TimeUtils;

/**
 * A sound laid on the editor's timeline: where it starts and ends on the video, the trimmed part
 * of its file (trmeStart..trmeEnd of duration), its volume, all times in milliseconds.
 */
public class SoundInfo extends StickerItem {
    private String name;
    private String path;
    private int duration;
    private int trmeStart;
    private int trmeEnd;
    private int mixFactor;
    private Music mMusic;

    public SoundInfo() {
    }

    public SoundInfo(SoundInfo other) {
        setId(other.getId());
        name = other.name;
        path = other.path;
        setStart(other.getStart());
        setEnd(other.getEnd());
        duration = other.duration;
        trmeStart = other.trmeStart;
        trmeEnd = other.trmeEnd;
        mixFactor = other.mixFactor;
        // A null track stays null here and is built from the copied fields the first time
        // getmMusic is called.
        mMusic = other.mMusic == null ? null : other.mMusic.copy();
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
        // If the file can't be opened, syncMusicLine leaves the track null, so this returns null
        // and tries again on the next call.
        if (mMusic == null) {
            syncMusicLine();
        }
        return mMusic;
    }

    public void setmMusic(Music music) {
        mMusic = music;
    }

    /** Makes the track follow the sound's file, its trimmed part and its volume again. */
    public void syncMusicLine() {
        try {
            mMusic = new Music(path);
            // Only a range whose end is after its start trims the file. With both at 0, as for a
            // sound never trimmed, the whole file plays; with 2000 and 5000 ms, that part is
            // handed over through TimeUtils.toSeconds.
            if (trmeEnd > trmeStart) {
                mMusic.setTimeRange(TimeUtils.toSeconds(trmeStart), TimeUtils.toSeconds(trmeEnd));
            }
            // The mix factor is set on each rebuild, so a changed volume reaches the track only
            // through syncMusicLine.
            mMusic.setMixFactor(mixFactor);
        } catch (InvalidArgumentException e) {
            mMusic = null;
        }
    }
}
