package com.altavan.community.ui

import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.CommentBean
import com.altavan.community.bean.DynamicBean
import com.altavan.community.event.FollowEvent
import com.altavan.community.ui.dynamics.viewmodel.RxViewModel
import io.reactivex.Observable
import unnamed.RxBus
import unnamed.RemoteDataSource

/**
 * What every community list and detail screen does with a dynamic: like it, like a comment,
 * follow its author, delete it.
 */
open class BaseDynamicsViewModel(private val remoteDataSource: RemoteDataSource) : RxViewModel() {

    /** Likes the dynamic, or takes the like back when it is liked; the bean follows on success. */
    fun likeOrCancelDynamic(bean: DynamicBean, source: String): Observable<Any> {
        val cancel = bean.isLiked == "1"
        return remoteDataSource.likeDynamic(bean.id, bean.uid, cancel).map {
            bean.isLiked = if (cancel) "0" else "1"
            bean.likeCount += if (cancel) -1 else 1
            it
        }
    }

    /** Likes the comment, or takes the like back when it is liked; the bean follows on success. */
    fun requestLike(worksId: String, worksUid: String, commentBean: CommentBean): Observable<Any> {
        val cancel = commentBean.isPraise == 1
        return remoteDataSource.likeComment(worksId, commentBean.commentId, cancel).map {
            commentBean.isPraise = if (cancel) 0 else 1
            commentBean.praiseNum += if (cancel) -1 else 1
            it
        }
    }

    /** Follows uid, or unfollows when cancel; every screen showing the author hears of it. */
    fun followOrCancel(uid: String, cancel: Boolean): Observable<BaseResponse<String>> {
        return remoteDataSource.follow(uid, cancel).doOnNext {
            RxBus.getDefault().post(FollowEvent(uid, !cancel))
        }
    }

    fun deleteDynamic(worksId: String): Observable<BaseResponse<String>> {
        return remoteDataSource.deleteDynamic(worksId)
    }
}
