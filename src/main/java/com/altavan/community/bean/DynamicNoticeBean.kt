/*
 * Carries one notice record as immutable fields: the sender, the related work's id, image and
 * title, the text, string timestamps and numeric state and type codes.
 */
package com.altavan.community.bean

data class DynamicNoticeBean(
    val commentId: String,
    val context: String,
    val createTime: String,
    val formName: String,
    val fromUserId: String,
    val fromWorksId: String,
    val fromWorksImg: String,
    val fromWorksTitle: String,
    val workUserName: String,
    val headimgurl: String,
    val id: Long,
    val state: Int,
    val type: Int,
    val updateTime: String,
    val userId: String,
    val userName: String
)
