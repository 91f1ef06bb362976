/*
 * Wraps RemoteDataSource calls for one dynamic's detail page: loading the dynamic, paging its
 * comments, posting, replying to and deleting comments, and toggling like and follow. Nearly every
 * method reads the lateinit dynamicBean, so it must be assigned, by the caller or through
 * getDynamicsById, before the others run. Comment paging state is kept in pageNumber and
 * loadMoreEnd.
 */
package com.altavan.community.ui.dynamics.viewmodel

import android.content.Context
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.CommentBean
import com.altavan.community.bean.DynamicBean
import com.altavan.community.event.DynamicEvent
import com.altavan.community.ui.BaseDynamicsViewModel
import io.reactivex.Observable
import unnamed.AnalyticsTracker
import unnamed.RxBus
import unnamed.RemoteDataSource
import unnamed.applySchedulers
import unnamed.handlePageDataResult

open class DynamicsViewModel(private val remoteDataSource: RemoteDataSource, private val context: Context): BaseDynamicsViewModel(remoteDataSource) {

    open val pageSize = 10
    open var pageNumber = 1
    var loadMoreEnd = false

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException; getDynamicsById
     * replaces it with each fetched result.
     */
    lateinit var dynamicBean: DynamicBean

    var dynamicId: String? = null
    var commentSource: String? = null

    fun getDynamicsById(): Observable<DynamicBean> {
        // A set dynamicId wins; only when it is null does this fall back to dynamicBean.id, which
        // then must already be initialized.
        return remoteDataSource.fetchDynamic(dynamicId?:dynamicBean.id).applySchedulers().doOnNext {
            dynamicBean = it
        }
    }

    fun getCommentList(refresh: Boolean): Observable<List<CommentBean>> {
        // A refresh restarts at page 1. Otherwise the page advances before the request, so
        // pageNumber always holds the page being requested; a failed load-more steps it back.
        if (refresh) {
            pageNumber = 1
        } else {
            pageNumber++
        }
        // loadMoreEnd is read from the wrapped page data before handlePageDataResult turns the
        // response into the plain comment list.
        return remoteDataSource.fetchCommentList(dynamicBean.id, dynamicBean.uid, pageNumber, pageSize, commentSource).doOnNext {
            loadMoreEnd = it.data.isLoadMoreEnd
        }.handlePageDataResult().doOnError {
            if (!refresh) pageNumber--
        }
    }

    fun submitComment(commentBean: CommentBean): Observable<Any> {
        return super.requestLike(dynamicBean.id, dynamicBean.uid, commentBean)
    }

    fun postComment(type: Int, content: String, source: String): Observable<BaseResponse<CommentBean>> {
        val params = HashMap<String, Any>()
        params["来源"] = source
        params["内容用户ID"] = dynamicBean.uid
        params["内容ID"] = dynamicBean.id
        params["内容类型"] = dynamicBean.getWorkTypeText()
        // Records an analytics event with the source and the dynamic's owner, id and work type
        // before the comment request is built.
        AnalyticsTracker.trackEvent("点击评论", params)

        return remoteDataSource.addComment(
            dynamicBean.id,
            type,
            content,
            dynamicBean.uid,
            dynamicBean.uid
        )
    }
    fun replyToComment(
        type: Int,
        content: String,
        tagetUserId: String,
        parentCommentId: String
    ): Observable<BaseResponse<CommentBean>> {
        return remoteDataSource.addReplyComment(
            dynamicBean.id, type, content, tagetUserId, dynamicBean.uid, parentCommentId
        )
    }

    fun deleteComment(commentId: String): Observable<BaseResponse<String>> {
        return remoteDataSource.removeComment(
            dynamicBean.id,
            commentId
        )
    }

    fun likeOrCancelDynamic(): Observable<Any> {
        // The event carries the same dynamicBean instance and is posted only after the like
        // request emits.
        return super.likeOrCancelDynamic(dynamicBean,"作品详情页").doOnNext {
            RxBus.getInstance().post(DynamicEvent(dynamicBean))
        }
    }

    fun followOrCancelUser(): Observable<DynamicBean> {
        // The state is captured before the request; for example "1" sends true, and on success the
        // field flips to "0", as does any value other than "0".
        val isFollow = dynamicBean.isFollow == "1"
        return super.followOrCancel(dynamicBean.uid, isFollow).map {
            // Toggle the local follow state once the request succeeded
            dynamicBean.isFollow = if (dynamicBean.isFollow == "0") "1" else "0"
            dynamicBean
        }
    }
}
