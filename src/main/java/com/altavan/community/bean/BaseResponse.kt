package com.altavan.community.bean

/**
 * data is null on a failed answer (see unnamed.handleResponse), so read it after the code check.
 */
class BaseResponse<T : Any?>(var message: String, var code: Int, var data: T, var state: Int)
