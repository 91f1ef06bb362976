package com.altavan.mall.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.altavan.mall.model.exception.AppException
import com.altavan.mall.model.exception.ExceptionHandle
import com.altavan.mall.model.rep.BaseResponse
import com.altavan.mall.model.rep.ResultState
import com.altavan.mall.model.rep.paresException
import com.altavan.mall.model.rep.paresResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs a request in the view model's scope: a successful response's data goes to success, a
 * failed response or any exception to error as an AppException. With showLoading the loading
 * dialog shows for the request's length.
 */
fun <T> BaseViewModel.launch(
    block: suspend () -> BaseResponse<T>,
    success: (T) -> Unit,
    error: (AppException) -> Unit = {},
    showLoading: Boolean = false
) {
    if (showLoading) states.titleData.value = ""
    viewModelScope.launch {
        runCatching { block() }.onSuccess { response ->
            if (showLoading) states.flagData.value = true
            if (response.isSuccess()) {
                runCatching { success(response.getResponseData()) }.onFailure { error(ExceptionHandle.handleException(it)) }
            } else {
                error(AppException(response.getResponseCode(), response.getResponseMsg()))
            }
        }.onFailure {
            if (showLoading) states.flagData.value = true
            error(ExceptionHandle.handleException(it))
        }
    }
}

fun <T> BaseViewModel.launch(block: suspend () -> BaseResponse<T>, success: (T) -> Unit) =
    launch(block, success, {}, false)

fun <T> BaseViewModel.request(
    block: suspend () -> BaseResponse<T>,
    onSuccess: (T) -> Unit,
    onError: (AppException) -> Unit = {},
    showLoading: Boolean = false
) = launch(block, onSuccess, onError, showLoading)

/**
 * Runs a request and posts its outcome to resultState as a ResultState; returns the request's Job.
 */
fun <T : Any> BaseViewModel.launchWithState(
    block: suspend () -> BaseResponse<T>,
    resultState: MutableLiveData<ResultState<T>>,
    showLoading: Boolean = false
): Job {
    if (showLoading) states.titleData.value = ""
    return viewModelScope.launch {
        runCatching { block() }.onSuccess {
            if (showLoading) states.flagData.value = true
            resultState.paresResult(it)
        }.onFailure {
            if (showLoading) states.flagData.value = true
            resultState.paresException(it)
        }
    }
}

/**
 * Hands a ResultState to onSuccess with its data, or to onError with its AppException.
 */
fun <T> parseState(
    resultState: ResultState<T>,
    onSuccess: (T) -> Unit,
    onError: ((AppException) -> Unit)? = null
) {
    when (resultState) {
        is ResultState.Success -> onSuccess(resultState.data)
        is ResultState.Error -> onError?.invoke(resultState.error)
    }
}

/**
 * parseState for screens that name their host.
 */
object ResultStateHandler {
    fun <T> handleResult(context: Any, state: ResultState<T>, onSuccess: (T) -> Unit, onError: (AppException) -> Unit) =
        parseState(state, onSuccess, onError)

    fun <T> parseState(owner: Any, result: ResultState<T>, onSuccess: (T) -> Unit, onError: (AppException) -> Unit) =
        parseState(result, onSuccess, onError)
}
