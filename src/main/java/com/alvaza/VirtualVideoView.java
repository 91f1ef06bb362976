package com.alvaza;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MusicFilterType;

/**
 * Shows and plays a built virtual video. Until a video is built into it, it is an empty,
 * stopped player.
 */
public class VirtualVideoView extends FrameLayout implements PlayerControl {
    private PlayerListener playbackListener;
    private OnInfoListener infoListener;
    private float previewAspectRatio;
    private boolean autoRepeat;
    private int previewFrameRate = 30;
    private int previewMaxWH = 1280;
    private AspectRatioFitMode aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
    private MusicFilterType musicFilterType;
    private float musicPitch = 0.5f;
    /** Where the player was last moved to (seconds); nothing plays it on. */
    private float position;

    public VirtualVideoView(Context context) {
        super(context);
    }

    public VirtualVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlaybackListener(PlayerListener listener) {
        playbackListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /** Aspect ratio (width / height) of the preview; 0 follows the media. */
    public void setPreviewAspectRatio(float aspectRatio) {
        previewAspectRatio = aspectRatio;
    }

    public float getPreviewAspectRatio() {
        return previewAspectRatio;
    }

    /** The sound effect the preview plays the whole edit with (pitch 0..1 for the custom one). */
    public void setMusicFilter(MusicFilterType musicFilterType) {
        this.musicFilterType = musicFilterType;
    }

    public void setMusicFilter(MusicFilterType musicFilterType, float pitch) {
        this.musicFilterType = musicFilterType;
        this.musicPitch = pitch;
    }

    /** Frames a second of the preview. */
    public void setPreviewFrameRate(int previewFrameRate) {
        this.previewFrameRate = previewFrameRate;
    }

    /**
     * A time (ms) snapped to the preview's frames: the start of the frame shown at that time; at
     * 30 frames a second 50 ms gives 34 (frame 1 starts at 33.3 ms).
     */
    public int getCorrectTimeStamp(int ms) {
        int frame = (int) ((long) ms * previewFrameRate / 1000);
        return (int) Math.ceil(frame * 1000.0 / previewFrameRate);
    }

    /** Longest side of the preview in pixels. */
    public int getPreviewMaxWH() {
        return previewMaxWH;
    }

    public void setAspectRatioFitMode(AspectRatioFitMode aspectRatioFitMode) {
        this.aspectRatioFitMode = aspectRatioFitMode;
    }

    /** Size of the built video, 0 until one is built. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /** Redraws the current frame after a change. */
    public void refresh() {
        invalidate();
    }

    /** Builds the preview again with the video's changed settings, from its current frame. */
    public void build() {
        refresh();
    }

    public void setAutoRepeat(boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(float position) {
        this.position = position;
    }

    @Override
    public float getCurrentPosition() {
        return position;
    }

    @Override
    public float getDuration() {
        return 0;
    }

    public void reset() {
        stop();
    }

    /** Releases the player. */
    public void cleanUp() {
        stop();
    }
}
