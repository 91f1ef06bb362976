package com.altavan.community.ui.dynamics.viewmodel

import android.content.Context
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.CommentBean
import com.altavan.community.bean.DynamicBean
import com.altavan.community.ui.BaseDynamicsViewModel
import io.reactivex.Observable
import unnamed.RemoteDataSource
import unnamed.handlePageDataResult

/**
 * parentCommentBean and dynamicBean must be assigned before any call, or the lateinit access
 * throws.
 */
class CommentDetailsViewModel(private val context: Context,
                              private val remoteDataSource: RemoteDataSource
) : BaseDynamicsViewModel(remoteDataSource) {
    private var page = 1
    private val pageSize = 10

    var loadMoreEnd = false
    // 父评论
    lateinit var parentCommentBean : CommentBean
    // 动态信息
    lateinit var dynamicBean: DynamicBean

    fun loadSubComments(refresh: Boolean): Observable<List<CommentBean>> {
        // A refresh restarts at page 1, and every other call requests the page after the last
        // one loaded; the counter moves once that page arrives. For example, the second
        // load-more asks for page 3.
        val requestPage = if (refresh) 1 else page + 1
        // loadMoreEnd is read from the raw response before handlePageDataResult maps it.
        return remoteDataSource.getSubCommentList(
            parentCommentBean.worksId,
            dynamicBean.uid,
            parentCommentBean.commentId,
            requestPage,
            pageSize
        ).doOnNext {
            // 将 loadMoreEnd 设置到 VM
            loadMoreEnd = it.data.isLoadMoreEnd
        }.handlePageDataResult().doOnNext {
            page = requestPage
        }
    }

    fun likeComment(commentBean: CommentBean): Observable<Any> {
        return super.requestLike(dynamicBean.id, dynamicBean.uid, commentBean)
    }

    /**
     * A direct reply to the parent comment: it is addressed to the parent's author and threaded
     * under the parent.
     */
    fun sendComment(type: Int, content: String): Observable<BaseResponse<CommentBean>> {
        return remoteDataSource.sendComment(
            dynamicBean.id,
            type,
            content,
            parentCommentBean.userId,
            dynamicBean.uid,
            parentCommentBean.commentId
        )

    }

    /**
     * The reply is addressed to commentBean's author but stays under the parent's thread. The
     * returned bean gets the target's name so the adapter can show the reply prefix.
     */
    fun sendReplyToComment(type: Int, content: String, commentBean: CommentBean): Observable<BaseResponse<CommentBean>> {
        return remoteDataSource.sendComment(
            dynamicBean.id,
            type,
            content,
            commentBean.userId,
            dynamicBean.uid,
            parentCommentBean.commentId
        ).doOnNext {
            it.data.replyCommentUserName = commentBean.userName
        }

    }

    fun deleteComment(commentId: String): Observable<BaseResponse<String>> {
        return remoteDataSource.deleteComment(dynamicBean.id, commentId)
    }
}
