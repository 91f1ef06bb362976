/*
 * Pages the dynamics posted under one talk, fetching the talk itself before the first page and
 * caching it in repTalk. pageNumber is reset or advanced before each request and stepped back when
 * a load-more fails, while loadMoreEnd reflects the last page received.
 */
package com.altavan.community.ui.dynamics.viewmodel

import android.content.Context
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.rep.RepTalk
import com.altavan.community.ui.BaseDynamicsViewModel
import io.reactivex.Observable
import unnamed.RemoteDataSource
import unnamed.handlePageDataResult

class TalkDynamicListViewModel(private val remoteDataSource: RemoteDataSource, private val context: Context): BaseDynamicsViewModel(remoteDataSource) {

    private val pageSize = 10
    private var pageNumber = 1
    var loadMoreEnd = false
        private set

    var repTalk: RepTalk? = null

    fun getDynamicList(refresh: Boolean, id: Int, back: (RepTalk) -> Unit) : Observable<List<DynamicBean>> {
        if (refresh) {
            pageNumber = 1
        } else {
            pageNumber++
        }
        // The talk itself is loaded first when it is not known yet
        val list = if (repTalk == null) {
            remoteDataSource.fetchTalk(id).doAfterNext {
                repTalk = it.data
                back.invoke(it.data)
            }.flatMap {
                requestDynamicList(id)
            }
        } else {
            requestDynamicList(id)
        }
        return list.doOnError {
            if (!refresh) pageNumber--
        }
    }

    private fun requestDynamicList(id: Int): Observable<List<DynamicBean>> {
        return remoteDataSource.fetchTalkDynamicList(
            pageNumber, pageSize, id
        ).doOnNext {
            loadMoreEnd = it.data.isLoadMoreEnd
        }.handlePageDataResult()
    }
}
