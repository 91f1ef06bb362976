package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.altavan.commlib.exception.ApiException
import io.reactivex.observers.ResourceObserver
import retrofit2.HttpException

/**
 * Observer of a community request: failures arrive in onErrorMsg with the answer's code (-1 when
 * the request itself failed), and not at all once the owner is destroyed.
 */
abstract class ResponseObserver<T>(private val owner: LifecycleOwner? = null) : ResourceObserver<T>() {

    open fun onErrorMsg(code: Int, message: String?) {}

    override fun onError(e: Throwable) {
        LogHelper.logError("ResponseObserver", "onError: ", e)
        if (owner?.lifecycle?.currentState == Lifecycle.State.DESTROYED) return
        when (e) {
            is ApiException -> onErrorMsg(e.code, e.message)
            is HttpException -> onErrorMsg(e.code(), e.message())
            else -> onErrorMsg(-1, e.message)
        }
    }

    override fun onComplete() {}
}
