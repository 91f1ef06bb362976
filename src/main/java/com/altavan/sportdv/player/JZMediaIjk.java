/*
 * Plays a URL with ijkplayer inside a Jzvd view. prepare releases any earlier player, starts a
 * media HandlerThread and builds the player there, choosing options by URL: strings starting with
 * "http" get hardware decoding and buffering watermarks, anything else gets low-latency settings
 * with RTSP over TCP. Player callbacks are reposted through `handler`, bound to the thread that
 * called prepare, before they reach jzvd. release hands the old player and thread to the media
 * thread, which releases the player and then quits. The first available surface texture triggers
 * prepare; later ones reuse the saved texture.
 */
package com.altavan.sportdv.player;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import java.io.IOException;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class JZMediaIjk extends JZMediaInterface implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener {

    /**
     * Null until prepare's task runs on the media thread and again after release; setSpeed,
     * setVolume, pause, isPlaying, seekTo, getCurrentPosition, setSurface and getPlayerInfo use it
     * without a null check, so they need a live player.
     */
    IjkMediaPlayer ijkMediaPlayer;

    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Releasing first hands any earlier player and thread to their own thread for teardown
        // before new ones are created.
        release();
        mMediaHandlerThread = new HandlerThread("JZVD");
        mMediaHandlerThread.start();
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper());//播放器在此后台线程中创建
        // Bound to the thread calling prepare, which therefore needs a Looper; every player
        // callback is reposted here.
        handler = new Handler();

        mMediaHandler.post(() -> {
            // The URL is read inside the task, on the media thread, when the task runs.
            String url = jzvd.jzDataSource.getCurrentUrl().toString();
            ijkMediaPlayer = new IjkMediaPlayer();
            // The prefix test also matches "https" URLs.
            if (url.startsWith("http")) {
                //开启hevc(h265)硬解
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
                //开启avc(h264)硬解
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", 1);
                //1 打开硬解码 0 关闭硬解码
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);//硬解打开
                //输出像素格式 RV32
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
                //开启丢弃视频包的功能，目的是如果CPU解码视频过程如果太慢的话，就会视频会慢慢跟不上音频，这个功能就会自动丢视频包来达到跟上音频进度的目的
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
                // With 0 the player waits for an explicit start after onPrepared rather than
                // playing by itself.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L);//不自动开始
                //关闭http range检测
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L);
                //跳过环路滤波，48
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
                //最大fps
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 30);
                //清除dns缓存
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
                //无限读
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
                //下次重新缓存的视频时间(ms)
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "next-high-water-mark-ms", 5000);
                //第一次加载视频的缓存的毫秒，堆积了500毫秒后，就开始播放
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "first-high-water-mark-ms", 500);
            } else {
                //开启avc(h264)硬解
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", 1);
                //指定rtsp流的传输方式为tcp
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
                //快速播放
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1);
                //重连次数
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5);
                //跳过环路滤波，48
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
                //丢帧
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
                //最大fps
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 30);
                //关闭缓冲，减少延迟
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                //清除dns缓存
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
            }
            ijkMediaPlayer.setOnPreparedListener(this);
            ijkMediaPlayer.setOnVideoSizeChangedListener(this);
            ijkMediaPlayer.setOnCompletionListener(this);
            ijkMediaPlayer.setOnErrorListener(this);
            ijkMediaPlayer.setOnInfoListener(this);
            ijkMediaPlayer.setOnBufferingUpdateListener(this);
            ijkMediaPlayer.setOnSeekCompleteListener(this);
            ijkMediaPlayer.setOnTimedTextListener(this);
            try {
                // content: URIs are opened through the application context; any other string is
                // passed as a path or URL.
                if (url.startsWith("content:")) {
                    ijkMediaPlayer.setDataSource(jzvd.getApplicationContext(), Uri.parse(url));
                } else {
                    ijkMediaPlayer.setDataSource(url);
                }

                ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                ijkMediaPlayer.setScreenOnWhilePlaying(true);
                // prepareAsync returns at once; readiness arrives later through onPrepared, which
                // posts jzvd.onPrepared.
                ijkMediaPlayer.prepareAsync();
                // Wraps the texture view's current SurfaceTexture. An IOException above is logged
                // and reported to jzvd through onError.
                ijkMediaPlayer.setSurface(new Surface(jzvd.textureView.getSurfaceTexture()));
            } catch (IOException e) {
                e.printStackTrace();
                // The error is delivered on the handler's thread, like the player callbacks.
                handler.post(() -> jzvd.onError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO));
            }
        });
    }

    @Override
    public void setSpeed(float speed) {
        ijkMediaPlayer.setSpeed(speed);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        ijkMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void start() {
        // Only start checks for a missing player, so calling it before prepare's task has run does
        // nothing.
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        ijkMediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return ijkMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        ijkMediaPlayer.seekTo(time);
    }

    @Override
    public void release() {
        // Does nothing unless the handler and its thread are set, and in that case SAVED_SURFACE is kept.
        if (mMediaHandler != null && mMediaHandlerThread != null) {
            // Capturing the current thread and player keeps the queued task working on these even
            // if a later prepare replaces the fields.
            HandlerThread tmpHandlerThread = mMediaHandlerThread;
            IjkMediaPlayer tmpMediaPlayer = ijkMediaPlayer;
            SAVED_SURFACE = null;
            mMediaHandler.post(() -> {
                IjkMediaPlayer player = tmpMediaPlayer;
                // If no player existed at release time, prepare's task was still queued ahead on
                // this thread; this picks up the player it created, but only while the fields
                // still belong to this thread.
                if (player == null && mMediaHandlerThread == tmpHandlerThread) {
                    player = ijkMediaPlayer;
                    ijkMediaPlayer = null;
                }
                if (player != null) {
                    player.setSurface(null);
                    player.release();
                }
                // Quitting after the release means tasks queued behind this one on the old thread
                // do not run.
                tmpHandlerThread.quit();
            });
            // The field is cleared at once only when a player was captured; otherwise the queued
            // task clears it.
            if (tmpMediaPlayer != null) {
                ijkMediaPlayer = null;
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        return ijkMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // Unlike the other getters, this one is null-safe and reports 0 when there is no player.
        return ijkMediaPlayer == null ? 0 : ijkMediaPlayer.getDuration();
    }

    @Override
    public void setSurface(Surface surface) {
        ijkMediaPlayer.setSurface(surface);
    }

    //ijkplayerListener

    @Override
    public void onPrepared(IMediaPlayer mp) {
        handler.post(() -> jzvd.onPrepared());
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        handler.post(() -> jzvd.onAutoCompletion());
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        handler.post(() -> jzvd.setBufferProgress(percent));
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        handler.post(() -> jzvd.onSeekComplete());
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Returning true tells the player the error has been handled.
        handler.post(() -> jzvd.onError(what, extra));
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        handler.post(() -> jzvd.onInfo(what, extra));
        // Returning false leaves the info event marked as not handled.
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // The size is read from the player rather than from the callback's arguments, and the
        // sample aspect ratio is not passed on.
        handler.post(() -> jzvd.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight()));
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int i, int i1) {
        // First texture triggers prepare; later ones reattach the saved texture.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {
    }

    /**
     * Builds a multi-line status text from the live player. The vCache and aCache lines are byte
     * counts from getVideoCachedBytes and getAudioCachedBytes, formatted by formatedSize.
     */
    public String getPlayerInfo() {
        String info = "";
        int viWidth = ijkMediaPlayer.getVideoWidth();
        int viHeight = ijkMediaPlayer.getVideoHeight();
        float fpsOutput = ijkMediaPlayer.getVideoOutputFramesPerSecond();
        float fpsDecode = ijkMediaPlayer.getVideoDecodeFramesPerSecond();
        long videoCachedDuration = ijkMediaPlayer.getVideoCachedBytes();
        long audioCachedDuration = ijkMediaPlayer.getAudioCachedBytes();
        long bitRate = ijkMediaPlayer.getBitRate();
        float speed = ijkMediaPlayer.getSpeed(0.f);
        info = info + "resolution : W: " + viWidth + " H:" + viHeight;
        // Decode fps comes before output fps, both with two decimals.
        info = info + "\n" + "fps : " + String.format(Locale.US, "%.2f / %.2f", fpsDecode, fpsOutput);
        info = info + "\n" + "vCache : " + String.format(Locale.US, "%s", formatedSize(videoCachedDuration));
        info = info + "\n" + "aCache : " + String.format(Locale.US, "%s", formatedSize(audioCachedDuration));
        info = info + "\n" + "speed : " + speed;
        info = info + "\n" + "bitRate : " + bitRate;
        info = info + "\n";
        return info;
    }

    private static String formatedSize(long bytes) {
        // Decimal units. For example, 250000 gives "0.25 MB", 1500 gives "1.5 KB", 100 gives "0.1
        // KB" and 99 gives "99 B".
        if (bytes >= 100000) {
            return String.format(Locale.US, "%.2f MB", ((float) bytes) / 1000 / 1000);
        } else if (bytes >= 100) {
            return String.format(Locale.US, "%.1f KB", ((float) bytes) / 1000);
        } else {
            return String.format(Locale.US, "%d B", bytes);
        }
    }
}
