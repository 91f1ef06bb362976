/*
 * Server response envelope whose accessors expose code, data and a display message, with success
 * meaning code 200; the negative constants name two other outcome codes.
 */
package com.altavan.mall.model.rep

import unnamed.ErrorTextManager

data class ApiResponse<T>(
    val code: Int,
    val message: String,//message 后台传给前端的错误信息
    val data: T
) : BaseResponse<T>() {

    companion object {
        const val VERIFY_EMAIL = -100
        const val GEOCODE_FAIL = -101
    }

    /**
     * The text is resolved by ErrorTextManager from the code, with the server message passed
     * along.
     */
    override fun getResponseMsg(): String {
        return ErrorTextManager.getInstance().getErrorText(code, message)
    }

    override fun getResponseCode(): Int {
        return code
    }

    override fun getResponseData(): T {
        return data
    }

    override fun isSuccess(): Boolean {
        return code == 200
    }
}
