package com.alvaza;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows and plays a built virtual video. Until a video is built into it, it is an empty,
 * stopped player.
 */
public class VirtualVideoView extends FrameLayout implements PlayerControl {
    private PlayerListener playbackListener;
    private OnInfoListener infoListener;
    private float previewAspectRatio;
    private boolean autoRepeat;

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
    }

    @Override
    public float getCurrentPosition() {
        return 0;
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
