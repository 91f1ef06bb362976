/*
 * Loads the coin detail list page by page, filtered by type and selected index, and publishes each
 * page or error through coinListLiveData.
 */
package com.altavan.mall.viewmodel

import androidx.lifecycle.MutableLiveData
import com.altavan.mall.model.exception.AppException
import com.altavan.mall.model.rep.BaseListWrap
import com.altavan.mall.model.rep.RepCoinDetail
import unnamed.CoinDetailRepository
import unnamed.ListDataUiState

/**
 * @Description : 金币明细
 */
class CoinDetailViewModel(
    private val coinDetailRepository: CoinDetailRepository
) : BaseViewModel() {

    var coinListLiveData = MutableLiveData<ListDataUiState<RepCoinDetail>>()
    /**
     * Next page to request; it starts at 1 and advances only after a successful load.
     */
    var pageIndex = 1

    fun getCoinList(isRefresh: Boolean, selectedIndex: Int, type: Int) {
        // A refresh restarts at page 1: after pages 1 and 2 have loaded, pageIndex is 3, and a
        // refresh fetches page 1 again.
        if (isRefresh) pageIndex = 1

        request(
            block = { coinDetailRepository.fetchCoinList(pageIndex, type, selectedIndex) },
            onSuccess = { result: BaseListWrap<RepCoinDetail> ->
                pageIndex++
                coinListLiveData.value = result.buildListData(isRefresh)
            },
            onError = { error: AppException ->
                coinListLiveData.value = ListDataUiState(
                    false, error.errorMsg, isRefresh
                )
            }
        )
    }
}
