package com.altavan.community.ui.findpage

import android.content.Context
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.DynamicBean
import com.altavan.community.ui.BaseDynamicsViewModel
import io.reactivex.Observable
import unnamed.RemoteDataSource
import unnamed.handlePageDataResult

/**
 * The Find tab's lists: recommended dynamics and dynamics of followed users, page by page.
 */
class RecommendViewModel(private val remoteDataSource: RemoteDataSource, private val context: Context) :
    BaseDynamicsViewModel(remoteDataSource) {

    private val pageSize = 10
    private var pageNumber = 1
    private var noMoreData = false

    fun isNoMoreData(): Boolean = noMoreData

    fun loadRecommend(refresh: Boolean): Observable<List<DynamicBean>> {
        pageNumber = if (refresh) 1 else pageNumber + 1
        return remoteDataSource.getRecommendList(pageNumber, pageSize)
            .doOnNext { noMoreData = it.data.isLoadMoreEnd }
            .handlePageDataResult()
    }

    fun loadDynamic(refresh: Boolean): Observable<List<DynamicBean>> {
        pageNumber = if (refresh) 1 else pageNumber + 1
        return remoteDataSource.getFollowDynamicList(pageNumber, pageSize)
            .doOnNext { noMoreData = it.data.isLoadMoreEnd }
            .handlePageDataResult()
    }

    /** isFollow: the author is followed now, so this unfollows. */
    fun follow(uid: String, isFollow: Boolean): Observable<BaseResponse<String>> = followOrCancel(uid, isFollow)

    /** type 0: not interested in the dynamic id; 2: hide the author id. */
    fun dislike(id: String, type: Int): Observable<BaseResponse<String>> = remoteDataSource.dislike(id, type)
}
