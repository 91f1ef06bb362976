/*
 * Plays a stream through IjkMediaPlayer onto a SurfaceView it adds as its only child, and reports
 * first-frame rendering, completion and errors through IjkPlayListener. startPlay builds a fresh
 * player through initIjkPlayer, sets the URL, starts asynchronous preparation and hands the player
 * the surface holder. The SurfaceHolder callbacks attach or detach the display as the surface
 * comes and goes. onPrepared starts playback and derives a surface height that matches the video's
 * aspect ratio at the view's width. The player field is null before the first startPlay and after
 * releasePlayer, and every public control checks it before use.
 */
package com.altavan.sportdv.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import unnamed.LogHelper;

/**
 * The view registers itself as the surface callback and as the player's prepared, completion, info
 * and error listener, so all of these events arrive in the methods below.
 */
public class AltavanIjkView extends FrameLayout implements SurfaceHolder.Callback,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener {
    private static final String TAG = "IjkPlayerView";

    /**
     * Optional receiver of playback events; every call to it is null-checked, so if it is never
     * set the events are simply dropped.
     */
    IjkPlayListener ijkPlayListener;
    /**
     * Null until startPlay runs and again after releasePlayer; initIjkPlayer replaces it with a
     * new instance on each startPlay.
     */
    IjkMediaPlayer ijkMediaPlayer;
    SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;

    /**
     * Surface size computed in onPrepared and applied through setFixedSize in setSurfaceHolder;
     * both stay 0 until the first prepare.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public interface IjkPlayListener {
        void onPlaying();

        void onCompletion();

        void onError(int what);
    }

    public void setPlayListener(IjkPlayListener listener) {
        this.ijkPlayListener = listener;
    }

    public AltavanIjkView(Context context) {
        super(context);
        initView();
    }

    public AltavanIjkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Stops and releases any previous player first, so only one native player is held at a time.
     * It then creates a new player and wires its listeners and options, and it runs before
     * setDataSource because the options are read when preparation starts.
     */
    private void initIjkPlayer() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.stop();
            ijkMediaPlayer.setDisplay(null);
            ijkMediaPlayer.release();
        }

        ijkMediaPlayer = new IjkMediaPlayer();
        ijkMediaPlayer.setLogEnabled(false);

        // The callback is added each time a player is started, not once at construction.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        ijkMediaPlayer.setOnPreparedListener(this);
        ijkMediaPlayer.setOnCompletionListener(this);
        ijkMediaPlayer.setOnErrorListener(this);
        ijkMediaPlayer.setOnInfoListener(this);

        // The options below trade buffering for low delay: RTSP over TCP, tiny probe and analysis
        // budgets, no packet buffering, the nobuffer format flag, playback starting as soon as the
        // player is prepared, frame dropping and a reconnect setting.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max-buffer-size", 0L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 200L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1L);
    }

    private void initView() {
        surfaceView = new SurfaceView(getContext());
        addView(surfaceView);
    }

    /**
     * Attaches the holder only once a player exists. It first sizes the surface to the dimensions
     * from onPrepared, which are still 0 before the first prepare.
     */
    private void setSurfaceHolder(SurfaceHolder holder) {
        if (ijkMediaPlayer != null) {
            holder.setFixedSize(mVideoWidth, mVideoHeight);
            ijkMediaPlayer.setDisplay(holder);
        }
    }

    public boolean isPlaying() {
        if (ijkMediaPlayer == null) {
            return false;
        }

        return ijkMediaPlayer.isPlaying();
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (ijkPlayListener != null) {
            ijkPlayListener.onCompletion();
        }
    }

    /**
     * Logs the error category by its 'what' code, then forwards only that code, without the extra
     * detail, to the listener. Returning false reports the error as not handled here.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        switch (i) {
            case IjkMediaPlayer.MEDIA_ERROR_IO:
                LogHelper.logVerbose(TAG, "MEDIA_ERROR_IO: ");
                break;
            case IjkMediaPlayer.MEDIA_ERROR_MALFORMED:
                LogHelper.logVerbose(TAG, "MEDIA_ERROR_MALFORMED: ");
                break;
            case IjkMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                LogHelper.logVerbose(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: ");
                break;
            case IjkMediaPlayer.MEDIA_ERROR_SERVER_DIED:
                LogHelper.logVerbose(TAG, "MEDIA_ERROR_SERVER_DIED: ");
                break;
            case IjkMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                LogHelper.logVerbose(TAG, "MEDIA_ERROR_TIMED_OUT: ");
                break;
            case IjkMediaPlayer.MEDIA_ERROR_UNKNOWN:
                LogHelper.logVerbose(TAG, "MEDIA_ERROR_UNKNOWN: ");
                break;
            case IjkMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                LogHelper.logVerbose(TAG, "MEDIA_ERROR_UNSUPPORTED: ");
                break;
        }

        if (ijkPlayListener != null) {
            ijkPlayListener.onError(i);
        }
        return false;
    }

    /**
     * MEDIA_INFO_VIDEO_RENDERING_START is the only code that triggers onPlaying, so the listener
     * hears about playback when a picture appears, not when preparation ends.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        switch (i) {
            case IjkMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                LogHelper.logVerbose(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
            case IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                LogHelper.logVerbose(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                if (ijkPlayListener != null) {
                    ijkPlayListener.onPlaying();
                }
                break;
        }

        return true;
    }

    /**
     * Starts playback and computes a height that keeps the video's aspect ratio at the view's
     * current width. For a 1920x1080 stream in a 1080-pixel-wide view, the ratio is about 1.778
     * and the height is truncated from 607.5 to 607.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.start();
        }
        float videoWidth = iMediaPlayer.getVideoWidth();
        float videoHeight = iMediaPlayer.getVideoHeight();
        float ratio = videoWidth/videoHeight;

        // The new size is only stored here; setFixedSize applies it the next time setSurfaceHolder
        // runs from a surface callback.
        mVideoWidth = getWidth();
        mVideoHeight = (int) (mVideoWidth/ratio);

        requestLayout();
    }

    public void pause() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.pause();
        }
    }

    /**
     * Detaches the display before resetting and releasing, then nulls the field, so pause, resume,
     * start and stop do nothing until the next startPlay.
     */
    public void releasePlayer() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setDisplay(null);
            ijkMediaPlayer.reset();
            ijkMediaPlayer.release();
            ijkMediaPlayer = null;
        }
    }

    public void resume() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.start();
        }
    }

    public void start() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.start();
        }
    }

    /**
     * The surface is handed over right after prepareAsync, and the surface callbacks attach it
     * again if the surface is created later. An IOException from setDataSource is only printed,
     * and the new unprepared player stays in place.
     */
    public void startPlay(String url) {
        try {
            initIjkPlayer();
            ijkMediaPlayer.setDataSource(url);
            ijkMediaPlayer.prepareAsync();

            setSurfaceHolder(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.stop();
        }
    }

    /**
     * Both callbacks store the holder the system passes and reattach it, so a recreated or resized
     * surface reaches the current player.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        this.surfaceHolder = surfaceHolder;
        setSurfaceHolder(surfaceHolder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        setSurfaceHolder(surfaceHolder);
    }

    /**
     * Detaches the display so the player stops drawing into a surface that no longer exists; the
     * player itself is not released.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setDisplay(null);
        }
    }
}
