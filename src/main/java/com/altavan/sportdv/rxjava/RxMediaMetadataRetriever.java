/*
 * Reads a media source's duration with Android's MediaMetadataRetriever, emits it as one Integer
 * in milliseconds, then completes. The whole read blocks the subscribing thread. The Listener is
 * passed downstream first so that disposing releases the retriever being read, which can end the
 * read early. Errors are passed on only while the observer has not disposed. The retriever is
 * released in finally as well.
 */
package com.altavan.sportdv.rxjava;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

import java.io.IOException;
import java.util.HashMap;

import unnamed.LogHelper;

public class RxMediaMetadataRetriever extends Observable<Integer> {
    /**
     * Used as the data source string for setDataSource, with an empty header map.
     */
    private String url;                                             //uri文件
    private String TAG = "RxMediaMetadata";               //Log TAG
    private MediaMetadataRetriever retriever = null;          //Android_MediaMetadata对象
    public RxMediaMetadataRetriever(String file) {
        this.url = file;
    }

    @Override
    public void subscribeActual(Observer<? super Integer> observer) {
        final Listener listener = new Listener();       //创建监听对象,取消时释放解析器
        observer.onSubscribe(listener);                 //通知观察者实例建立
        // A local reference kept so that finally releases the retriever this subscription created,
        // even if the shared field is reassigned by another subscription.
        MediaMetadataRetriever created = null;
        try {

            LogHelper.logDebug(TAG, "开始解析 " + url);
            created = retriever = new MediaMetadataRetriever();   //创建MediaMetadataRetriever对象
            retriever.setDataSource(url, new HashMap<>());//设置解析的文件
            String durationS = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//获取持续时间
            int duration = 0;
            // Example: "15320" gives 15320, and a missing or empty value gives 0. A non-numeric
            // value throws NumberFormatException, which the catch below handles.
            if (!TextUtils.isEmpty(durationS)) duration = Integer.parseInt(durationS);                  //是否有持续时间有的获取

            LogHelper.logWarn(TAG, "xdv获取持续时间: " + duration + "  " + url);//日志
            observer.onNext(duration);
            observer.onComplete();
        } catch (Exception e) {
            LogHelper.logError(TAG, "解析失败+ isDisposed " + listener.isDisposed() + "  " + url, e);
            // After a dispose, the failure caused by the released retriever is only logged.
            if (!listener.isDisposed()) observer.onError(e);
        } finally {
            if (created != null)
                try {
                    // This can release a retriever that the Listener has already released, with
                    // any IOException only printed.
                    created.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }


    //内部监听类，当观察者取消订阅时自动执行onDispose释放解析器
    public class Listener extends MainThreadDisposable {
        @Override
        public void onDispose() {
            // Reads the shared field, so it releases the retriever from the most recent
            // subscription.
            if (retriever != null)
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
