/*
 * Summarizes one audit notice group; every field is a read-only string except relativeTime, which
 * starts empty and can be reassigned.
 */
package com.altavan.community.bean

data class AuditNoticeGroupInfo(val content: String,
                                val dataCode: String,
                                val isRead: String,
                                val lastPushTime: String,
                                val title: String,
                                val unReadCount: String,
                                var relativeTime: String = "",)
