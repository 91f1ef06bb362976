/*
 * Maps a pair of order and goods status codes to a display string resource. Every unknown code
 * falls back to mall_text_42.
 */
package com.altavan.mall.model.rep

import com.blankj.utilcode.util.StringUtils
import com.altavan.mall.R

object Status {
    fun getGoodsStatusText(orderStatus: Int, goodsStatus: Int): String {
        return when (orderStatus) {
            0 -> StringUtils.getString(R.string.mall_text_109)
            // goodsStatus is consulted only when orderStatus is 1. For example, (1, 2) gives
            // mall_text_37, the same text as orderStatus 3, while (0, anything) always gives
            // mall_text_109.
            1 -> when (goodsStatus) {
                0 -> StringUtils.getString(R.string.mall_text_109)
                1 -> StringUtils.getString(R.string.mall_text_39)
                2 -> StringUtils.getString(R.string.mall_text_37)
                else -> StringUtils.getString(R.string.mall_text_42)
            }

            2 -> StringUtils.getString(R.string.mall_text_36)
            3 -> StringUtils.getString(R.string.mall_text_37)
            else -> StringUtils.getString(R.string.mall_text_42)
        }
    }
}
