/*
 * Wraps a blocking camera-to-phone file transfer from the ICatch playback API as an Observable of
 * progress fractions. Subscribing first starts a 200 ms interval timer that divides the saved
 * file's length by the camera file's size. It then runs the download on the subscribing thread and
 * completes or errors downstream when the download returns. The Listener handed downstream as its
 * Disposable holds the timer's disposable, so disposing it cancels the camera transfer and stops
 * polling. The transfer channel is opened just before the download and closed in the finally
 * block.
 */
package com.altavan.sportdv.rxjava;

import com.evsalor.control.customer.ICatchCameraPlayback;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchNoSuchFileException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.altavan.commlib.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.SerializedObserver;

import java.io.File;
import java.util.concurrent.TimeUnit;

import unnamed.LogHelper;

public class RxICatchFileDownload extends Observable<Float> {

    String TAG = "RxICatchFileDownload";
    private final ICatchCameraPlayback mPlayback;
    private final ICatchFile mICatchFile;
    private final File mSaveFile;
    /**
     * Set in the timer's onSubscribe, which runs during the interval's subscribe call, before the
     * download code reads it.
     */
    private Listener listener;

    private RxICatchFileDownload(ICatchCameraPlayback playback, ICatchFile iCatchFile, File saveFile) {
        this.mPlayback = playback;
        this.mICatchFile = iCatchFile;
        this.mSaveFile = saveFile;
    }

    /**
     * Nothing runs until subscription, and each new subscription repeats the whole download.
     */
    public static RxICatchFileDownload downloadFile(ICatchCameraPlayback iCatchCameraPlayback, ICatchFile iCatchFile, File file) {
        return new RxICatchFileDownload(iCatchCameraPlayback, iCatchFile, file);
    }

    /**
     * The downloadFileQuick call blocks the calling thread until the transfer ends.
     */
    @Override
    public void subscribeActual(Observer<? super Float> downstream) {

        // Progress comes from the timer's thread and the end from this one: serialized, they never
        // overlap and no progress follows the end.
        Observer<? super Float> observer = new SerializedObserver<Float>(downstream);
        // polls the saved file size every 200 ms to report progress
        Observable.interval(0, 200, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {

                    Disposable mProgressDisposable;

                    @Override
                    public void onError(Throwable e) {
                        if (!listener.isDisposed() && observer != null) {
                            observer.onError(e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mProgressDisposable = d;
                        // Downstream receives the Listener before any progress value, so a
                        // downstream dispose is what stops the timer and cancels the transfer.
                        listener = new Listener(d, mPlayback);
                        if (observer != null) {
                            observer.onSubscribe(listener);
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Example: 500 saved against a file size of 2000 gives 0.25. The timer
                        // stops itself only when the ratio reaches exactly 1.
                        float downloadProgress = (float) mSaveFile.length() / (float) mICatchFile.getFileSize();
                        if (observer != null) {
                            observer.onNext(downloadProgress);
                        }

                        if (downloadProgress == 1) {
                            mProgressDisposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        try {
            LogHelper.logVerbose(TAG, "开始下载: " + mICatchFile);
            LogHelper.logVerbose(TAG, "保存位置: " + mSaveFile.getAbsolutePath());
            // Deleting any previous file first makes the polled length start from zero rather than
            // from a stale size.
            if (mSaveFile.exists()) {
                mSaveFile.delete();
            }
            mPlayback.openFileTransChannel();
            // A false return becomes an ApiException with code -1, which HttpObserver would pass
            // to onErrorMsg with the " download failed" text.
            if (mPlayback.downloadFileQuick(mICatchFile, mSaveFile.getAbsolutePath())) {
                observer.onComplete();
            } else {
                if (!listener.isDisposed()) {
                    observer.onError(new ApiException(-1, " download failed"));
                }
            }
        } catch (IchDeviceException | IchNoSuchFileException | IchCameraModeException | IchSocketException e) {
            // Errors reach downstream only if it has not disposed; after disposal they are only
            // printed.
            if (listener != null && !listener.isDisposed()) {
                observer.onError(e);
            }
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            if (listener != null && !listener.isDisposed()) {
                observer.onError(e);
            }
            e.printStackTrace();
        } finally {
            // Polling ends with the download, also when it failed before the full size.
            Disposable progress = listener.mProgressDisposable;
            if (progress != null) progress.dispose();
            try {
                mPlayback.closeFileTransChannel();
            } catch (IchInvalidSessionException | IchSocketException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MainThreadDisposable runs onDispose at once when disposed on the main thread, and otherwise
     * posts it to the main thread.
     */
    public class Listener extends MainThreadDisposable {

        Disposable mProgressDisposable;
        private final ICatchCameraPlayback mPlayback;

        public Listener(Disposable mProgressDisposable, ICatchCameraPlayback mPlayback) {
            this.mProgressDisposable = mProgressDisposable;
            this.mPlayback = mPlayback;
        }

        @Override
        public void onDispose() {
            try {
                if (mPlayback != null) {
                    // Sleeps 500 ms before cancelling, on whichever thread runs onDispose.
                    Thread.sleep(500);
                    mPlayback.cancelFileDownload();
                }
            } catch (IchDeviceException | IchCameraModeException
                    | IchSocketException | IchInvalidSessionException | InterruptedException e) {
                e.printStackTrace();
            } finally {
                // The timer is disposed even when cancelling throws, and the field is cleared,
                // which the finally block in subscribeActual checks before disposing again.
                mProgressDisposable.dispose();
                mProgressDisposable = null;
            }
        }
    }
}
