/*
 * Fetches the attribute list of one goods item by id and publishes the outcome in attrsLiveData as
 * a LoadResult.
 */
package com.altavan.mall.viewmodel

import androidx.lifecycle.MutableLiveData
import com.altavan.mall.model.exception.AppException
import com.altavan.mall.model.rep.RepMallGoodsAttr
import unnamed.GoodsDetailRepository
import unnamed.LoadResult

/**
 * @Description : 商品详情页
 */
class GoodsDetailViewModel(
    private val goodsDetailRepository: GoodsDetailRepository
) : BaseViewModel() {

    /**
     * Success sets LoadResult(data = list). Failure sets isSuccess = false with the message and no
     * data.
     */
    var attrsLiveData = MutableLiveData<LoadResult<List<RepMallGoodsAttr>>>()

    /**
     * Passes showLoading = true, unlike the list loaders in the other view models, and keeps no
     * paging state, so each call fetches the whole list for the given id.
     */
    fun getGoodsAttrs(id: Long) {

        request(
            block = { goodsDetailRepository.fetchGoodsAttrs(id) },
            onSuccess = { it: List<RepMallGoodsAttr> ->
                attrsLiveData.value = LoadResult(data = it)
            },
            onError = { error: AppException ->
                attrsLiveData.value = LoadResult(isSuccess = false, message = error.errorMsg)
            },
            showLoading = true
        )
    }
}
