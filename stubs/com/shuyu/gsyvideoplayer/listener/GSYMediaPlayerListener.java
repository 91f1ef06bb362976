// Stand-in for GSYVideoPlayer's GSYMediaPlayerListener (io.github.carguo:gsyvideoplayer is not served).
package com.shuyu.gsyvideoplayer.listener;

/**
 * Lacks the library's onBackFullscreen callback.
 */
public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();

    void onVideoPause();

    void onVideoResume(boolean seek);
}
