package com.altavan.community.bean

/**
 * 系统通知
 */
data class SystemNoticeBean(
    val detailPath: String,
    val id: String,
    val msgContext: String,
    var msgTitle: String?,
    val msgType: Int,
    val pullTime: String,
    val receiveUid: String,
    var state: String,
    var detailPathType: String,
    var relativeTime: String = ""
)
