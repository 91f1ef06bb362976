/*
 * Downloads one camera file into an app cache file, then copies that file into the public storage
 * Uri through the ContentResolver, emitting download progress as a fraction between 0 and 1.
 * Everything runs on the subscribing thread except the progress poll, which uses an interval timer
 * on RxJava's computation scheduler and reads the cache file's length every 200 ms. The Listener
 * created by that timer is the observer's Disposable: disposing it cancels the camera download and
 * stops the timer. If a cache file of the full size already exists, no download or progress
 * happens. Whenever the cache file was created, it is deleted at the end and the transfer channel
 * is closed.
 */
package com.altavan.sportdv.rxjava;

import android.content.Context;
import android.net.Uri;

import com.evsalor.control.customer.ICatchCameraPlayback;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchNoSuchFileException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.SportApplication;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.observers.SerializedObserver;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import unnamed.CacheFileHelper;
import unnamed.LogHelper;

public class RxICatchUriFileDownload extends Observable<Float> {
    String TAG = "RxICatchFileDownload";
    private final ICatchCameraPlayback mPlayback;                //ICatch_Sdk Playback对象
    private final ICatchFile mICatchFile;                         //ICatch_Sdk File对象
    /**
     * Set by startProgress while the download runs and null on the already-cached path; the error
     * branches read it to tell a cancel apart from a real failure.
     */
    private Listener listener;                                 //观察者 用于取消下载任务
    private final Uri mUri;                                 //publicUri

    /**
     * 下载文件必须经过缓存到本地,然后复制到公共存储
     *
     * @param  playback  相机回放对象
     * @param  iCatchFile  文件实例
     * @param  uri  公共存储uri
     */
    private RxICatchUriFileDownload(ICatchCameraPlayback playback, ICatchFile iCatchFile, Uri uri) {
        this.mPlayback = playback;
        this.mICatchFile = iCatchFile;
        this.mUri = uri;
    }

    /**
     * Nothing runs until subscribe, and each subscription repeats the whole download and copy on
     * the subscribing thread.
     */
    public static RxICatchUriFileDownload downloadFile(ICatchCameraPlayback playback, ICatchFile iCatchFile, Uri mUri) {
        return new RxICatchUriFileDownload(playback, iCatchFile, mUri);
    }

    /**
     * Subscribing to interval calls onSubscribe synchronously, so listener is assigned and handed
     * downstream before this method returns and before the blocking download starts.
     */
    private void startProgress(File file, Observer<? super Float> observer) {
        //每200毫秒查询一次下载进度
        Observable.interval(0, 200, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    Disposable mProgressDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mProgressDisposable = d;
                        listener = new Listener(d, mPlayback);  //建立监听任务
                        observer.onSubscribe(listener);  //执行观察者的onSubscribe同样监听
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Example: with 512 KB written of a 2 MB file, progress is 524288 /
                        // 2097152 = 0.25.
                        float progress = file.length() / (float) mICatchFile.getFileSize();  //计算下载进度
                        observer.onNext(progress);  //执行观察者的onNext同样下载进度
                        // Exact equality only holds when the cache length equals the reported
                        // size; otherwise the timer keeps ticking until stopProgress or Listener
                        // disposes it.
                        if (progress == 1.0f) {  //当前进度到达最大就结束进度任务
                            mProgressDisposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //未取消时才把错误传给观察者
                        if (!listener.isDisposed()) {
                            observer.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Disposes only the timer and not the Listener, so the camera download is not cancelled here.
     * After Listener.onDispose has nulled the field, this skips the dispose.
     */
    private void stopProgress() {
        Listener l = listener;
        if (l != null) {
            Disposable d = l.mProgressDisposable;
            if (d != null) d.dispose();
        }
    }


    @Override
    public void subscribeActual(Observer<? super Float> downstream) {

        // Progress comes from the timer's thread and the end from this one: serialized, they never
        // overlap and no progress follows the end.
        Observer<? super Float> observer = new SerializedObserver<Float>(downstream);
        BufferedSource source = null;
        BufferedSink sink = null;
        File cacheFile = null;
        try {
            LogHelper.logVerbose(TAG, "准备下载: " + mICatchFile  );
            Context context = SportApplication.getInstance();
            //从Camera下载到APP的缓存文件
            cacheFile = CacheFileHelper.createCacheFile("cache_" + mICatchFile.getFileName());
            //缓存文件不存在或不完整就从mPlayback下载到文件里并且监听下载进度
            if (!cacheFile.exists() || cacheFile.length() != mICatchFile.getFileSize()) {
                LogHelper.logVerbose(TAG, "开始下载: " + cacheFile.getAbsolutePath());
                // The timer starts first so the observer holds a cancellable Disposable before the
                // blocking transfer begins.
                startProgress(cacheFile, observer);  //询问下载的当前进度
                mPlayback.openFileTransChannel();

                // Blocks until the transfer ends. Its boolean result is the only success signal on
                // this path.
                final boolean result = mPlayback.downloadFileQuick(mICatchFile, cacheFile.getAbsolutePath());  //开始下载文件
                // Stopped right away so that no progress tick can arrive after the error or
                // completion below.
                stopProgress();

                if (!result) {  //下载失败就获得错误消息
                    // A failure that follows a cancel is not reported, because the observer has
                    // already disposed.
                    if (listener != null && !listener.isDisposed()) {
                        observer.onError(new ApiException(-1, " download failed"));
                    }
                    return;
                }
            } else {
                // The cached path hands out an empty Disposable, so disposing during the copy
                // below cannot interrupt it. A null listener makes the second catch below report
                // errors.
                listener = null;
                observer.onSubscribe(Disposables.empty());
            }
            //下载完成就把缓存文件作为资源复制到共有存储上
            LogHelper.logVerbose(TAG, "下载结束 , 开始复制到公共存储 " + mUri.toString());
            // The public Uri is opened in "rw" mode, and the whole cache file is streamed into it
            // with Okio before onComplete.
            sink = Okio.buffer(Okio.sink(context.getContentResolver().openOutputStream(mUri, "rw")));
            source = Okio.buffer(Okio.source(cacheFile));
            source.readAll(sink);
            observer.onComplete();
        } catch (IchDeviceException e) {//设备异常
            if (listener != null && !listener.isDisposed())  //未取消时才通知错误
                observer.onError(e);
            e.printStackTrace();
        } catch (IchNoSuchFileException | IchCameraModeException | IchSocketException | IchInvalidSessionException | IOException e) {
            if (listener == null || !listener.isDisposed())  //未取消时才通知错误
                observer.onError(e);
            e.printStackTrace();
        } finally {
            // Repeats the stop for the case where downloadFileQuick threw before the earlier
            // stopProgress ran.
            stopProgress();
            if (cacheFile != null) {   //删除缓存文件,不管是下载失败设备断开连接还是下载成功删除
                boolean delete = cacheFile.delete();
                LogHelper.logVerbose(TAG, "下载任务结束,删除文件 " + delete);
            }
            try {
                try {
                    // This runs on the cached path too. The inner finally closes both Okio streams
                    // even when closing the channel throws.
                    mPlayback.closeFileTransChannel();
                } finally {
                    if (sink != null) sink.close();
                    if (source != null) source.close();
                }
            } catch (IchInvalidSessionException | IchSocketException | IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * As a MainThreadDisposable, onDispose runs once on the Android main thread, even when dispose
     * is called from another thread.
     */
    public class Listener extends MainThreadDisposable {
        private final ICatchCameraPlayback mPlayback;         //相机回放对象
        Disposable mProgressDisposable;              //进度条监听任务
        public Listener(Disposable disposable,ICatchCameraPlayback playback) {  //关联进度条任务和回放对象
            this.mProgressDisposable = disposable;  //关联进度条
            this.mPlayback = playback;
        }
        @Override
        public void onDispose() {
            try {   //取消文件下载
                // Asks the camera to abort the transfer that is blocking subscribeActual, so that
                // the call can return.
                mPlayback.cancelFileDownload();  //停止下载
            } catch (IchDeviceException | IchCameraModeException | IchSocketException | IchInvalidSessionException e) {
                e.printStackTrace();
            } finally {
                mProgressDisposable.dispose();
                // Cleared so that a later stopProgress finds nothing left to dispose.
                mProgressDisposable = null;
            }
        }
    }

}
