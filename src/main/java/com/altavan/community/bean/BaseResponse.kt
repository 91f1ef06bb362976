package com.altavan.community.bean

/**
 * data stays nullable even for a non-null T, so callers must check it.
 */
class BaseResponse<T : Any?>(var message: String, var code: Int, var data: T?, var state: Int)
