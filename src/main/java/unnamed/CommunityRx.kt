package unnamed

import com.altavan.commlib.exception.ApiException
import com.altavan.community.bean.BaseListWrap
import com.altavan.community.bean.BaseResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The code of a successful community answer. */
const val SUCCESS = 200

/** The answer's data, or an ApiException with its code and message when it is not a success. */
fun <T> Observable<BaseResponse<T>>.handleResponse(): Observable<T> = flatMap { res ->
    val data = res.data
    if (res.code == SUCCESS && data != null) Observable.just(data) else Observable.error(ApiException(res.code, res.message))
}

/** The answer itself, or an ApiException with its code and message when it is not a success. */
fun <T> Observable<BaseResponse<T>>.checkResponse(): Observable<BaseResponse<T>> = flatMap { res ->
    if (res.code == SUCCESS) Observable.just(res) else Observable.error(ApiException(res.code, res.message))
}

/** The list of a page answer. */
fun <T> Observable<BaseResponse<BaseListWrap<T>>>.handlePageDataResult(): Observable<List<T>> =
    handleResponse().map { it.list }

fun <T> Observable<T>.subscribeOnIo(): Observable<T> = subscribeOn(Schedulers.io())

fun <T> Observable<T>.observeOnMain(): Observable<T> = observeOn(AndroidSchedulers.mainThread())
