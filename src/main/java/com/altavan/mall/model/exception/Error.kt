package com.altavan.mall.model.exception

/**
 * Local error kinds, each with its code and text.
 */
enum class Error(val key: Int, val value: String) {
    UNKNOWN(1000, "Unknown error"),
    PARSE_ERROR(1001, "Data parsing error"),
    NETWORK_ERROR(1002, "Network connection error"),
    TIMEOUT_ERROR(1006, "Network connection timed out")
}
