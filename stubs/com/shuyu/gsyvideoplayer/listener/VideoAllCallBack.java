// Stand-in for GSYVideoPlayer's VideoAllCallBack (io.github.carguo:gsyvideoplayer is not served).
package com.shuyu.gsyvideoplayer.listener;

/**
 * Seven callbacks; the library declares many more.
 */
public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onClickBlank(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
