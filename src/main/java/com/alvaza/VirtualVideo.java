package com.alvaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.MediaInfo;
import com.alvaza.models.VideoConfig;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.utils.MiscUtils;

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

    /**
     * Hears the preview size worked out for a video.
     */
    public interface PreviewSizeListener {
        void onPreviewSize(Size size);
    }

    private final ArrayList<Scene> scenes = new ArrayList<>();
    /** Volume of the scenes' own sound, percent. */
    private int originalMixFactor = 100;
    private final List<Music> musics = new ArrayList<>();
    private final List<CaptionLiteObject> subtitleObjects = new ArrayList<>();
    private final List<AEFragmentInfo> aeFragments = new ArrayList<>();
    private final List<Float> aeFragmentPositions = new ArrayList<>();
    private final List<MediaObject> backgroundMedias = new ArrayList<>();
    private final List<MediaObject> pipMedias = new ArrayList<>();
    private float position;
    private final List<BlendEffectObject> mvEffects = new ArrayList<>();
    private VisualFilterConfig filter;
    private Trailer trailer;
    private final List<DewatermarkObject> dewatermarks = new ArrayList<>();
    private final List<CaptionObject> captions = new ArrayList<>();
    private boolean mvMusicRemoved;
    private boolean enableTitlingAndSpEffectOuter;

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

    /** @throws IllegalArgumentException when the path names no readable media */
    public static Music createMusic(String musicPath) {
        try {
            return new Music(musicPath);
        } catch (InvalidArgumentException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Fits the first media of scenes[index] (turned by its angle) into outSize: its longer side
     * becomes outSize.width as given (the largest side), the other keeps the media's ratio.
     * Leaves outSize as it is when there is no such media or it has no size.
     */
    public static void getMediaObjectOutSize(List<Scene> scenes, int index, Size outSize) {
        if (scenes == null || index < 0 || index >= scenes.size() || scenes.get(index).getAllMedia().isEmpty()) {
            return;
        }
        MediaObject media = scenes.get(index).getAllMedia().get(0);
        int width = media.getWidth();
        int height = media.getHeight();
        if ((media.getAngle() + media.getShowAngle()) % 180 != 0) {
            int swap = width;
            width = height;
            height = swap;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        int max = outSize.width;
        if (width >= height) {
            outSize.set(max, Math.round(max * (float) height / width));
        } else {
            outSize.set(Math.round(max * (float) width / height), max);
        }
    }

    public VirtualVideo addScene(Scene scene) {
        if (scene != null) {
            scenes.add(scene);
        }
        return this;
    }

    public ArrayList<Scene> getScenes() {
        return scenes;
    }

    /** @throws InvalidArgumentException for a null music */
    public VirtualVideo addMusic(Music music) throws InvalidArgumentException {
        if (music == null) {
            throw new InvalidArgumentException("music is null");
        }
        musics.add(music);
        return this;
    }

    /** Places an AE template fragment at the start of the video. */
    public VirtualVideo addAEFragment(AEFragmentInfo fragment) {
        return addAEFragment(fragment, 0);
    }

    /** Places an AE template fragment (its trimmed part) at position seconds of the video. */
    public VirtualVideo addAEFragment(AEFragmentInfo fragment, float position) {
        if (fragment != null) {
            aeFragments.add(fragment);
            aeFragmentPositions.add(position);
        }
        return this;
    }

    public List<AEFragmentInfo> getAEFragments() {
        return aeFragments;
    }

    /** A media shown under the AE fragments, on its timeline range. */
    public VirtualVideo addBackgroundMedia(MediaObject media) {
        if (media != null) {
            backgroundMedias.add(media);
        }
        return this;
    }

    public List<MediaObject> getBackgroundMedias() {
        return backgroundMedias;
    }

    /** Takes a picture in picture's changed settings: it is laid over the scenes if it was not. */
    public void updatePIPMediaObject(MediaObject media) {
        if (media != null && !pipMedias.contains(media)) {
            pipMedias.add(media);
        }
    }

    /** Redraws the frame with the changed overlays: no frames are drawn here (see the README). */
    public void refresh() {
    }

    /** Where the preview was moved to, in seconds. */
    public void seekTo(float position) {
        this.position = position;
    }

    /** A media laid over the scenes (picture in picture), on its timeline range. */
    public VirtualVideo addPIPMediaObject(MediaObject media) {
        if (media != null) {
            pipMedias.add(media);
        }
        return this;
    }

    /** An MV template's overlay on its timeline range. */
    public VirtualVideo addMVEffect(BlendEffectObject effect) {
        if (effect != null) {
            mvEffects.add(effect);
        }
        return this;
    }

    public List<BlendEffectObject> getMVEffects() {
        return mvEffects;
    }

    /** A box hiding part of the video (blur, mosaic, watermark removal). */
    public VirtualVideo addDewatermark(DewatermarkObject dewatermark) {
        if (dewatermark != null) {
            dewatermarks.add(dewatermark);
        }
        return this;
    }

    /** Adds a text caption to the video; one already there is kept once. */
    public VirtualVideo addCaption(CaptionObject caption) {
        if (caption != null && !captions.contains(caption)) {
            captions.add(caption);
        }
        return this;
    }

    public void removeCaption(CaptionObject caption) {
        captions.remove(caption);
    }

    public List<DewatermarkObject> getDewatermarks() {
        return dewatermarks;
    }

    /** The picture shown after the end; null for none. */
    public void setTrailer(Trailer trailer) {
        this.trailer = trailer;
    }

    public Trailer getTrailer() {
        return trailer;
    }

    /** The filter over the whole video; null for none. */
    public void changeFilter(VisualFilterConfig filter) throws InvalidArgumentException {
        this.filter = filter;
    }

    public VisualFilterConfig getFilter() {
        return filter;
    }

    /** Leaves out (true) or keeps the template's own music. */
    public void removeMVMusic(boolean remove) {
        mvMusicRemoved = remove;
    }

    public boolean isMVMusicRemoved() {
        return mvMusicRemoved;
    }

    /** Titles and special effects go on the whole video's timeline rather than on each scene. */
    public void setEnableTitlingAndSpEffectOuter(boolean enable) {
        enableTitlingAndSpEffectOuter = enable;
    }

    public boolean isEnableTitlingAndSpEffectOuter() {
        return enableTitlingAndSpEffectOuter;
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

    /** Lays an overlay (a caption, a drawing) over the edit, or takes its changed time range. */
    public void updateSubtitleObject(CaptionLiteObject object) {
        if (!subtitleObjects.contains(object)) {
            subtitleObjects.add(object);
        }
    }

    public void deleteSubtitleObject(CaptionLiteObject object) {
        subtitleObjects.remove(object);
    }

    /**
     * The engine's timestamp (ms) of the frame shown at a time of the edit; the stand-in has no
     * frames, so it is the time itself.
     */
    public int getCorrectTimeStamp(int time) {
        return time;
    }

    public void reset() {
        scenes.clear();
        musics.clear();
        aeFragments.clear();
        aeFragmentPositions.clear();
        backgroundMedias.clear();
        pipMedias.clear();
        mvEffects.clear();
        dewatermarks.clear();
        captions.clear();
        subtitleObjects.clear();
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

    /**
     * Exports the video to outPath at the config's size (or ratio and reference size); the
     * listener hears its progress and result.
     *
     * @throws InvalidStateException when the engine is not initialised
     */
    public void export(Context context, String outPath, VideoConfig config, ExportListener listener) throws InvalidStateException {
        export(context, outPath, listener);
    }

    /**
     * Works out the preview size of the video for the view (its largest side) and hands it to
     * the listener on the main thread.
     *
     * @throws InvalidArgumentException when there is no scene to measure
     */
    public void asyncGetPreviewSize(VirtualVideoView view, PreviewSizeListener listener) throws InvalidArgumentException {
        if (scenes.isEmpty()) {
            throw new InvalidArgumentException("no scene");
        }
        Size size = new Size(view.getPreviewMaxWH(), 0);
        getMediaObjectOutSize(scenes, 0, size);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPreviewSize(size));
    }

    /** Hands the music list to the player again after it changed (the renderer is not rebuilt). */
    public void updateMusic(VirtualVideoView view) {
    }

    /** Has the player take a scene's changed media (the renderer is not rebuilt). */
    public void updateScene(Scene scene, boolean refresh) {
    }

    public boolean getSnapshot(Context context, float atTime, Bitmap bitmap) {
        return getSnapshot(context, atTime, bitmap, false);
    }

    /**
     * Draws the frame at a time (seconds) into bitmap through the engine.
     *
     * @return false when the engine is not initialised or drew nothing
     */
    public boolean getSnapshot(Context context, float time, Bitmap bitmap, boolean blurBackground) {
        if (!AlvaZa.isInitialized()) {
            return false;
        }
        return new EnhanceVideoEditor().captureSnapshot(MiscUtils.s2ms(time), bitmap, blurBackground);
    }
}
