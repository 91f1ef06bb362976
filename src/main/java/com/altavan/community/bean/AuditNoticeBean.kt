/*
 * Holds one audit notice as a data class; content, id and title are required, while the other
 * fields default to null.
 */
package com.altavan.community.bean

data class AuditNoticeBean(val content: String,
                           val id: String,
                           val msgPushTime: String? = null,
                           val reason: String? = null,
                           val title: String,
                           val url: String? = null,
                           val workId: String? = null,)
