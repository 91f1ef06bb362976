/*
 * Customises the JzvdStd player view: it uses its own layout, scales the thumbnail to fit, toggles
 * a loading spinner while an Ijk-backed player buffers, and relays state changes to an optional
 * OnPlaybackListener. Most overrides only call the parent, so the library's state machine still
 * drives the UI, and this class adds listener calls around its transitions. showWifiDialog starts
 * the video directly.
 */
package com.altavan.sportdv.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.altavan.sportdv.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AltavanJzvdStd extends JzvdStd {
    private OnPlaybackListener listener;

    public AltavanJzvdStd(Context context) {
        super(context);
    }

    public AltavanJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_std;
    }

    /**
     * Returns 0 when no media interface is attached, and also when the interface throws
     * IllegalStateException, so callers never see that exception.
     */
    @Override
    public long getDuration() {
        JZMediaInterface mediaInterface = this.mediaInterface;
        if (mediaInterface == null) return 0;
        try {
            return mediaInterface.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void gotoScreenFullscreen() {
        super.gotoScreenFullscreen();
    }

    @Override
    public void gotoScreenNormal() {
        super.gotoScreenNormal();
    }

    /**
     * After the parent inflates the layout, the thumbnail is set to fit whole inside its bounds.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    /**
     * Only when the Ijk media interface is in use, the buffering-start and buffering-end codes
     * show and hide the loading spinner, in addition to the parent's handling.
     */
    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        if (mediaInterfaceClass == JZMediaIjk.class) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    loadingProgressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Listener hooks run after the parent's state change in every case except onStatePreparing,
     * where the listener is told first.
     */
    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (listener != null) {
            listener.startPlaying();
        }
    }

    @Override
    public void onStatePreparing() {
        if (listener != null) {
            listener.onPreparing();
        }
        super.onStatePreparing();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
    }

    /**
     * Runs the parent's touch handling, then always returns false, so the event is reported as not
     * consumed whatever the parent returned.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        super.onTouch(v, event);
        int id = v.getId();
        if (id == com.altavan.sportdv.R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    break;
            }
        }

        return false;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
    }

    /**
     * Forces the preparing state and makes only the loading spinner and the thumbnail visible (the
     * fourth and fifth arguments), without starting playback.
     */
    public void showLoading() {
        state = Jzvd.STATE_PREPARING;
        setAllControlsVisiblity(View.GONE, View.GONE, View.GONE,
                View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
    }

    /**
     * Starts the video at once instead of showing a dialog.
     */
    @Override
    public void showWifiDialog() {
        startVideo();
    }

    @Override
    public void startVideo() {
        super.startVideo();
    }

    public void setOnPlaybackListener(OnPlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * startPlaying fires on entering the playing state, onPreparing on entering preparing,
     * onComplete on automatic completion and onError on the error state.
     */
    public interface OnPlaybackListener {
        void onComplete();

        void onError();

        void startPlaying();

        void onPreparing();
    }
}
