/*
 * Plays a camera's live preview stream inside a Jzvd player view by driving decoder threads
 * instead of a media player. The constructor takes the preview, state, playback, stream-provider
 * and pan-control clients from the current camera connection. onSurfaceTextureAvailable keeps the
 * first surface texture and calls prepare, which registers an event listener and then, on the
 * handler, reads the stream's video format to report size and readiness. start picks an MJPG or
 * H264 decoder thread from that format, and release stops the decoders, removes the listener on
 * another thread and stops streaming. start and setRotatePreview both do nothing while videoFormat
 * is still null.
 */
package com.altavan.sportdv.player;

import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import com.evsalor.control.customer.ICatchCameraControl;
import com.evsalor.control.customer.ICatchCameraState;
import com.evsalor.pancam.customer.ICatchIPancamControl;
import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.ICatchIPancamPreview;
import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.type.ICatchGLEvent;
import com.evsalor.reliant.customer.exception.IchDeprecatedException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;
import com.altavan.sportdv.R;

import unnamed.ConnectionManager;
import unnamed.CameraController;
import unnamed.DecodeTimeListener;
import unnamed.H264DecoderThread;
import unnamed.LogHelper;
import unnamed.MjpgDecoderThread;
import unnamed.VideoPlaybackListener;

public class JZMediaICatchPreview extends JZMediaInterface {

    private ICatchCameraControl mControlClient;
    private final ICatchIPancamPreview mPreviewClient;
    private final ICatchCameraState mStateClient;
    private final ICatchIPancamVideoPlayback mVideoPlaybackClient;
    private MjpgDecoderThread mjpgDecoderThread;
    private H264DecoderThread h264DecoderThread;
    private long mTouchSeekTime;
    /**
     * Read by getCurrentPosition, which turns it into milliseconds by multiplying by 1000.
     */
    private double mPts;
    private double mLastPst;
    private DecodeTimeListener onDecodeTimeListener;
    private ICatchIStreamProvider streamProvider;
    private ICatchIPancamControl iCatchIPancamControl;

    /**
     * Handed to whichever decoder thread start builds, through setPtsChangedListener.
     */
    private VideoPlaybackListener videoFramePtsChangedListener;
    /**
     * Filled from the stream's video format in prepare's posted task, together with frmH, and
     * passed to jzvd.onVideoSizeChanged.
     */
    private int frmW;
    private int frmH;

    /**
     * Passed unchanged into the constructor of both decoder thread types in start.
     */
    private VideoPlaybackListener videoPbUpdateBarLitener = null;


    /**
     * All clients are fetched once here from the connection's current camera, so later calls
     * assume that camera session is still the active one. The no-argument Handler binds to the
     * constructing thread's Looper, so construction needs a thread that has one, and every task
     * posted later runs on that thread.
     */
    public JZMediaICatchPreview(Jzvd jzvd) {
        super(jzvd);
        CameraController controller = (CameraController) ConnectionManager.getInstance().getCurrentCamera();
        this.mControlClient = controller.getControlClient();
        this.mPreviewClient = controller.getPreviewClient();
        this.mStateClient = controller.getCameraState();
        this.mVideoPlaybackClient = controller.getVideoPlayback();
        this.streamProvider = controller.getStreamProvider();
        this.iCatchIPancamControl = controller.getPanControl();
        this.handler = new Handler();
    }


    /**
     * Stays null until prepare's posted task reads it; start and setRotatePreview return early
     * while it is null.
     */
    ICatchVideoFormat videoFormat = null;
    String TAG = "JZMediaICatchPlayback";

    /**
     * 打开视频后获取返回的宽高
     */
    @Override
    public void prepare() {
        LogHelper.logVerbose(TAG, "prepare: ");
        // The listener is registered before the format is read, so camera events can arrive while
        // preparation is still pending.
        initIcatchEventListener();

        if (handler == null) {
            return;
        }

        // Posting defers the format read to the handler's thread, so it runs after prepare has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //视频格式 宽高
                    videoFormat = streamProvider.getVideoFormat();
                    // One retry after 100 ms; if the format is still null, no size is reported,
                    // videoFormat stays null and a later start returns without decoding.
                    if (videoFormat == null) {
                        Thread.sleep(100);
                        videoFormat = streamProvider.getVideoFormat();
                    }

                    if (videoFormat != null) {
                        frmW = videoFormat.getVideoW();
                        frmH = videoFormat.getVideoH();
                        jzvd.onVideoSizeChanged(frmW, frmH);
                    }


                    // 1: preparing
                    if (jzvd.state == 1 && jzvd != null) {
                        jzvd.onPrepared();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    jzvd.onError(1000, 1000);
                }
            }
        });

    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // Clears posted tasks that have not run yet, such as a pending format read from prepare.
        handler.removeCallbacksAndMessages(null);
        // A decoder is stopped and dropped only while it reports running; a thread that has
        // already stopped keeps its reference until start replaces it.
        if (mjpgDecoderThread != null && mjpgDecoderThread.isRunning()) {
            mjpgDecoderThread.stopDecode();
            mjpgDecoderThread = null;
        }
        if (h264DecoderThread != null && h264DecoderThread.isRunning()) {
            h264DecoderThread.stopDecode();
            h264DecoderThread = null;
        }
        // Listener removal runs on a new thread, so release returns without waiting for it and the
        // removal may finish after the stream is stopped below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mICatchWificamListener != null) {
                    for (int eventId : mEventIdArr) {
                        try {
                            iCatchIPancamControl.removeEventListener(eventId, mICatchWificamListener);
                        } catch (IchListenerNotExistsException | IchInvalidSessionException e) {
                            e.printStackTrace();
                        }
                    }
                    mICatchWificamListener = null;
                }
            }
        }).start();
        // Stop is tried at most twice. For example, if streaming is off, result stays false, the
        // code waits 100 ms and calls stop only if streaming has turned on meanwhile.
        boolean result = false;
        try {
            if (mPreviewClient.isStreamingOn()) {
                result = mPreviewClient.stop();
            }
            if (!result) {
                Thread.sleep(100);
                if (mPreviewClient.isStreamingOn()) {
                    result = mPreviewClient.stop();
                }
            }
            LogHelper.logVerbose(TAG, "release: " + result);
        } catch (IchInvalidSessionException | IchStreamNotRunningException | IchTransportException | InterruptedException e) {
            e.printStackTrace();
        }
        // Detaching from the view and clearing SAVED_SURFACE makes the next
        // onSurfaceTextureAvailable store a new texture and run prepare again.
        jzvd.mediaInterface = null;
        SAVED_SURFACE = null;
    }


    /**
     * 创建解码线程处理播放
     */
    @Override
    public void start() {
        LogHelper.logVerbose(TAG, "start ");
        // start called before prepare's posted task has stored a format does nothing.
        if (videoFormat == null) {
            LogHelper.logInfo(TAG, "start startDecoderThread videoFormat=" + videoFormat);
            return;
        }
        int previewCodec = videoFormat.getCodec();
        boolean enableAudio = true;
        try {
            // Audio is enabled from what disableRender reports; if that call throws, enableAudio
            // keeps its default of true.
            enableAudio = mVideoPlaybackClient.disableRender().containsAudioStream();
        } catch (IchTransportException | IchPermissionDeniedException | IchStreamNotRunningException | IchInvalidSessionException | IchDeprecatedException e) {
            e.printStackTrace();
        }
        LogHelper.logInfo(TAG, "start startDecoderThread previewCodec=" + previewCodec + " enableAudio=" + enableAudio);
        // Codec 149 decodes straight to the texture view; codec 41 wraps the view's SurfaceTexture
        // in a Surface for the decoder. Any other codec returns without creating a thread or
        // reporting playing.
        switch (previewCodec) {
            case 149: // MJPG
                mjpgDecoderThread = new MjpgDecoderThread(mPreviewClient,mVideoPlaybackClient, jzvd.textureView, true, videoFormat, videoPbUpdateBarLitener, streamProvider);
                mjpgDecoderThread.setPtsChangedListener(videoFramePtsChangedListener);
                mjpgDecoderThread.startDecode(enableAudio, true);
                break;
            case 41: // H264
                Surface surface = new Surface(jzvd.textureView.getSurfaceTexture());
                h264DecoderThread = new H264DecoderThread(mPreviewClient,mVideoPlaybackClient, surface, true, videoFormat, videoPbUpdateBarLitener, streamProvider);
                h264DecoderThread.setPtsChangedListener(videoFramePtsChangedListener);
                h264DecoderThread.startDecode(enableAudio, true);
                break;
            default:
                return;
        }
        // The playing state reaches the view through the handler, after the decoder has been
        // started.
        handler.post(() -> jzvd.onStatePlaying());
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {

    }

    /**
     * 判断是否播放
     */
    @Override
    public boolean isPlaying() {
        // Playing means the preview stream is on; SDK errors are logged and read as not playing.
        if (mPreviewClient != null) {
            try {
                boolean isStreamingOn = mPreviewClient.isStreamingOn();
                LogHelper.logVerbose(TAG, "isPlaying: " + isStreamingOn);
                return isStreamingOn;
            } catch (IchInvalidSessionException | IchTransportException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    public void seekTo(long time) {

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        LogHelper.logVerbose(TAG, "setVolume: ");
    }

    @Override
    public void setSpeed(float speed) {
        LogHelper.logVerbose(TAG, "setSpeed: ");
    }

    @Override
    public void setSurface(Surface surface) {
        LogHelper.logVerbose(TAG, "setSurface: ");
    }

    @Override
    public long getCurrentPosition() {
        // The cast applies before the multiply, so the fraction is dropped first: mPts 2.7 becomes
        // 2, then 2000 ms.
        return (long) mPts * 1000;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogHelper.logVerbose(TAG, "onSurfaceTextureAvailable: ");
        // The first texture starts preparation; any later one makes the view reuse the saved
        // texture, so decoding keeps drawing into the same SurfaceTexture.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogHelper.logVerbose(TAG, "onSurfaceTextureDestroyed: d");
        // Returning false tells TextureView not to release the SurfaceTexture itself, which keeps
        // SAVED_SURFACE usable when the view is attached again.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    private ICatchIPancamListener mICatchWificamListener;
    /**
     * The same array drives registration in initIcatchEventListener and removal in release, so
     * both touch the same event ids.
     */
    int[] mEventIdArr = {
            66,
    };

    /**
     * One listener instance is created and registered for each id; a registration failure is
     * logged and skips the ids after it.
     */
    private void initIcatchEventListener() {
        mICatchWificamListener = new ICatchIPancamListener() {
            @Override
            public void eventNotify(ICatchGLEvent iCatchEvent) {
                LogHelper.logDebug("IcatchPreview", iCatchEvent.toString());
                if (iCatchEvent.getEventID() == 66) {
                    // Receiving this event tears the player down on the handler's thread.
                    handler.post(() -> release());
                }
            }
        };
        //添加回调
        try {
            for (int eventId : mEventIdArr) {
                iCatchIPancamControl.addEventListener(eventId, mICatchWificamListener);
            }
        } catch (IchInvalidSessionException | IchListenerExistsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a preview rotation. In portrait, 90 or 270 degrees constrains the parent to fill its
     * own parent top to bottom; other angles place it between the back button and the settings
     * list. In landscape the layout params are left untouched. It then stores the angle on the
     * view, re-reports the same video size so the view lays out for it, and rotates the texture
     * view.
     */
    public void setRotatePreview(int rotateDegree) {
        if (videoFormat == null) {
            return;
        }
        ViewGroup layout = (ViewGroup) jzvd.getParent();
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
            if (jzvd.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (rotateDegree == 90 || rotateDegree == 270) {
                    constraintLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    constraintLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                    constraintLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    constraintLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                } else {
                    constraintLayoutParams.topToBottom = R.id.btn_back;
                    constraintLayoutParams.bottomToTop = R.id.rv_setting_params;
                    constraintLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                    constraintLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                }
                layout.setLayoutParams(constraintLayoutParams);
            }
        }
        int videoW = videoFormat.getVideoW();
        int videoH = videoFormat.getVideoH();
        jzvd.videoRotation = rotateDegree;
        jzvd.onVideoSizeChanged(videoW, videoH);
        jzvd.textureView.setRotation(rotateDegree);
    }
}
