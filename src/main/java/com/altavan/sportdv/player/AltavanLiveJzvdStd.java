/*
 * Extends JzvdStd into a player view that reduces the standard controls to a loading spinner over
 * a transparent texture, and adds a deferred stop and once-per-second player-info polling. Calls
 * that touch the media interface are guarded, so a view without one reports 0 and not playing, and
 * ignores clicks. stopPlay and onStatePlaying share bWaitStop and onStopListener: a stop requested
 * before playback begins is held until the playing state arrives, and then all videos are
 * released. reset disposes the polling subscription and fires the stop listener once. onPrepared
 * starts the polling, while onConfigurationChanged and setRotationPreview pass through only to
 * specific media interface types.
 */
package com.altavan.sportdv.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.altavan.sportdv.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import unnamed.LogHelper;

public class AltavanLiveJzvdStd extends JzvdStd {
    private OnPlayerListener mOnPlayerListener;
    private OnStopListener onStopListener;
    private TextView tvMsg;
    /**
     * Polling subscription from showPlayInfo; it is disposed before a new one starts and again in
     * reset, so at most one is active.
     */
    private Disposable subscribe;
    /**
     * Created in init, so it is bound to the looper of the thread that builds the view; stopPlay
     * posts the release through it.
     */
    private Handler mHandler;
    /**
     * Set by stopPlay when it is called before playback begins, and cleared only in reset, when
     * the stop listener fires.
     */
    boolean bWaitStop;

    public AltavanLiveJzvdStd(Context context) {
        super(context);
    }

    public AltavanLiveJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_std;
    }

    /**
     * A non-opaque texture lets content behind the view show through, matching the transparent
     * child background set in init.
     */
    @Override
    public void addTextureView() {
        super.addTextureView();
        textureView.setOpaque(false);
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

    /**
     * Hides the top and bottom bars and the start button on the UI thread, and dismisses the
     * clarity popup if one is open. Nothing is hidden while the state is 0, 6 or 7.
     */
    @Override
    public void dissmissControlView() {
        if (state != 0 && state != 7 && state != 6) {
            post(() -> {
                bottomContainer.setVisibility(View.INVISIBLE);
                topContainer.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                PopupWindow clarityPopWindow = this.clarityPopWindow;
                if (clarityPopWindow != null) {
                    clarityPopWindow.dismiss();
                }
            });
        }
    }

    /**
     * Both this method and getDuration return 0 instead of calling the parent when no media
     * interface is attached.
     */
    @Override
    public long getCurrentPositionWhenPlaying() {
        if (mediaInterface != null) {
            return super.getCurrentPositionWhenPlaying();
        }
        return 0L;
    }

    @Override
    public long getDuration() {
        if (mediaInterface != null) {
            return super.getDuration();
        }
        return 0L;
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
     * After the parent inflates the layout, the first child gets a transparent background, the
     * bottom progress bar is hidden, and a white TextView is added after all other children, so it
     * draws on top.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        mHandler = new Handler();
        LogHelper.logVerbose("JZVD", "getChild Count " + getChildCount());
        getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
        bottomProgressBar.setVisibility(GONE);
        tvMsg = new TextView(getContext());
        tvMsg.setTextColor(Color.WHITE);
        addView(tvMsg);
    }

    public boolean isPlaying() {
        JZMediaInterface mediaInterface = this.mediaInterface;
        if (mediaInterface == null) {
            return false;
        } else {
            return mediaInterface.isPlaying();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if(mOnPlayerListener != null) {
            mOnPlayerListener.onAutoCompletion();
        }
    }

    /**
     * Clicks are ignored until a media interface exists, and UI toggles until a data source is
     * set, so the parent never handles them without a player.
     */
    @Override
    public void onClick(View v) {
        if (mediaInterface == null) return;
        super.onClick(v);
    }

    @Override
    public void onClickUiToggle() {
        if (jzDataSource == null) return;
        super.onClickUiToggle();
    }

    /**
     * Configuration changes are forwarded only to the two Xdv preview interfaces; any other
     * interface gets only the parent's handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.mediaInterface instanceof JZMediaXdvPreview) {
            ((JZMediaXdvPreview) this.mediaInterface).onConfigurationChanged(newConfig);
        } else if (this.mediaInterface instanceof JZMediaXdvV3Preview) {
            ((JZMediaXdvV3Preview) this.mediaInterface).onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if(mOnPlayerListener != null)
            mOnPlayerListener.onError(what, extra);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    /**
     * Info polling restarts each time the player reports prepared.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        showPlayInfo();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
    }

    @Override
    public void onStateError() {
        super.onStateError();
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
        // 有等待中的停止请求时，加载完成后立即停止
        if (bWaitStop && onStopListener != null) {
            LogHelper.logMessage("加载完成,停止播放");
            // Returning here skips onPlaying, so a pending stop takes priority over the playing
            // callback. A stop only waits here when stopPlay was given a non-null listener.
            Jzvd.releaseAllVideos();
            return;
        }
        if(mOnPlayerListener != null)
            mOnPlayerListener.onPlaying();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
    }

    /**
     * Always reports the touch as not consumed and never calls the parent's onTouch, so the
     * parent's gesture handling does not run; onTouchEvent still goes through the parent.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
    }

    /**
     * Disposes the polling before the parent resets. A pending stop listener is then called
     * exactly once, and both the listener and the wait flag are cleared so a later reset does not
     * call it again.
     */
    @Override
    public void reset() {
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        super.reset();
        if (onStopListener != null) {
            onStopListener.onStop();
            bWaitStop = false;
            onStopListener = null;
        }
    }

    /**
     * Ignores every requested visibility except the loading spinner's. The bars, start button,
     * thumbnail, bottom progress bar and retry layout are always hidden, and the spinner is
     * changed only when its visibility actually differs.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        topContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);

        if (loadingPro != loadingProgressBar.getVisibility()) {
            loadingProgressBar.setVisibility(loadingPro);
        }
        thumbImageView.setVisibility(View.GONE);
        bottomProgressBar.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.GONE);
    }

    /**
     * 设置预览旋转
     */
    public void setRotationPreview(int rotation) {
        // Has an effect only when the ICatch preview interface is attached; with any other
        // interface, or none, the call does nothing.
        if (this.mediaInterface != null && this.mediaInterface instanceof JZMediaICatchPreview) {
            ((JZMediaICatchPreview) this.mediaInterface).setRotatePreview(rotation);
        }
    }

    /**
     * Because setAllControlsVisiblity honours only the spinner argument, this only makes the
     * spinner visible, and it leaves the player state unchanged.
     */
    public void showLoading() {
        setAllControlsVisiblity(View.GONE, View.GONE, View.GONE,
                View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
    }

    @Override
    public void startVideo() {
        super.startVideo();
    }

    public void setOnPlayerListener(OnPlayerListener listener) {
        this.mOnPlayerListener = listener;
    }

    /**
     * Polls only when one of the two V77 Ijk live interfaces is attached. Ticks start immediately
     * and repeat every second on the main thread, and each tick re-reads mediaInterface, calling
     * getPlayerInfo only when it is the second type.
     */
    public void showPlayInfo() {
        // 每秒获取一次播放信息
        if (mediaInterface instanceof JZMediaV77IjkLive || mediaInterface instanceof JZMediaV77IjkLive2) {
            if (subscribe != null && !subscribe.isDisposed()) {
                subscribe.dispose();
            }
            subscribe = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            JZMediaInterface mi = mediaInterface;
                            if (mi instanceof JZMediaV77IjkLive2) {
                                ((JZMediaV77IjkLive2) mi).getPlayerInfo();
                            }
                        }
                    });
        }
    }

    @Override
    public void showWifiDialog() {
        startVideo();
    }

    /**
     * Keeps the replay text and the start button hidden in every state.
     */
    @Override
    public void updateStartImage() {
        replayTextView.setVisibility(GONE);
        startButton.setVisibility(GONE);
    }

    public interface OnPlayerListener {
        void onError(int what, int extra);
        void onPlaying();
        void onAutoCompletion();
    }

    public interface OnStopListener {
        void onStop();
    }

    /**
     * If the view is not yet playing, the stop is deferred by setting bWaitStop for onStatePlaying
     * to act on; otherwise the release is posted to the handler rather than run inline. In both
     * cases the given listener replaces any earlier one, and if mHandler is null the immediate
     * branch does nothing.
     */
    public void stopPlay(OnStopListener listener) {
        LogHelper.logMessage("当前status " + this.state);
        onStopListener = listener;
        if (!isPlaying()) {
            LogHelper.logMessage("加载中, 等待加载完再停止");
            bWaitStop = true;
        } else {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.logMessage("停止播放");
                        Jzvd.releaseAllVideos();
                    }
                });
            }
        }
    }
}
