package com.alvaza.recorder;

import com.alvaza.Music;

/**
 * Controls the recording's sound: the microphone source and the background music, through the
 * camera view's preview.
 */
public class RecorderController {
    private RecorderPreviewUtil previewUtil;
    private int audioSource;
    private Music music;

    public void setPreviewUtil(RecorderPreviewUtil previewUtil) {
        this.previewUtil = previewUtil;
    }

    /** Ready once the camera view has a preview. */
    public boolean isPrepared() {
        return previewUtil != null;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public boolean addMusic(Music music) {
        if (music == null) {
            return false;
        }
        this.music = music;
        return true;
    }

    /** Replaces the music added before; false when there was none. */
    public boolean updateMusic(Music music) {
        if (this.music == null || music == null) {
            return false;
        }
        this.music = music;
        return true;
    }

    public void release() {
        previewUtil = null;
        music = null;
    }
}
