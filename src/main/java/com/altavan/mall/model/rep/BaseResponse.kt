package com.altavan.mall.model.rep

/**
 * A backend answer: its code, message and data, and whether it counts as success.
 */
abstract class BaseResponse<T> {
    abstract fun isSuccess(): Boolean
    abstract fun getResponseData(): T
    abstract fun getResponseCode(): Int
    abstract fun getResponseMsg(): String
}
