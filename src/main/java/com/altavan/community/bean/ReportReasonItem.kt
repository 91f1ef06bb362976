package com.altavan.community.bean

/**
 * @ClassName ReportReasonItem
 */
data class ReportReasonItem(
    val name:String,
    val type:Int,
    var select:Boolean = false
)
