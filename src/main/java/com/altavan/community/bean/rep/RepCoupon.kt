package com.altavan.community.bean.rep

/**
 * 优惠码
 */
data class RepCoupon(
        val id: Int
)
