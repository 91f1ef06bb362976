/*
 * Wraps any failure of a request in an AppException tagged with one Error kind, so callers handle
 * one exception type.
 */
package com.altavan.mall.model.exception

import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException
import retrofit2.HttpException

/**
 * Turns any failure of a request into an AppException.
 */
object ExceptionHandle {

    /**
     * A null e matches no `is` branch and becomes UNKNOWN (1000). An AppException comes back
     * unchanged, so handling it twice does not wrap it again.
     */
    fun handleException(e: Throwable?): AppException {
        // For example, a SocketTimeoutException gives TIMEOUT_ERROR (1006), while an HttpException
        // gives NETWORK_ERROR (1002).
        return when (e) {
            is AppException -> e
            is HttpException, is ConnectException, is UnknownHostException -> AppException(Error.NETWORK_ERROR, e)
            is SocketTimeoutException -> AppException(Error.TIMEOUT_ERROR, e)
            is JsonParseException, is JSONException -> AppException(Error.PARSE_ERROR, e)
            else -> AppException(Error.UNKNOWN, e)
        }
    }
}
