/*
 * Loads one promoter's goods list page by page and publishes each page or error through
 * goodsLiveData.
 */
package com.altavan.mall.viewmodel

import androidx.lifecycle.MutableLiveData
import com.altavan.mall.model.exception.AppException
import com.altavan.mall.model.rep.BaseListWrap
import com.altavan.mall.model.rep.RepMallGoods
import com.altavan.mall.model.rep.ResultState
import unnamed.GoodsRepository
import unnamed.ListDataUiState

class GoodsViewModel(
    private val goodsRepository: GoodsRepository
) : BaseViewModel() {
    val goodsLiveData = MutableLiveData<ListDataUiState<RepMallGoods>>()
    val resultLiveData = MutableLiveData<ResultState<String>>()
    /**
     * Must be assigned before loadData's request block reads it, because reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var promoterId: String
    var pageIndex = 1

    fun loadData(isRefresh: Boolean) {
        // A refresh resets to page 1, and pageIndex rises only on success, so a failed load asks
        // for the same page on the next call.
        if (isRefresh) pageIndex = 1

        request(
            block = { goodsRepository.fetchGoodsList(pageIndex, promoterId) },
            onSuccess = { result: BaseListWrap<RepMallGoods> ->
                pageIndex++
                goodsLiveData.value = result.buildListData(isRefresh)
            },
            onError = { error: AppException ->
                goodsLiveData.value = ListDataUiState(
                    false, error.errorMsg, isRefresh
                )
            }
        )
    }
}
