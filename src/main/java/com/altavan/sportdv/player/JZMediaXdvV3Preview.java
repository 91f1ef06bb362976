/*
 * Shows a live preview through RPVideoViewHelper, using V3RPToolUtil to start and stop video. The
 * constructor adds a full-size RelativeLayout to the Jzvd container, attaches the helper,
 * registers a listener and requests video at once. When the helper reports its view shown, Jzvd
 * moves to the playing state on the UI thread, and the TextureView is hidden once available.
 * Playback controls do nothing, and position and duration are 0. release() compares the current
 * Wi-Fi SSID with the one read at construction to choose between a V3 stop-video request and a
 * local helper release.
 */
package com.altavan.sportdv.player;

import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import com.rp.rptool.util.RPVideoViewHelper;
import com.rp.rptool.util.V3RPToolUtil;
import com.altavan.sportdv.SportApplication;

import unnamed.SystemPropertyReader;
import unnamed.LogHelper;

public class JZMediaXdvV3Preview extends JZMediaInterface {
    private String TAG = JZMediaXdvV3Preview.class.getSimpleName();

    private RPVideoViewHelper videoViewHelper;
    /**
     * Read once when the instance is created; release() compares against it.
     */
    private final String mWifissid=SystemPropertyReader.getWifiSsid(SportApplication.getInstance());

    public JZMediaXdvV3Preview(Jzvd jzvd) {
        super(jzvd);
        LogHelper.logVerbose(TAG,"初始化播放器");
        RelativeLayout relativeLayout = new RelativeLayout(jzvd.getContext());
        // The -1 values are MATCH_PARENT for width and height, so the layout fills the container.
        jzvd.textureViewContainer.addView(relativeLayout, -1, -1);
        videoViewHelper = new RPVideoViewHelper(jzvd.getContext(), relativeLayout);
        videoViewHelper.setVideoViewListener(new RPVideoViewHelper.UNVideoViewListener() {
            @Override
            public void videoViewEnd() {
                LogHelper.logVerbose(TAG,"videoViewEnd");
            }
            @Override
            public void videoViewShowing() {

            }

            @Override
            public void videoViewShow() {
                LogHelper.logVerbose(TAG,"videoViewShow");
                if(jzvd!=null){
                    // View.post runs onStatePlaying on the UI thread, whatever thread calls the
                    // listener.
                    jzvd.post(new Runnable() {
                        @Override
                        public void run() {
                            jzvd.onStatePlaying();
                        }
                    });
                }
            }

            @Override
            public void videoViewShotCutEnd() {
                LogHelper.logVerbose(TAG,"videoViewShotCutEnd");
            }
        });
        // Video is requested here through V3RPToolUtil, so prepare() and start() have nothing left
        // to do.
        V3RPToolUtil.getInstance().sendStartVideo(videoViewHelper);
    }

    /**
     * Not an override; the owner must call it to pass orientation changes to the helper.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        videoViewHelper.onOrientationChange(newConfig.orientation);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogHelper.logDebug(TAG, "创建 onSurfaceTextureAvailable");
        // The helper draws in its own layout, so the TextureView is hidden to keep from covering
        // it.
        jzvd.textureView.setVisibility(View.GONE);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogHelper.logDebug(TAG, "销毁 onSurfaceTextureDestroyed");
        // Returning false keeps the TextureView from releasing the SurfaceTexture.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogHelper.logDebug(TAG, "onSurfaceTextureSizeChanged  width " + width +   "  height " + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        LogHelper.logDebug(TAG, " onSurfaceTextureUpdated");
    }

    @Override
    public void start() {

    }

    @Override
    public void prepare() {

    }

    @Override
    public void pause() {
    }

    @Override
    public boolean isPlaying() {
        if (videoViewHelper == null) return false;
        // Playing means the helper's view is currently shown.
        return videoViewHelper.isVideoViewShow();
    }

    @Override
    public void seekTo(long time) {

    }


    @Override
    public void release() {
        // On the same network as at construction, a stop request goes through V3RPToolUtil;
        // otherwise only the local helper is released.
        if(SystemPropertyReader.getWifiSsid(SportApplication.getInstance()).equals(mWifissid)){
            V3RPToolUtil.getInstance().sendStopVideo();
        }else{
            videoViewHelper.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        // A live preview has no position or length, so both return 0.
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void setSurface(Surface surface) {

    }
}
