/*
 * Loads the talk list 15 items per page, optionally filtered by keyword, and publishes each result
 * or error as a ListUiState through talkLiveData; each subscription is tracked so it is disposed
 * with the ViewModel.
 */
package com.altavan.community.ui.dynamics.viewmodel

import androidx.lifecycle.MutableLiveData
import com.altavan.community.bean.rep.RepTalk
import unnamed.ListUiState
import unnamed.ImClient
import unnamed.applySchedulers
import unnamed.handleResponse

class TalkLabelViewModel(
    private val api: ImClient
) : RxViewModel() {
    var talkLiveData = MutableLiveData<ListUiState<RepTalk>>()
        private set

    var pageNumber = 1
    private var keyword: String? = null

    fun loadData(refresh: Boolean = true, keyword: String? = null) {
        // Only a refresh replaces the stored keyword, so a load-more keeps the filter of the last
        // refresh.
        if (refresh){
            pageNumber = 1
            this.keyword = keyword
        }

        val disposable = api.fetchTalkList(pageNumber, 15, this.keyword).handleResponse().applySchedulers()
            .subscribe({ list ->
                pageNumber = pageNumber.inc()
                talkLiveData.value = ListUiState (
                    isSuccess = true,
                    isRefresh = refresh,
                    isEmpty = refresh && list.list.isEmpty(),
                    isHasMore = list.list.isNotEmpty(),
                    isLoadMoreEnd = list.list.isEmpty(),
                    data = list.list.toMutableList()
                )
            }, {
                talkLiveData.value = ListUiState (
                    isSuccess = false,
                    errMessage = it.localizedMessage,
                    isRefresh = refresh
                )
            })

        addDisposable(disposable)
    }

}
