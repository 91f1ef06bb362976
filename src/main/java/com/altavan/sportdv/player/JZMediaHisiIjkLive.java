/*
 * Plays a live stream through an IjkMediaPlayer behind the Jzvd media interface. prepare() starts
 * a dedicated HandlerThread, then builds, configures and asynchronously prepares the player on it.
 * Each player callback is re-posted through handler to the thread that called prepare() before it
 * reaches jzvd. The first available SurfaceTexture is kept in the shared SAVED_SURFACE and
 * triggers prepare(), while release() clears it, hands the player's teardown to the media thread
 * and quits that thread. Most control and query methods check ijkMediaPlayer for null, so they do
 * nothing, or return 0 or false, before the player exists or once release() has cleared it.
 */
package com.altavan.sportdv.player;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class JZMediaHisiIjkLive extends JZMediaInterface implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnTimedTextListener {

    /**
     * Assigned on the media thread inside prepare(), but read by the control methods on the
     * caller's thread. It is null before that task runs and after release().
     */
    IjkMediaPlayer ijkMediaPlayer;

    public JZMediaHisiIjkLive(Jzvd jzvd) {
        super(jzvd);
    }

    /**
     * Uses decimal steps of 1000. For example, 150000 bytes gives "0.15 MB", 5000 gives "5.0 KB",
     * 100 gives "0.1 KB" and 99 gives "99 B".
     */
    private static String formatedSize(long bytes) {
        if (bytes >= 100 * 1000) {
            return String.format(Locale.US, "%.2f MB", ((float) bytes / 1000) / 1000);
        } else if (bytes >= 100) {
            return String.format(Locale.US, "%.1f KB", ((float) bytes / 1000));
        } else {
            return String.format(Locale.US, "%d B", bytes);
        }
    }

    @Override
    public long getCurrentPosition() {
        return ijkMediaPlayer == null ? 0 : ijkMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return ijkMediaPlayer == null ? 0 : ijkMediaPlayer.getDuration();
    }

    /**
     * Dereferences the player with no null check, so call it only between the prepare task and
     * release(). The fps line shows the decode rate first and the output rate second.
     */
    public String getPlayerInfo() {
        int videoWidth = ijkMediaPlayer.getVideoWidth();
        int videoHeight = ijkMediaPlayer.getVideoHeight();
        float outputFps = ijkMediaPlayer.getVideoOutputFramesPerSecond();
        float decodeFps = ijkMediaPlayer.getVideoDecodeFramesPerSecond();
        long cacheFps = ijkMediaPlayer.getVideoCachedBytes();// 返回视频缓存的字节大小。
        long acacheFps = ijkMediaPlayer.getAudioCachedBytes();
        long bitRate = ijkMediaPlayer.getBitRate();//视频的码流。
        float avgSpeed = ijkMediaPlayer.getSpeed(0);

        String info = "resolution : W: " + videoWidth + " H:" + videoHeight + "\n"
                + "fps : " + String.format(Locale.US, "%.2f / %.2f", decodeFps, outputFps) + "\n"
                + "vCache : " + String.format(Locale.US, "%s", formatedSize(cacheFps)) + "\n"
                + "aCache : " + String.format(Locale.US, "%s", formatedSize(acacheFps)) + "\n"
                + "speed : " + avgSpeed + "\n"
                + "bitRate : " + bitRate + "\n";

        return info;
    }

    @Override
    public boolean isPlaying() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        // The callbacks from here down come from ijk's own threads. Each posts to handler, so jzvd
        // only ever runs on the thread that called prepare().
        handler.post(() -> {
            jzvd.setBufferProgress(percent);
        });
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        handler.post(() -> {
            jzvd.onAutoCompletion();
        });
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        handler.post(() -> {
            jzvd.onError(what, extra);
        });
        // Returns true to tell ijk that the error has been handled.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        handler.post(() -> {
            jzvd.onInfo(what, extra);
        });
        // Returns false whatever the info code is.
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        handler.post(() -> {
            jzvd.onPrepared();
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        handler.post(() -> {
            jzvd.onSeekComplete();
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only the first texture starts playback and is kept. A later TextureView is given the
        // saved texture instead, so the player keeps drawing into the surface it already has.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView not to release the SurfaceTexture, which keeps
        // SAVED_SURFACE valid for the next view.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
        handler.post(() -> {
            // Reads the size back from the player rather than using the width and height
            // parameters, and the aspect-ratio arguments are ignored.
            jzvd.onVideoSizeChanged(iMediaPlayer.getVideoWidth(), iMediaPlayer.getVideoHeight());
        });
    }

    @Override
    public void pause() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.pause();
        }
    }

    @Override
    public void prepare() {
        // Each call starts a new thread and replaces mMediaHandlerThread and mMediaHandler;
        // release() quits only the thread it finds in the field.
        mMediaHandlerThread = new HandlerThread("JZVD");
        mMediaHandlerThread.start();
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper());//主线程还是非主线程，就在这里
        // The no-arg Handler binds to the calling thread's Looper, so prepare() must run on a
        // thread that has one, and every jzvd callback lands on that thread.
        handler = new Handler();
        // The player is created later on the media thread, so ijkMediaPlayer can still be null
        // just after prepare() returns.
        mMediaHandler.post(() -> {
            try {
                ijkMediaPlayer = new IjkMediaPlayer();
                // A static native setting, so it applies to every ijk player in the process, not
                // just this one.
                IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
                // 解码 H.265
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L);
                // RTSP is both forced and preferred over TCP.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_flags", "prefer_tcp");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
                // start-on-prepared makes playback begin as soon as preparation ends, so no
                // start() call is needed to show the stream.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 0L);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0L);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0L);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max-buffer-size", 1024);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "buffer_size", 1024);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3L);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L);

                // nobuffer, together with the small probesize here and packet-buffering off below,
                // cuts startup and buffering delay for the live feed.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 200);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 5);

                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0L);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0L);

                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);

                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);


                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1L);

                // Each listener is this object, so every player event passes through the posting
                // callbacks above.
                ijkMediaPlayer.setOnPreparedListener(this);
                ijkMediaPlayer.setOnVideoSizeChangedListener(this);
                ijkMediaPlayer.setOnCompletionListener(this);
                ijkMediaPlayer.setOnErrorListener(this);
                ijkMediaPlayer.setOnInfoListener(this);
                ijkMediaPlayer.setOnBufferingUpdateListener(this);

                ijkMediaPlayer.setOnSeekCompleteListener(this);
                ijkMediaPlayer.setOnTimedTextListener(this);
                // Takes the current URL from jzvd's data source and converts it with toString
                // before handing it to ijk.
                ijkMediaPlayer.setDataSource(jzvd.jzDataSource.getCurrentUrl().toString());
                ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                ijkMediaPlayer.setScreenOnWhilePlaying(true);//屏幕常亮
                // Returns at once; onPrepared arrives later through the listener.
                ijkMediaPlayer.prepareAsync();

                if (jzvd.textureView != null && ijkMediaPlayer != null) {
                    // Wraps whatever texture the view holds, which onSurfaceTextureAvailable sets
                    // to SAVED_SURFACE when one is already saved.
                    ijkMediaPlayer.setSurface(new Surface(jzvd.textureView.getSurfaceTexture()));
                }
            } catch (Exception e) {
                // Failures are printed, and jzvd is sent onError on its own thread.
                e.printStackTrace();
                // jzvd always receives MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO, whatever the
                // exception was.
                handler.post(() -> jzvd.onError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO));
            }
        });
    }

    @Override
    public void release() {
        if (mMediaHandler != null) {
            // Drops every queued task, including a prepare task that has not run yet, so that
            // player is never created.
            mMediaHandler.removeCallbacksAndMessages(null);
        }
        if (mMediaHandler != null && mMediaHandlerThread != null) {
            // Copied to locals because the field is cleared below. The posted task frees the
            // instance captured here, or, if none was set yet and no new prepare() has started, the
            // one the field holds when it runs.
            IjkMediaPlayer mediaPlayer = ijkMediaPlayer;
            HandlerThread handlerThread = mMediaHandlerThread;
            // Clearing the shared surface makes the next onSurfaceTextureAvailable save a texture
            // again and call prepare() afresh.
            JZMediaInterface.SAVED_SURFACE = null;
            mMediaHandler.post(() -> {
                IjkMediaPlayer player = mediaPlayer != null ? mediaPlayer
                        : mMediaHandlerThread == handlerThread ? ijkMediaPlayer : null;
                if (player != null) {
                    // Clears the field only while it still points at this player.
                    if (player == ijkMediaPlayer) {
                        ijkMediaPlayer = null;
                    }
                    player.setSurface(null);
                    // Runs on the media thread after any earlier media-thread task, so the player
                    // is never released during its own setup.
                    player.release();
                }
                // Quitting after the release ends the thread once this task finishes, and any
                // messages still queued on it are discarded.
                handlerThread.quit();
            });
            // Cleared at once when set, so the other methods become no-ops while the release is
            // still pending.
            if (mediaPlayer != null) {
                ijkMediaPlayer = null;
            }
        }
    }

    @Override
    public void seekTo(long time) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.seekTo(time);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setSpeed(speed);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setSurface(surface);
        }

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void start() {
        if (ijkMediaPlayer != null) {
            // Since start-on-prepared already begins playback, this call matters mainly for
            // resuming after pause().
            ijkMediaPlayer.start();
        }
    }
}
