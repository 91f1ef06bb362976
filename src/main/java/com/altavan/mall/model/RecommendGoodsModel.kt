/*
 * Pairs a recommended goods list with a liked goods list; either may be null.
 */
package com.altavan.mall.model

import com.altavan.mall.model.rep.RepMallGoods

data class RecommendGoodsModel(val recommendListData:List<RepMallGoods>?,val likeListData:List<RepMallGoods>?){

    /**
     * Both checks read only likeListData, so recommendListData never affects emptiness or paging.
     */
    val isEmpty get()=likeListData.isNullOrEmpty()
    fun isLoadMoreEnd(): Boolean {
        return likeListData.isNullOrEmpty()
    }
}
