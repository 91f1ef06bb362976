/*
 * Converts request outcomes into ResultState values and posts them to a MutableLiveData. A thrown
 * error goes through ExceptionHandle and becomes Error. A BaseResponse becomes Success with its
 * data or Error with its code and message, and a bare value becomes Success. Because `value` is
 * assigned directly, these helpers must be called on the main thread.
 */
package com.altavan.mall.model.rep

import androidx.lifecycle.MutableLiveData

import com.altavan.mall.model.exception.AppException
import com.altavan.mall.model.exception.ExceptionHandle

fun <T : Any> MutableLiveData<ResultState<T>>.paresException(e: Throwable) {
    this.value = ResultState.onAppError(ExceptionHandle.handleException(e))
}

fun <T> MutableLiveData<ResultState<T>>.paresResult(result: BaseResponse<T>) {
    run {
        // isSuccess alone picks the branch, and a failed response keeps its own code and message
        // inside the AppException.
        value = if (result.isSuccess()) {
            ResultState.onAppSuccess(result.getResponseData())
        } else {
            ResultState.onAppError(
                AppException(
                    result.getResponseCode(),
                    result.getResponseMsg()
                )
            )
        }
    }
}

fun <T> MutableLiveData<ResultState<T>>.paresResult(result: T) {
    run {
        value = (ResultState.onAppSuccess(result))
    }
}

/**
 * The outcome of a request that a screen reacts to once: its data, or the error.
 */
sealed class ResultState<out T> {
    data class Success<out T>(val data: T) : ResultState<T>()
    /**
     * Nothing as the type argument lets one Error stand in for a ResultState of any T, through the
     * covariant out parameter.
     */
    data class Error(val error: AppException) : ResultState<Nothing>()

    companion object {
        fun <T> onAppSuccess(data: T): ResultState<T> = Success(data)
        fun <T> onAppError(error: AppException): ResultState<T> = Error(error)
    }
}
