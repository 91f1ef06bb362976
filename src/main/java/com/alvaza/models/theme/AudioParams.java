package com.alvaza.models.theme;

import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.MediaInfo;
import com.alvaza.internal.editor.EnhanceVideoEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * An MV template as TemplateLoader reads it: its name, folder and data file, frame rate and
 * lengths (ms), and its music, clips, titles, picture animations, backgrounds and effects.
 */
public class AudioParams {
    private String path;
    private String name;
    private String dataPath;
    private int frameRate;
    private int headDuration;
    private int duration;
    private List<String> backgrounds = new ArrayList<>();
    private final List<ThemeMusicInfo> musicList = new ArrayList<>();
    private final List<FilterItem> filterItems = new ArrayList<>();
    private final List<AudioClip> audioClips = new ArrayList<>();
    private final List<TitleTrack> titleTracks = new ArrayList<>();
    private final List<ImageAnimation> imageAnimations = new ArrayList<>();

    /** The template's folder; its files are named relative to it. */
    public String getBaseDir() {
        return path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setHeadDuration(int headDuration) {
        this.headDuration = headDuration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setBackgrounds(List<String> backgrounds) {
        this.backgrounds = backgrounds;
    }

    List<ThemeMusicInfo> getMusicList() {
        return musicList;
    }

    public List<FilterItem> getFilterItems() {
        return filterItems;
    }

    public List<AudioClip> getAudioClips() {
        return audioClips;
    }

    public List<TitleTrack> getTitleTracks() {
        return titleTracks;
    }

    public List<ImageAnimation> getImageAnimations() {
        return imageAnimations;
    }

    /**
     * The template's sound as audio tracks for the editor: with withMusic its music list, with
     * withClips the music of each clip whose audio is on, placed where the clip plays. Files the
     * engine cannot read give no track.
     */
    public ArrayList<M> collectObjects(boolean withMusic, boolean withClips) {
        ArrayList<M> objects = new ArrayList<>();
        if (withMusic) {
            for (ThemeMusicInfo music : musicList) {
                M audio = music.createAudioObject(this);
                if (audio != null) {
                    objects.add(audio);
                }
            }
        }
        if (withClips) {
            for (AudioClip clip : audioClips) {
                if (!clip.isAudioEnabled() || clip.getMusicPath() == null) {
                    continue;
                }
                int length = EnhanceVideoEditor.probeMedia(clip.getMusicPath(), new MediaInfo(), null);
                if (length > 0) {
                    AudioObject audio = new AudioObject(clip.getMusicPath(), length);
                    audio.setClipRange(0, Math.min(length, clip.getDuration()));
                    audio.setTimelineRange(clip.getStartTime(), clip.getStartTime() + clip.getDuration());
                    objects.add(audio);
                }
            }
        }
        return objects;
    }
}
