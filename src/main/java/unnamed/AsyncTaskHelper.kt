package unnamed

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Runs a task's work off the main thread and hands its result or failure back on it. */
object AsyncTaskHelper {
    abstract class SimpleTask<T> {
        abstract fun doInBackground(): T

        abstract fun onSuccess(result: T)

        open fun onFail(t: Throwable) {}

        open fun onCancel() {}
    }

    @JvmStatic
    fun <T : Any> execute(task: SimpleTask<T>) {
        Single.fromCallable { task.doInBackground() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ task.onSuccess(it) }, { task.onFail(it) })
    }
}
