/*
 * Adapts an IjkMediaPlayer to the Jzvd video view for low-latency live streams. prepare() starts a
 * dedicated HandlerThread and, on it, builds and configures the player, registers this object for
 * every player callback, sets the current URL, starts async preparation and attaches the
 * TextureView's surface. Each player callback is re-posted through a Handler made by the thread
 * that called prepare(), so the Jzvd methods run on that thread. The inherited SAVED_SURFACE lets
 * a recreated TextureView reuse the first surface instead of preparing again, and release() clears
 * it. getPlayerInfo() builds a statistics text and posts a cache event at most once a minute while
 * buffered video exceeds 60000 bytes.
 */
package com.altavan.sportdv.player;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import com.altavan.sportdv.event.IJKCacheEvent;
import com.altavan.sportdv.ui.device.DevicePreviewActivity;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

import unnamed.RxBus;
import unnamed.LogHelper;
import unnamed.EventThrottle;

public class JZMediaV77IjkLive2 extends JZMediaInterface implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener {
    /**
     * Created only inside the task prepare() posts to the media thread, and set to null by
     * release(); the methods that check it for null can be called before that task has run.
     */
    IjkMediaPlayer ijkMediaPlayer;

    /**
     * Creates no player; that waits for prepare(), which onSurfaceTextureAvailable triggers for
     * the first surface.
     */
    public JZMediaV77IjkLive2(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void start() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.start();
        }
    }

    @Override
    public void prepare() {
        // Each prepare() gets its own thread and handler; release() quits the thread, so one
        // thread belongs to each prepare/release pair.
        mMediaHandlerThread = new HandlerThread("JZVD");
        mMediaHandlerThread.start();
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper());
        // Bound to the looper of the thread calling prepare(); onSurfaceTextureAvailable runs on
        // the UI thread, so every callback below reaches Jzvd there.
        handler = new Handler();
        // All native setup runs on the media thread, so prepare() returns at once to its caller.
        mMediaHandler.post(() -> {
            try {
                ijkMediaPlayer = new IjkMediaPlayer();
                IjkMediaPlayer.native_setLogLevel(3);
                // Options have to be set before setDataSource and prepareAsync, because the player
                // reads them when it opens the stream; FORMAT options go to the demuxer and
                // protocol, PLAYER options to the player core, CODEC options to the decoder.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
                // A value of 0 keeps decoding in software rather than MediaCodec.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 262144);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "buffer_size", 8192);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "protocol_whitelist", "file,udp,tcp,http,rtp");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 30); // 控制FPS为30
                // 视频起播后立即开始播放

                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

                // Skips the stream-info probing step so playback can start sooner.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "find_stream_info", 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
                //设置视频帧队列的大小
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-pictq-size", 6);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-pictq-size-min", 3);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-pictq-size-max", 6);


                // Disables the audio stream, so only video is decoded.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "low_delay", 1);
                // In microseconds, so 5000000 allows up to 5 seconds of demuxer delay.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max_delay", 5000000);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "formatprobesize", 163840);
                // 设置流媒体协议为 TCP
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
                // Works with rtsp_transport above so RTSP is carried over TCP instead of UDP.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_flags", "prefer_tcp");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 5000000L);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 5000000L);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 163840);

                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3);
                // In microseconds: up to 5 seconds of input is analysed.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 5000000L);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
                // Synchronises playback to the external clock.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "sync", "ext");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 5);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
                // 设置tune=zerolatency参数，降低延迟
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "tune", "zerolatency");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);

                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fec", "1");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "avsync", 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async-init-decoder", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "force-gc", 1);

                // Every listener is this object; each override only forwards to Jzvd through
                // handler.
                ijkMediaPlayer.setOnPreparedListener(this);
                ijkMediaPlayer.setOnVideoSizeChangedListener(this);
                ijkMediaPlayer.setOnCompletionListener(this);
                ijkMediaPlayer.setOnErrorListener(this);
                ijkMediaPlayer.setOnInfoListener(this);
                ijkMediaPlayer.setOnBufferingUpdateListener(this);
                ijkMediaPlayer.setOnSeekCompleteListener(this);
                ijkMediaPlayer.setOnTimedTextListener(this);
                // Takes the URL that jzDataSource currently selects.
                ijkMediaPlayer.setDataSource(jzvd.jzDataSource.getCurrentUrl().toString());
                ijkMediaPlayer.setScreenOnWhilePlaying(true);
                // Returns at once; onPrepared fires later and, with start-on-prepared set,
                // playback begins without a call to start().
                ijkMediaPlayer.prepareAsync();
                //把textureView的surface传递给ijkplayer
                ijkMediaPlayer.setSurface(new Surface(jzvd.textureView.getSurfaceTexture()));
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure during setup is reported to Jzvd as an IO error, posted so it runs
                // on handler's thread.
                handler.post(() -> jzvd.onError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO));
            }
        });
    }

    /**
     * A second option set with much smaller probe and buffer values; it writes to the existing
     * ijkMediaPlayer, so the player has to exist and the call has to come before prepareAsync for
     * the options to apply.
     */
    private void setIjkMediaPlayerTest() {
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        //重连
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_flags", "prefer_tcp");
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 50000L);
        // A value of 1 microsecond leaves almost no time for stream analysis.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L);

        //设置探测视频大小
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 16384L);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);

        //丢帧处理
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5L);

        //设置跳过帧
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");

        //设置缓冲区大小
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 64);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "buffer_size", 0L);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1);
        //日志级别
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "loglevel", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 300L);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "force-gc", 1);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Player callbacks arrive on player threads, so the Jzvd call is posted to handler's
        // thread.
        handler.post(() -> {
            jzvd.onPrepared();
        });
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
        handler.post(() -> {
            // The width and height arguments are not used; the size is read again from the player
            // when the posted task runs.
            jzvd.onVideoSizeChanged(iMediaPlayer.getVideoWidth(), iMediaPlayer.getVideoHeight());
        });
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // End-of-stream is passed on only after 500 ms, and only if
        // DevicePreviewActivity.isLeavingPage is set and a surface is saved when the task runs; in
        // any other case completion is dropped.
        handler.postDelayed(() -> {
            if (DevicePreviewActivity.isLeavingPage && SAVED_SURFACE != null && jzvd != null) {
                jzvd.onAutoCompletion();
            }
        }, 500);

    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        handler.post(() -> {
            jzvd.onError(i, i1);
        });
        // Returning true marks the error as handled, so the player does not also report
        // completion.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        // Returns false after forwarding, leaving the info unhandled for the player.
        handler.post(() -> jzvd.onInfo(i, i1));
        return false;
    }

    // 格式化缓存的字节数
    private static String formatedSize(long bytes) {
        final long MiB = 1000 * 1000;
        final long KiB = 1000;
        if (bytes >= 100 * KiB) {
            return String.format(Locale.US, "%.2f MB", (float) bytes / MiB);
        }
        if (bytes >= 100) {
            return String.format(Locale.US, "%.1f KB", (float) bytes / KiB);
        }
        return String.format(Locale.US, "%d B", bytes);
    }

    public String getPlayerInfo() {
        // Needs a created player; every figure is read from it on the calling thread.
        int vWidth = ijkMediaPlayer.getVideoWidth();
        int vHeight = ijkMediaPlayer.getVideoHeight();
        float fpsOutput = ijkMediaPlayer.getVideoOutputFramesPerSecond();
        float fpsDecode = ijkMediaPlayer.getVideoDecodeFramesPerSecond();
        long cacheVideo = ijkMediaPlayer.getVideoCachedBytes();
        long cacheAudio = ijkMediaPlayer.getAudioCachedBytes();
        long bitRate = ijkMediaPlayer.getBitRate();
        float speed = ijkMediaPlayer.getSpeed(0.0f);
        // Fires when buffered video exceeds 60000 bytes. The first time the shared
        // EventThrottle.lastEventTime is 0, so the event posts at once; later it posts only if
        // 60000 ms have passed, e.g. set at t, no event at t+30 s, an event and a new stamp at
        // t+61 s.
        if (cacheVideo / 1000f > 60f) {
            if (EventThrottle.lastEventTime == 0) {
                EventThrottle.lastEventTime = System.currentTimeMillis(); // 初始化时间
                RxBus.getDefault().post(new IJKCacheEvent());
            } else {
                long currentTime = System.currentTimeMillis();
                if (currentTime - EventThrottle.lastEventTime >= 60000) { // 检查是否已过去1分钟
                    EventThrottle.lastEventTime = currentTime; // 更新时间戳
                    RxBus.getDefault().post(new IJKCacheEvent());
                }
            }
        }
        // Decode FPS is printed before output FPS.
        return "resolution : W: " + vWidth + " H:" + vHeight + "\n" + "fps : " + String.format(Locale.US, "%.2f / %.2f", fpsDecode, fpsOutput) + "\n" + "vCache : " + String.format(Locale.US, "%s", formatedSize(cacheVideo)) + "\n" + "aCache : " + String.format(Locale.US, "%s", formatedSize(cacheAudio)) + "\n" + "speed : " + speed + "\n" + "bitRate : " + bitRate + "\n";
    }

    @Override
    public void pause() {
        ijkMediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public void seekTo(long time) {
        ijkMediaPlayer.seekTo(time);
    }

    @Override
    public void release() {
        try {
            // A thread with no player means the creation task is still queued or failed. The check
            // is posted to the same handler, so it runs after that task, and the method returns
            // without touching the player.
            if (mMediaHandler != null && mMediaHandlerThread != null && ijkMediaPlayer == null) {
                // The player is still being created on the media thread; release it there once
                // created, or just end the thread if creation did not happen.
                HandlerThread pendingThread = mMediaHandlerThread;
                mMediaHandler.post(() -> {
                    // The player exists and no newer prepare() has replaced the thread, so
                    // release() runs again and now takes the full path; otherwise only the
                    // captured thread is ended.
                    if (ijkMediaPlayer != null && mMediaHandlerThread == pendingThread) {
                        release();
                    } else {
                        pendingThread.quit();
                    }
                });
                return;
            }
            if (mMediaHandler == null || mMediaHandlerThread == null || ijkMediaPlayer == null)
                return;//not prepared yet
            // Stops, detaches the surface and frees the native player before quitting its thread.
            // Clearing SAVED_SURFACE makes the next onSurfaceTextureAvailable prepare a new
            // player.
            ijkMediaPlayer.stop();
            ijkMediaPlayer.setSurface(null);
            ijkMediaPlayer.release();
            mMediaHandlerThread.quit();
            ijkMediaPlayer = null;
            SAVED_SURFACE = null;
            LogHelper.logDebug("释放ijkplayer");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public long getCurrentPosition() {
        return ijkMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // Reports 0 while no player exists.
        return ijkMediaPlayer != null ? ijkMediaPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        ijkMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setSpeed(float speed) {
        ijkMediaPlayer.setSpeed(speed);
    }

    @Override
    public void setSurface(Surface surface) {
        ijkMediaPlayer.setSurface(surface);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        handler.post(() -> jzvd.setBufferProgress(percent));
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        handler.post(() -> jzvd.onSeekComplete());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first surface is saved and starts preparation; a later TextureView is given the
        // saved SurfaceTexture, so the running player keeps drawing without a new prepare().
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false stops the TextureView from releasing the SurfaceTexture, which
        // SAVED_SURFACE needs to be reused.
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
}
