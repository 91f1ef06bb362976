/*
 * Holds a music path, start time and duration set through setters, and turns them into an
 * AudioObject after probing the file.
 */
package com.alvaza.models.theme;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.MediaInfo;

class ThemeMusicInfo {
    private String path;
    private int beginTime;
    private int duration;

    public ThemeMusicInfo() {
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "ThemeMusicInfo [path=" + path + ", begintime=" + beginTime + ", duration=" + duration + "]";
    }

    /**
     * 创建音轨
     */
    public M createAudioObject(AudioParams audioparams) {
        MediaInfo mi = new MediaInfo();
        int len = EnhanceVideoEditor.probeMedia(path, mi, null);
        // A probe result of 0 or less yields null. The clip covers the whole file; duration -1
        // runs the track for its full length, a positive duration ends it at beginTime plus
        // duration (2000 and 5000 give 7000), and any other value passes 0 as the end.
        if (len > 0) {
            AudioObject ao = new AudioObject(path, len);
            ao.setClipRange(0, len);
            if (duration == -1) {
                ao.setTimelineRange(beginTime, beginTime + len);
            } else {
                ao.setTimelineRange(beginTime, duration > 0 ? (beginTime + duration) : 0);
            }
            ao.setVolume(50);
            return ao;
        }
        return null;
    }
}
