/*
 * Rx helpers for network streams. applySchedulers runs upstream work on the io scheduler and
 * delivers results on the main thread. fromApi turns a BaseResponse into its data or an
 * ApiException error. withLifecycle completes a Flowable once its LifecycleOwner is destroyed.
 */
package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.altavan.commlib.exception.ApiException
import com.altavan.community.bean.BaseResponse
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Rx helpers of the community and account screens.
 */
object RxUtils {

    @JvmStatic
    fun <T> applySchedulers(observable: Observable<T>): Observable<T> = observable.applySchedulers()

    /**
     * The data of a successful answer (code 200); any other code fails with an ApiException.
     */
    @JvmStatic
    fun <T : Any> fromApi(api: Observable<BaseResponse<T>>): Observable<T> = api.flatMap {
        val data = it.data
        // A code of 200 with null data also fails: code 200 and data null gives ApiException(200,
        // message).
        if (it.code == 200 && data != null) Observable.just(data)
        else Observable.error(ApiException(it.code, it.message))
    }
}

fun <T> Observable<T>.applySchedulers(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Flowable<T>.applySchedulers(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Ends the stream when the owner is destroyed.
 */
fun <T> Flowable<T>.withLifecycle(owner: LifecycleOwner): Flowable<T> = takeUntil(
    Flowable.create<Unit>({ emitter ->
        val observer = object : DefaultLifecycleObserver {
            // The first emitted Unit makes takeUntil complete the main stream.
            override fun onDestroy(owner: LifecycleOwner) {
                emitter.onNext(Unit)
            }
        }
        // Lifecycle observers must be added on the main thread, so registration is posted there
        // whatever thread subscribes.
        AndroidSchedulers.mainThread().scheduleDirect { owner.lifecycle.addObserver(observer) }
        // When takeUntil disposes this signal, after the destroy or the main stream's own end, the
        // observer is removed, again on the main thread.
        emitter.setCancellable {
            AndroidSchedulers.mainThread().scheduleDirect { owner.lifecycle.removeObserver(observer) }
        }
    }, io.reactivex.BackpressureStrategy.LATEST)
)
