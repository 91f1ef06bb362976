/*
 * Plays a camera-side video file inside a Jzvd player by driving the iCatch playback session with
 * its built-in renderer disabled, and decoding the stream into the player's TextureView through an
 * MjpegDecoderThread. The first available surface triggers prepare(), which retries until the
 * camera is neither recording nor busy. initIcatchPlayer() then registers the event listener,
 * starts playback, waits for a video format and starts the decoder. Seek and resume requests are
 * queued as messages on a dedicated HandlerThread, while player callbacks are posted to the
 * handler created in the constructor. Position comes from decoder frame timestamps kept in mPts,
 * and release() disposes the subscriptions, stops decoder and stream, removes listeners and quits
 * the thread.
 */
package com.altavan.sportdv.player;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import com.evsalor.control.customer.ICatchCameraControl;
import com.evsalor.control.customer.ICatchCameraState;
import com.evsalor.pancam.customer.ICatchIPancamControl;
import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.type.ICatchGLEvent;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;
import com.evsalor.reliant.customer.exception.IchPauseFailedException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;
import com.evsalor.reliant.customer.exception.IchResumeFailedException;
import com.evsalor.reliant.customer.exception.IchSeekFailedException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;
import com.altavan.sportdv.exception.RetryException;
import com.altavan.sportdv.rxjava.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import unnamed.CameraController;
import unnamed.ConnectionManager;
import unnamed.LogHelper;
import unnamed.MjpegDecoderThread;
import unnamed.PtsChangeListener;

public class JZMediaICatchPlayback extends JZMediaInterface {
    String TAG = "JZMediaICatchPlayback";
    Handler playbackHandler;
    /**
     * Runs playbackHandler, so the blocking seek and resume calls, including the 200 ms sleep
     * before resume, stay off the thread that calls start() and seekTo(); it is started in the
     * constructor and quit in release().
     */
    HandlerThread mHandlerThread = new HandlerThread("ICatchPlayBack");
    Disposable mStopDispose;
    private ICatchIPancamVideoPlayback mVideoPlayBack;
    private ICatchIStreamProvider mICatchIStreamProvider;
    private ICatchCameraControl mControlClient;
    private final ICatchCameraState mStateClient;
    private ICatchIPancamControl iCatchIPancamControl;
    private Disposable mLoadResDisposable;
    private ICatchIPancamListener mICatchWificamListener;
    private ICatchFile mICatchFile;
    private Disposable mDisposable;
    /**
     * Message codes for playbackHandler: seekTo() sends SEEK with the target in milliseconds as
     * msg.obj, and start() sends RESUME.
     */
    private final int SEEK = 10010;
    private final int RESUME = 10086;
    /**
     * Time of the last seek request; frame timestamps arriving within 500 ms after it are not
     * copied into mPts.
     */
    private long mTouchSeekTime;
    /**
     * Current position in seconds, set either from decoded frame timestamps or directly from a
     * seek target.
     */
    private double mPts;
    private MjpegDecoderThread mjpgDecoderThread;
    /**
     * Event IDs the listener is registered for in initIcatchPlayer() and unregistered for in
     * release(); eventNotify acts only on 71 and 69.
     */
    int[] mEventIdArr = new int[]{72, 71, 69, 66};

    public JZMediaICatchPlayback(Jzvd jzvd) {
        super(jzvd);
        CameraController cameraController = ((CameraController) ConnectionManager.getInstance().getCurrentCamera());
        this.mVideoPlayBack = cameraController.getVideoPlayback();
        this.mControlClient = cameraController.getControlClient();
        this.mStateClient = cameraController.getCameraState();
        this.iCatchIPancamControl = cameraController.getPanControl();
        try {
            // The stream provider returned here is what the decoder and the video-format polling
            // read from; if this call throws it stays null.
            mICatchIStreamProvider = mVideoPlayBack.disableRender();
        } catch (IchInvalidSessionException | IchPermissionDeniedException e) {
            e.printStackTrace();
        }
        // Created on the constructing thread's looper; every Jzvd state callback in this class is
        // posted through it.
        handler = new Handler();
        mHandlerThread.start();
        // Must run after start(): getLooper() returns null for a HandlerThread that is not yet
        // alive.
        initPlayHandler();
    }

    private void initIcatchEventListener() {
        mICatchWificamListener = new ICatchIPancamListener() {
            @Override
            public void eventNotify(ICatchGLEvent event) {
                switch (event.getEventID()) {
                    case 71:

                        try {
                            // Progress events are ignored once streaming has stopped; if the check
                            // itself throws, the event is still processed.
                            if (!mVideoPlayBack.isStreamingOn()) {
                                return;
                            }
                        } catch (IchInvalidSessionException | IchTransportException e) {
                            e.printStackTrace();
                        }
                        double pts = 0;
                        double length = 0;
                        try {
                            pts = event.getDoubleValue1();
                            length = mVideoPlayBack.getLength();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Percent of the file covered: pts 30 of length 120 gives 25. The division
                        // is in double, so a failed getLength() that leaves length at 0 does not
                        // throw.
                        final int percent = (int) (pts / length * 100D);
                        handler.post(() -> jzvd.setBufferProgress(percent));
                        break;

                    case 69:
                        // Event 69 ends playback: the decoder is stopped first so it no longer
                        // reads from the stream, then the stream is stopped and the player is told
                        // playback completed.
                        if (mjpgDecoderThread != null) {
                            mjpgDecoderThread.stopDecoding();
                            mjpgDecoderThread = null;
                        }
                        try {
                            if (mVideoPlayBack.isStreamingOn()) {
                                mVideoPlayBack.stop();
                            }
                        } catch (IchTransportException | IchInvalidSessionException | IchStreamNotRunningException e) {
                            e.printStackTrace();
                        }
                        handler.post(() -> jzvd.onStateAutoComplete());
                        break;
                }
            }
        };
    }

    private void initIcatchPlayer() {

        try {
            // The listener is created before registration so the same object can be removed for
            // each ID in release().
            initIcatchEventListener();
            for (int e : mEventIdArr) {
                iCatchIPancamControl.addEventListener(e, mICatchWificamListener);
            }
        } catch (IchInvalidSessionException | IchListenerExistsException e) {
            e.printStackTrace();
        }
        mLoadResDisposable = Observable.create((ObservableOnSubscribe<ICatchVideoFormat>) emitter -> {
            // The data source's current URL is expected to hold an ICatchFile rather than a
            // string.
            mICatchFile = (ICatchFile) jzvd.jzDataSource.getCurrentUrl();
            LogHelper.logVerbose(TAG, "VideoPlayBack.play start");
            // play() followed by resume() starts the stream; this runs inside the Observable on
            // whatever scheduler the compose calls select.
            mVideoPlayBack.play(mICatchFile, false, true);
            mVideoPlayBack.resume();
            LogHelper.logVerbose(TAG, "VideoPlayBack.play end");
            ICatchVideoFormat videoformat = null;
            try {
                videoformat = mICatchIStreamProvider.getVideoFormat();
            } catch (Exception e) {
                if (!emitter.isDisposed()) {
                    // Emission ends here; the retry plays the file again after 1 s.
                    emitter.onError(new RetryException(1000));
                }
                return;
            }

            // The format may not be ready right after play(), so it is polled up to 31 times, 200
            // ms apart (about 6.2 s), until both dimensions are positive.
            if (videoformat == null || videoformat.getVideoW() == 0 || videoformat.getVideoH() == 0) {
                LogHelper.logVerbose(TAG, "宽高还没获取到，重试 ");
                int frmW = 0;
                int frmH = 0;
                int count = 0;
                while ((frmW <= 0 || frmH <= 0) && count <= 30) {
                    videoformat = mICatchIStreamProvider.getVideoFormat();
                    if (videoformat != null) {
                        frmW = videoformat.getVideoW();
                        frmH = videoformat.getVideoH();
                    }
                    LogHelper.logVerbose(TAG, "getVideoFormat frmW=" + frmW + " frmH=" + frmH);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    count++;
                }

                // The last non-null format read is emitted even if its dimensions never became
                // positive; with none, the stream completes without a value and no decoder is
                // started.
                if (videoformat != null) {
                    emitter.onNext(videoformat);
                    emitter.onComplete();
                } else {
                    emitter.onComplete();
                }
            } else {
                emitter.onNext(videoformat);
                emitter.onComplete();
            }
        }).compose(RxUtils.composeRetryException(Schedulers.io()))
                .compose(RxUtils.composeIoScheduler()).subscribe(videoformat -> {
                    int width = videoformat.getVideoW();
                    int height = videoformat.getVideoH();
                    int outwidth = jzvd.getResources().getDisplayMetrics().widthPixels;
                    int outheight = jzvd.getResources().getDisplayMetrics().heightPixels;
                    // 计算输出size
                    float ratio;
                    // Landscape video is scaled to the screen width keeping its ratio: 1920x1080
                    // on a 1080-pixel-wide screen gives ratio 1.78, height 607, width 1080.
                    // Portrait or square video keeps its native size.
                    if (width > height) {
                        ratio = (float) width / (float) height;
                        height = (int) (outwidth / ratio);
                        width = outwidth;
                    }
                    jzvd.onVideoSizeChanged(width, height);
                    LogHelper.logVerbose("width" + width + " height " + height);
                    LogHelper.logVerbose(TAG, "prepare: initDecoderThread " + Thread.currentThread().getName());
                    mjpgDecoderThread = new MjpegDecoderThread(null, mVideoPlayBack,
                            jzvd.textureView, false, videoformat,
                            new PtsChangeListener() {
                                @Override
                                public void onFramePtsChanged(double ptsSeconds) {
                                    Jzvd jzvd = JZMediaICatchPlayback.this.jzvd;
                                    // Each frame decoded while jzvd.state is 1 calls onPrepared()
                                    // on the player.
                                    if (jzvd.state == 1) {
                                        jzvd.onPrepared();
                                    }
                                    long currentTimeMillis = System.currentTimeMillis();
                                    // Frames decoded before the seek takes effect would pull mPts
                                    // back to the old position, so for 500 ms after a seek the
                                    // seek target is kept.
                                    if (currentTimeMillis - mTouchSeekTime > 500) {
                                        mPts = ptsSeconds;
                                    }
                                }
                            },
                            mICatchIStreamProvider);
                    // Audio is decoded only if the stream carries an audio track.
                    boolean isDecodeAudio = mICatchIStreamProvider.containsAudioStream();
                    mjpgDecoderThread.startDecoding(isDecodeAudio, true);
                }, Throwable::printStackTrace);
    }

    private void initPlayHandler() {

        playbackHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case SEEK:
                        try {
                            mTouchSeekTime = System.currentTimeMillis();
                            // Converts milliseconds to seconds in double, so 65500 becomes 65.5.
                            // mPts and mTouchSeekTime are set before seeking so
                            // getCurrentPosition() shows the target immediately.
                            mPts = (double) (long) msg.obj / 1000;
                            mVideoPlayBack.seek(mPts);
                        } catch (IchSeekFailedException | IchTransportException | IchStreamNotRunningException | IchInvalidSessionException e) {
                            e.printStackTrace();
                        }
                        break;
                    case RESUME:
                        // The camera stream is resumed only when a decoder is running and
                        // jzvd.state is not 3; otherwise the player is just told it is playing,
                        // via the main handler.
                        if (mjpgDecoderThread != null && mjpgDecoderThread.isDecoding() && jzvd.state != 3) {
                            try {
                                LogHelper.logVerbose(TAG, "resume: ");
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mVideoPlayBack.resume();
                            } catch (IchTransportException | IchStreamNotRunningException | IchInvalidSessionException | IchResumeFailedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogHelper.logVerbose(TAG, "start: ");
                            handler.post(() -> jzvd.onStatePlaying());
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        LogHelper.logVerbose("onSurfaceTextureAvailable: ");
        // SAVED_SURFACE is null on first attach and after release(), and only then is playback
        // prepared; a re-attached view reuses the kept texture and continues the paused decoder.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surfaceTexture;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
            if (mjpgDecoderThread != null && mjpgDecoderThread.isDecoding()) {
                mjpgDecoderThread.resumeDecoding();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LogHelper.logVerbose("onSurfaceTexture Destroyed: d");
        if (mjpgDecoderThread != null && mjpgDecoderThread.isDecoding()) {
            mjpgDecoderThread.pauseDecoding();
        }
        // Returning false keeps the SurfaceTexture alive so it can be set back on the view in
        // onSurfaceTextureAvailable().
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void pause() {
        LogHelper.logVerbose(TAG, "pause: ");
        try {
            mVideoPlayBack.pause();
        } catch (IchTransportException | IchPauseFailedException | IchStreamNotRunningException | IchInvalidSessionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        LogHelper.logVerbose(TAG, "isPlaying: ");
        // Reports true whenever mVideoPlayBack is set, even with no decoder running.
        return (mjpgDecoderThread != null && mjpgDecoderThread.isDecoding()) || mVideoPlayBack != null;
    }

    @Override
    public void prepare() {
        // Checks camera state on subscription; a RetryException from either waiting branch goes to
        // composeRetryException, and the success value only triggers initIcatchPlayer() on the
        // main thread.
        mDisposable = Observable.fromCallable((Callable<Object>) () -> {
            LogHelper.logVerbose(TAG, "检查播放器资源是否释放完 " + Thread.currentThread().getName());
            if (mStateClient.isMovieRecording()) {
                LogHelper.logVerbose(TAG, "回放中 重试: ");
                // Stops the playback session before retrying while the camera reports movie
                // recording.
                mVideoPlayBack.stop();
                throw new RetryException(1000);
            } else if (mStateClient.isCameraBusy()) {
                LogHelper.logVerbose(TAG, "isCameraBusy 重试: ");
                throw new RetryException(1000);
            } else {
                return new Object();
            }
        }).compose(RxUtils.composeRetryException())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> initIcatchPlayer(), Throwable::printStackTrace);
    }

    @Override
    public void release() {
        LogHelper.logVerbose(TAG, "start release: ");
        if (mVideoPlayBack == null && mStopDispose != null) {
            return;
        }
        synchronized (this) {
            if (mVideoPlayBack != null || mStopDispose == null) {
                // Disposing both subscriptions first keeps pending retries from starting playback
                // or a decoder after teardown.
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
                if (mLoadResDisposable != null && !mLoadResDisposable.isDisposed()) {
                    mLoadResDisposable.dispose();
                }

                final MjpegDecoderThread mjpegDecoderThread = this.mjpgDecoderThread;
                if (mjpegDecoderThread != null && mjpegDecoderThread.isDecoding()) {
                    mjpegDecoderThread.stopDecoding();
                    this.mjpgDecoderThread = null;
                }
                // Clearing the saved surface makes the next onSurfaceTextureAvailable() call
                // prepare() again; clearing mediaInterface unhooks this instance from the player.
                SAVED_SURFACE = null;
                jzvd.mediaInterface = null;
                try {
                    // mVideoPlayBack is cleared only when its stream was on and stop() returned;
                    // otherwise seekTo() and getDuration() still use it.
                    if (mVideoPlayBack != null
                            && mVideoPlayBack.isStreamingOn()) {
                        LogHelper.logVerbose(TAG, " 准备停止 mVideoPlayBack.stop()   ");
                        mVideoPlayBack.stop();
                        LogHelper.logVerbose(TAG, "mVideoPlayBack.stop()  end ");
                        mVideoPlayBack = null;

                    }
                } catch (IchInvalidSessionException | IchTransportException | IchStreamNotRunningException e) {
                    e.printStackTrace();
                }
                if (mICatchWificamListener != null) {
                    // Each ID is removed separately so a failure for one still lets the others be
                    // removed.
                    for (int e : mEventIdArr) {
                        try {
                            iCatchIPancamControl.removeEventListener(e, mICatchWificamListener);
                        } catch (IchListenerNotExistsException | IchInvalidSessionException ichListenerNotExistsException) {
                            ichListenerNotExistsException.printStackTrace();
                        }
                    }
                    mICatchWificamListener = null;
                }
                handler.removeCallbacksAndMessages(null);
                // Once the looper quits, later start() or seekTo() messages are not handled, so
                // this instance cannot be used again after release().
                mHandlerThread.quit();
                playbackHandler.removeCallbacksAndMessages(null);
            }
        }


    }


    @Override
    public void start() {
        playbackHandler.sendEmptyMessage(RESUME);
    }

    @Override
    public void seekTo(long time) {
        // The boxed Long put in msg.obj is unboxed by the SEEK branch of playbackHandler.
        if (mVideoPlayBack == null) {
            return;
        }
        LogHelper.logVerbose(TAG, "seekTo: ");
        Message message = Message.obtain();
        message.obj = time;
        message.what = SEEK;
        playbackHandler.sendMessage(message);
    }

    @Override
    public void setSurface(Surface surface) {
        LogHelper.logVerbose(TAG, "setSurface: ");

    }

    @Override
    public void setVolume(float speed, float speed1) {
        LogHelper.logVerbose(TAG, "setVolume: ");
    }

    @Override
    public void setSpeed(float speed) {
        LogHelper.logVerbose(TAG, "setSpeed: ");
    }

    @Override
    public long getCurrentPosition() {
        // The cast applies before the multiply, so position moves in whole seconds: mPts 12.7
        // gives 12000 ms.
        return (long) mPts * 1000L;
    }

    @Override
    public long getDuration() {
        if (mVideoPlayBack == null) {
            return 0;
        }
        double length = 0;
        try {
            length = mVideoPlayBack.getLength();
        } catch (IchInvalidSessionException | IchTransportException | IchStreamNotRunningException e) {
            e.printStackTrace();
            return 0;
        }
        // Same truncation: a length of 95.6 s gives 95000 ms. The result is 0 when the session is
        // gone or the length query fails.
        return (long) (length) * 1000L;
    }
}
