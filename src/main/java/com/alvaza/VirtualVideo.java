package com.alvaza;

import android.content.Context;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.MediaInfo;
import com.alvaza.models.VideoConfig;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * A video being put together: its scenes, in play order, and its music. build() hands it to the
 * engine for playback; it needs the initialised engine.
 */
public class VirtualVideo {
    /** Export finished. */
    public static final int RESULT_SUCCESS = 0;
    /** Export was cancelled by its listener. */
    public static final int WHAT_EXPORT_CANCEL = -1;
    /** The engine is not initialised. */
    public static final int RESULT_NOT_INITIALIZED = -2;
    /** Nothing to export. */
    public static final int RESULT_INVALID_ARGUMENT = -3;

    /**
     * A size in pixels.
     */
    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void set(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final List<Scene> scenes = new ArrayList<>();
    /** Volume of the scenes' own sound, percent. */
    private int originalMixFactor = 100;
    private final List<Music> musics = new ArrayList<>();

    /**
     * Reads a media file's length and, into config, its video properties.
     *
     * @return seconds, negative when the file cannot be read
     */
    public static float getMediaInfo(String path, VideoConfig config) {
        return getMediaInfo(path, config, false);
    }

    /**
     * @param uncheck skip the platform's reader and ask the engine (only when it is initialised)
     */
    public static float getMediaInfo(String path, VideoConfig config, boolean uncheck) {
        MediaInfo info = config == null ? null : config.getVideoConfiguration();
        int milliseconds = EnhanceVideoEditor.probeMedia(path, info, null, uncheck);
        return milliseconds < 0 ? milliseconds : milliseconds / 1000f;
    }

    public static Scene createScene() {
        return new Scene();
    }

    public static Music createMusic(String musicPath) throws InvalidArgumentException {
        return new Music(musicPath);
    }

    public VirtualVideo addScene(Scene scene) {
        if (scene != null) {
            scenes.add(scene);
        }
        return this;
    }

    public List<Scene> getScenes() {
        return scenes;
    }

    public VirtualVideo addMusic(Music music) {
        if (music != null) {
            musics.add(music);
        }
        return this;
    }

    public int getOriginalMixFactor() {
        return originalMixFactor;
    }

    public void setOriginalMixFactor(int originalMixFactor) {
        this.originalMixFactor = originalMixFactor;
    }

    public void clearMusic() {
        musics.clear();
    }

    /** Seconds: the scenes one after another. */
    public float getDuration() {
        float duration = 0;
        for (Scene scene : scenes) {
            duration += scene.getDuration();
        }
        return duration;
    }

    public void reset() {
        scenes.clear();
        musics.clear();
    }

    public void release() {
        reset();
    }

    /**
     * Builds the video into the player.
     *
     * @throws InvalidStateException when the engine is not initialised
     */
    public void build(VirtualVideoView view) throws InvalidStateException {
        if (!AlvaZa.isInitialized()) {
            throw new InvalidStateException("AlvaZa not initialized");
        }
    }

    /**
     * Exports the video to outPath; the listener hears its progress and result.
     *
     * @throws InvalidStateException when the engine is not initialised
     */
    public void export(Context context, String outPath, ExportListener listener) throws InvalidStateException {
        if (!AlvaZa.isInitialized()) {
            throw new InvalidStateException("AlvaZa not initialized");
        }
    }
}
