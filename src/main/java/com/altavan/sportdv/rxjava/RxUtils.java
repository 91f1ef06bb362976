/*
 * Reusable RxJava 2 building blocks for the network layer. They switch threads, retry on
 * RetryException, tie disposal to a lifecycle, unwrap BaseResponse envelopes into data or an
 * ApiException, and stream a downloaded ResponseBody to a file or content Uri. The transformers
 * are applied with compose and the converters with as, so a typical chain is request, result
 * handler, composeIoScheduler, then autoDispose. The download helpers take the body from
 * ApiClient's downloadFile call and copy it in reads of up to 200 KB. Depending on the variant,
 * they emit either progress fractions, at most once per 200 ms, or the finished File.
 */
package com.altavan.sportdv.rxjava;

import android.net.Uri;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.BaseResponse;
import com.altavan.sportdv.bean.OldResultEntity;
import com.altavan.sportdv.exception.RetryException;

import io.reactivex.CompletableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import unnamed.ApiClient;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import unnamed.LogHelper;
import okio.Okio;
import okhttp3.ResponseBody;

public class RxUtils {

	/**
	 * Subscription and upstream work go to the io pool, while onNext, onError and onComplete are
	 * delivered on the Android main thread, so subscribers can touch views directly.
	 */
	public static <T> ObservableTransformer<T, T> composeIoScheduler() {
		return observable ->
				observable
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Same thread split as composeIoScheduler, for Completable chains that carry no items.
	 */
	public static CompletableTransformer completablecomposeIoScheduler() {
		return observable ->
				observable
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread());
	}

	public static <T> ObservableTransformer<T, T> composeRetryException() {
		return composeRetryException(Schedulers.computation());
	}

	public static <T> ObservableTransformer<T, T> composeRetryException(Scheduler scheduler) {
		return new ObservableTransformer<T, T>() {
			@Override
			public ObservableSource<T> apply(Observable<T> upstream) {
				// retryWhen resubscribes to upstream each time the returned source emits an item,
				// and ends the sequence when that source errors.
				return upstream.retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
					@Override
					public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
						return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
							@Override
							public ObservableSource<?> apply(Throwable throwable) throws Exception {
								// A RetryException schedules one retry after getRetryCount()
								// milliseconds, e.g. a value of 500 resubscribes after half a
								// second; nothing caps the number of retries, so they continue
								// while upstream keeps throwing RetryException.
								if (throwable instanceof RetryException) {
									return Observable.timer(((RetryException) throwable).getRetryCount(), TimeUnit.MILLISECONDS);
								}
								// Any other error passes through and terminates the chain with
								// that throwable.
								return Observable.error(throwable);
							}
						});
					}
				});
			}
		};
	}

	/**
	 * The returned converter is used with as(...) and disposes the subscription when the owner
	 * reaches ON_DESTROY.
	 */
	public static <T> AutoDisposeConverter<T> autoDispose(LifecycleOwner lifecycleOwner) {
		return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY));
	}

	/**
	 * Same, but disposal happens at the caller's chosen event, e.g. ON_PAUSE for work tied to
	 * visibility.
	 */
	public static <T> AutoDisposeConverter<T> autoDispose(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
		return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, event));
	}

	/**
	 * A successful response becomes its data item; anything else becomes an ApiException with the
	 * response code and the text from RequestErrorData, delivered through onError. Observable.just
	 * rejects null, so a successful response with null data also ends in an error.
	 */
	public static <T> ObservableTransformer<BaseResponse<T>, T> handleDataResult() {
		return observable -> observable
				.flatMap((Function<BaseResponse<T>, ObservableSource<T>>) result -> {
					if (result.isSuccess()) {
						return Observable.just(result.getData());
					}
					String errorData = RequestErrorData.getRequestErrorData(result);
					return Observable.error(new ApiException(result.getCode(), errorData));
				});
	}

	// 把旧数据 OldResultEntity 转为新格式
	public static <T> ObservableTransformer<OldResultEntity<T>, T> handlerCnestResult() {
		// Maps the older envelope straight to its data with no success check; RxJava map does not
		// allow null results, so a null data value ends the chain with a NullPointerException.
		return new ObservableTransformer<OldResultEntity<T>, T>() {
			@Override
			public ObservableSource<T> apply(io.reactivex.Observable<OldResultEntity<T>> upstream) {
				// 转化数据。
				return upstream.map(new io.reactivex.functions.Function<OldResultEntity<T>, T>() {
					@Override
					public T apply(final OldResultEntity<T> result) throws Exception {
						return result.getData();
					}
				});
			}
		};
	}

	/**
	 * Same success test as handleDataResult, but keeps the whole raw BaseResponse for callers that
	 * need fields beyond the data.
	 */
	public static ObservableTransformer<BaseResponse, BaseResponse> checkDataResultError() {
		return observable -> observable
				.flatMap((Function<BaseResponse, ObservableSource<BaseResponse>>) result -> {
					if (result.isSuccess()) {
						return Observable.just(result);
					}
					String errorData = RequestErrorData.getRequestErrorData(result);
					return Observable.error(new ApiException(result.getCode(), errorData));
				});
	}


	/**
	 * No scheduler is applied here; the copy loop runs on whatever thread delivers the body, so
	 * callers choose one, e.g. through composeIoScheduler.
	 */
	public static Observable<Float> downLoadFileProgree(String url, Uri uri) {
		return ApiClient.getInstance()
				.getApi()
				.downloadFile(url)
				.compose(downLoadTransFormer(uri));
	}

	/**
	 * This overload goes through downLoadTransFormerProgress, so it also emits progress fractions
	 * rather than the File.
	 */
	public static Observable<Float> downLoadFileProgree(String url, File file) {
		return ApiClient.getInstance()
				.getApi()
				.downloadFile(url)
				.compose(downLoadTransFormerProgress(file));
	}

	/**
	 * Copies each body into the content Uri through the app's ContentResolver opened in rw mode,
	 * emitting fractions of contentLength and completing once the source is exhausted.
	 */
	private static ObservableTransformer<ResponseBody, Float> downLoadTransFormer(Uri uri) {
		return observable ->
				observable.flatMap((Function<ResponseBody, ObservableSource<Float>>) responseBody ->
						Observable.create(emitter -> {
							BufferedSource bufferedSource = responseBody.source();
							BufferedSink bufferedSink = null;
							try {
								OutputStream os = SportApplication.getInstance().getContentResolver().openOutputStream(uri, "rw");
								bufferedSink = Okio.buffer(Okio.sink(os));
								// Reading straight into the sink's own buffer avoids a second
								// copy; emit() after each read pushes those bytes to the stream,
								// so the buffer never holds more than one read.
								Buffer buffer = bufferedSink.buffer();
								long totalBytesRead = 0;
								long contentLength = responseBody.contentLength();
								long bytesRead = 0;
								// Starting at 0 makes the first read always pass the 200 ms check.
								long lastEmitTime = 0;
								// 200kb 缓冲区
								while ((bytesRead = bufferedSource.read(buffer, 200 * 1024)) != -1) {
									// 将缓冲数据写入输出流
									bufferedSink.emit();
									totalBytesRead += bytesRead;
									// Example: 300,000 of 1,200,000 bytes gives 0.25. The division
									// happens before the length check, but a fraction is only
									// emitted when contentLength is positive, so an unknown length
									// of -1 or 0 yields no progress items, only completion.
									float fraction = (float) totalBytesRead / (float) contentLength;
									long now = System.currentTimeMillis();
									// A fraction is sent only if more than 200 ms have passed
									// since the last one, so the last fraction seen may be below
									// 1.0 before onComplete.
									if (contentLength > 0 && now - lastEmitTime > 200) {
										if (!emitter.isDisposed()) {
											emitter.onNext(fraction);
										}
										lastEmitTime = now;
									}
								}
								// Both ends are closed before completion, so the written content
								// is flushed before subscribers react.
								bufferedSource.close();
								bufferedSink.close();
								if (!emitter.isDisposed()) {
									emitter.onComplete();
								}
								return;
							} catch (Exception ex) {
								// Any failure, including a failed openOutputStream, closes what
								// was opened and is reported through onError unless the subscriber
								// has already disposed.
								ex.printStackTrace();
								bufferedSource.close();
								if (bufferedSink != null)
									bufferedSink.close();
								if (!emitter.isDisposed()) {
									emitter.onError(ex);
								}
								return;
							}
						}));
	}

	/**
	 * Blocking copy inside map that emits the finished File once; a null file fails with
	 * IllegalArgumentException, which map delivers through onError.
	 */
	public static ObservableTransformer<ResponseBody, File> downLoadTransFormer(File file) {
		return observable ->
				observable.map((Function<ResponseBody, File>) responseBody -> {
					BufferedSource bufferedSource = responseBody.source();
					BufferedSink bufferedSink = null;
					if (file == null) {
						throw new IllegalArgumentException("file is null");
					}
					// Missing parent directories are created before writing; an existing file is
					// then deleted so the sink starts from an empty file.
					if (!file.exists()) {
						File dir = file.getParentFile();
						if (!dir.exists()) {
							dir.mkdirs();
						}
					}
					if (file.exists()) {
						file.delete();
					}
					try {
						bufferedSink = Okio.buffer(Okio.sink(file));
						Buffer buffer = bufferedSink.buffer();
						// 200kb 缓冲区
						while (bufferedSource.read(buffer, 200 * 1024) != -1) {
							// 将缓冲数据写入文件
							bufferedSink.emit();
						}
						bufferedSource.close();
						bufferedSink.close();
						LogHelper.logVerbose("下载完成");
						return file;
					} catch (IOException ex) {
						bufferedSource.close();
						if (bufferedSink != null)
							bufferedSink.close();
						// The IOException is rethrown after both ends are closed, so map turns it
						// into onError.
						throw ex;
					}
				});
	}

	/**
	 * Like the Uri variant, but targets a File and catches only IOException from the copy; the
	 * File itself is never emitted, only fractions and completion.
	 */
	public static ObservableTransformer<ResponseBody, Float> downLoadTransFormerProgress(File file) {
		return observable ->
				observable.flatMap((Function<ResponseBody, ObservableSource<Float>>) responseBody ->
						Observable.create(emitter -> {
							BufferedSource bufferedSource = responseBody.source();
							// A null file ends with IllegalArgumentException before any sink is
							// opened.
							if (file == null) {
								if (!emitter.isDisposed()) {
									emitter.onError(new IllegalArgumentException("file is null"));
								}
								return;
							} else {
								if (!file.exists()) {
									File dir = file.getParentFile();
									if (!dir.exists()) {
										dir.mkdirs();
									}
								}
							}
							BufferedSink bufferedSink = null;
							try {
								// Okio.sink(File) opens without append, so an existing file is
								// overwritten rather than deleted first.
								bufferedSink = Okio.buffer(Okio.sink(file));
								Buffer buffer = bufferedSink.buffer();
								long totalBytesRead = 0;
								long contentLength = responseBody.contentLength();
								long bytesRead = 0;
								long lastEmitTime = 0;
								// 200kb 缓冲区
								while ((bytesRead = bufferedSource.read(buffer, 200 * 1024)) != -1) {
									// 将缓冲数据写入文件
									bufferedSink.emit();
									totalBytesRead += bytesRead;
									float fraction = (float) totalBytesRead / (float) contentLength;
									// 减少方法的调用次数
									long now = System.currentTimeMillis();
									// Same 200 ms throttle and positive-length rule as the Uri
									// variant.
									if (contentLength > 0 && now - lastEmitTime > 200) {
										if (!emitter.isDisposed()) {
											emitter.onNext(fraction);
										}
										lastEmitTime = now;
									}
								}
								bufferedSource.close();
								bufferedSink.close();
								if (!emitter.isDisposed()) {
									emitter.onComplete();
								}
								return;
							} catch (IOException ex) {
								ex.printStackTrace();
								bufferedSource.close();
								if (bufferedSink != null)
									bufferedSink.close();
								if (!emitter.isDisposed()) {
									emitter.onError(ex);
								}
								return;
							}
						}));
	}

}
