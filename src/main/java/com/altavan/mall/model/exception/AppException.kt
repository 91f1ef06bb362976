/*
 * Exception carrying a numeric code, a display message and a log text, built from a code and
 * message or from an Error's key and value plus a cause.
 */
package com.altavan.mall.model.exception

import com.blankj.utilcode.util.StringUtils
import com.altavan.mall.R

class AppException : Exception {
    var errCode: Int = 0
    var errorMsg: String = ""
    var errorLog: String? = ""

    constructor(errCode: Int, error: String?, errorLog: String? = "") : super(error) {
        this.errorMsg = error ?: StringUtils.getString(R.string.commlib_data_error)
        this.errCode = errCode
        // Only a null log falls back to the message; the default argument is kept as given.
        this.errorLog = errorLog ?: this.errorMsg
    }

    /**
     * No message goes to the superclass here, so the inherited message stays null while errorMsg
     * holds the text.
     */
    constructor(error: Error, e: Throwable?) {
        errCode = error.key
        errorMsg = error.value
        errorLog = e?.message
    }

}
