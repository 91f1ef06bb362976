package com.altavan.community.bean.rep

/**
 * 积分明细
 */
data class RepCoinDetail(
        val integrals: Int,
        val remark: String,
        val id: Int,
        val dateAdded: String
)
