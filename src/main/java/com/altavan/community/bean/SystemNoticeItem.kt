/*
 * A value holder for a single piece of text, empty by default.
 */
package com.altavan.community.bean

data class SystemNoticeItem(
    val text: String = ""
)
