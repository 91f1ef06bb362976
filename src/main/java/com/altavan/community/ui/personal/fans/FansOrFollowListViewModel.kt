package com.altavan.community.ui.personal.fans

import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.FansBean
import com.altavan.community.ui.BaseDynamicsViewModel
import io.reactivex.Observable
import unnamed.RemoteDataSource
import unnamed.handlePageDataResult

/**
 * A user's fans (type 1) or the users they follow (type 2), page by page, and following them.
 */
class FansOrFollowListViewModel(private val remoteDataSource: RemoteDataSource) :
    BaseDynamicsViewModel(remoteDataSource) {
    private val pageSize = 20
    private var page = 1
    var loadMoreEnd = false
        private set

    fun loadList(userId: String?, type: Int, refresh: Boolean): Observable<List<FansBean>> {
        val nextPage = if (refresh) 1 else page + 1
        return remoteDataSource.getFansOrFollowList(userId, type, nextPage, pageSize)
            .doOnNext { page = nextPage; loadMoreEnd = it.data.isLoadMoreEnd }
            .handlePageDataResult()
    }

    /** Follows the user, or unfollows when already followed; the row's status follows the answer. */
    fun toggleFollow(bean: FansBean): Observable<BaseResponse<String>> {
        val cancel = bean.status == "1"
        return followOrCancel(bean.userId, cancel).doOnNext { bean.status = if (cancel) "0" else "1" }
    }
}
