/*
 * Wraps each community request to ImClient: each method builds a map of request parameters, calls
 * the matching endpoint and passes the resulting Observable through checkResponse. The paged
 * requests share a helper that puts pageNum and pageSize in front of their own keys. The notice
 * requests add the language of the device's first locale. The only shared state is a map from user
 * id to follow state. It is written when a follow call emits or a home page with data loads, and
 * read by isFollowing, and it lasts as long as this instance.
 */
package unnamed

import android.content.Context
import com.altavan.community.bean.AuditNoticeBean
import com.altavan.community.bean.AuditNoticeGroupInfo
import com.altavan.community.bean.BaseListWrap
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.CommentBean
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.FansBean
import com.altavan.community.bean.DynamicNoticeBean
import com.altavan.community.bean.HomePageInfo
import com.altavan.community.bean.SystemNoticeBean
import com.altavan.community.bean.rep.RepTalk
import com.altavan.community.bean.req.ReqCreateDynamic
import com.altavan.community.bean.req.ReqReportDynamic
import io.reactivex.Observable

/**
 * The community's data source: the requests of the community screens on ImClient, and the follow
 * states this session has learned.
 */
open class RemoteDataSource(private val api: ImClient) {

    /** uid to followed, from home pages loaded and follows made in this session. */
    private val followStates = HashMap<String, Boolean>()

    /**
     * An id that has not been seen, or a null id, reads as not followed, because the map knows
     * only the ids recorded by this instance.
     */
    fun isFollowing(userId: String?): Boolean = followStates[userId] ?: false

    /**
     * Spreads the extra pairs after the paging keys; for example, page(2, 20, "uid" to id) gives
     * pageNum=2, pageSize=20, uid=id. Values may be null, such as a null uid or source.
     */
    private fun page(pageNum: Int, pageSize: Int, vararg pairs: Pair<String, Any?>): Map<String, Any?> =
        mapOf("pageNum" to pageNum, "pageSize" to pageSize, *pairs)

    /**
     * The language code of the configuration's first locale, for example "en" for an English (US)
     * locale, read at call time.
     */
    private fun lang(context: Context): String = context.resources.configuration.locales[0].language

    fun getRecommendList(pageNum: Int, pageSize: Int): Observable<BaseResponse<BaseListWrap<DynamicBean>>> =
        api.recommendList(page(pageNum, pageSize)).checkResponse()

    fun getFollowDynamicList(pageNum: Int, pageSize: Int): Observable<BaseResponse<BaseListWrap<DynamicBean>>> =
        api.followList(page(pageNum, pageSize)).checkResponse()

    fun getDynamicList(userId: String?, pageNum: Int, pageSize: Int): Observable<BaseResponse<BaseListWrap<DynamicBean>>> =
        api.userDynamicList(page(pageNum, pageSize, "uid" to userId)).checkResponse()

    fun fetchTalkDynamicList(pageNum: Int, pageSize: Int, subjectId: Int): Observable<BaseResponse<BaseListWrap<DynamicBean>>> =
        api.subjectDynamicList(page(pageNum, pageSize, "subjectId" to subjectId)).checkResponse()

    fun getDynamicById(worksId: String): Observable<BaseResponse<DynamicBean>> =
        api.dynamicDetail(mapOf("worksId" to worksId)).checkResponse()

    /**
     * Makes the same request as getDynamicById, with the response turned into its DynamicBean by
     * handleResponse.
     */
    fun fetchDynamic(worksId: String): Observable<DynamicBean> = getDynamicById(worksId).handleResponse()

    fun createDynamic(request: ReqCreateDynamic): Observable<BaseResponse<DynamicBean>> = api.createDynamic(request).checkResponse()

    fun likeDynamic(worksId: String, worksUid: String, cancel: Boolean): Observable<BaseResponse<String>> =
        api.likeDynamic(mapOf("worksId" to worksId, "worksUid" to worksUid, "cancel" to cancel)).checkResponse()

    /** type 0: not interested in the dynamic targetId; 2: hide the author targetId. */
    fun dislike(targetId: String, type: Int): Observable<BaseResponse<String>> =
        api.dislike(mapOf("targetId" to targetId, "type" to type)).checkResponse()

    fun reportDynamic(request: ReqReportDynamic): Observable<BaseResponse<String>> = api.reportDynamic(request).checkResponse()

    /** type 0: a dynamic, 2: a user. */
    fun report(targetId: String, type: Int): Observable<BaseResponse<String>> =
        api.report(mapOf("targetId" to targetId, "type" to type)).checkResponse()

    /**
     * source may be null and is put into the map as it is.
     */
    fun fetchCommentList(worksId: String, worksUid: String, pageNum: Int, pageSize: Int, source: String?): Observable<BaseResponse<BaseListWrap<CommentBean>>> =
        api.commentList(page(pageNum, pageSize, "worksId" to worksId, "worksUid" to worksUid, "source" to source)).checkResponse()

    fun getSubCommentList(worksId: String, worksUid: String, parentCommentId: String, pageNum: Int, pageSize: Int): Observable<BaseResponse<BaseListWrap<CommentBean>>> =
        api.subCommentList(page(pageNum, pageSize, "worksId" to worksId, "worksUid" to worksUid, "parentCommentId" to parentCommentId)).checkResponse()

    /** A top-level comment on the dynamic. */
    fun addComment(worksId: String, type: Int, content: String, toUserId: String, worksUid: String): Observable<BaseResponse<CommentBean>> =
        sendComment(worksId, type, content, toUserId, worksUid, null)

    /**
     * Differs from addComment only in passing parentCommentId, where addComment passes null.
     */
    fun addReplyComment(worksId: String, type: Int, content: String, toUserId: String, worksUid: String, parentCommentId: String): Observable<BaseResponse<CommentBean>> =
        sendComment(worksId, type, content, toUserId, worksUid, parentCommentId)

    /** A comment addressed to toUserId, threaded under parentCommentId when it is given. */
    fun sendComment(worksId: String, type: Int, content: String, toUserId: String, worksUid: String, parentCommentId: String?): Observable<BaseResponse<CommentBean>> =
        api.addComment(
            mapOf(
                "worksId" to worksId, "type" to type, "content" to content, "toUserId" to toUserId,
                "worksUid" to worksUid, "parentCommentId" to parentCommentId
            )
        ).checkResponse()

    /**
     * Another name for deleteComment, with the same parameters and request.
     */
    fun removeComment(worksId: String, commentId: String): Observable<BaseResponse<String>> = deleteComment(worksId, commentId)

    fun deleteComment(worksId: String, commentId: String): Observable<BaseResponse<String>> =
        api.deleteComment(mapOf("worksId" to worksId, "commentId" to commentId)).checkResponse()

    fun likeComment(worksId: String, commentId: String, cancel: Boolean): Observable<BaseResponse<String>> =
        api.likeComment(mapOf("worksId" to worksId, "commentId" to commentId, "cancel" to cancel)).checkResponse()

    /**
     * doOnNext runs only when the checked Observable emits, so an error signal leaves the stored
     * state as it was. cancel true records the user as not followed, and false records followed.
     */
    fun follow(targetUserId: String, cancel: Boolean): Observable<BaseResponse<String>> =
        api.follow(mapOf("targetUserId" to targetUserId, "cancel" to cancel)).checkResponse()
            .doOnNext { followStates[targetUserId] = !cancel }

    /** type 1: the user's fans; type 2: whom the user follows. */
    fun getFansOrFollowList(userId: String?, type: Int, pageNum: Int, pageSize: Int): Observable<BaseResponse<BaseListWrap<FansBean>>> =
        api.fansList(page(pageNum, pageSize, "uid" to userId, "type" to type)).checkResponse()

    /**
     * When the response has data, its uid is recorded as followed only if isFollow is "1"; any
     * other value records not followed, and a response without data changes nothing.
     */
    fun getHomePageInfo(userId: String?): Observable<BaseResponse<HomePageInfo>> =
        api.homePage(mapOf("uid" to userId)).checkResponse().doOnNext { res ->
            res.data?.let { followStates[it.uid] = it.isFollow == "1" }
        }

    fun fetchTalk(subjectId: Int): Observable<BaseResponse<RepTalk>> = api.subjectDetail(mapOf("subjectId" to subjectId)).checkResponse()

    /**
     * The notice requests send lang from the given context's current configuration, so a language
     * change applies from the next request.
     */
    fun getSystemNotice(context: Context): Observable<BaseResponse<List<SystemNoticeBean>>> =
        api.systemNotice(mapOf("lang" to lang(context))).checkResponse()

    fun getAuditNoticeGroupInfo(context: Context): Observable<BaseResponse<AuditNoticeGroupInfo>> =
        api.auditNoticeGroupInfo(mapOf("lang" to lang(context))).checkResponse()

    fun getAuditNoticeList(context: Context, pageNum: Int, pageSize: Int): Observable<BaseResponse<BaseListWrap<AuditNoticeBean>>> =
        api.auditNoticeList(page(pageNum, pageSize, "lang" to lang(context))).checkResponse()

    fun getUserDynamicNotice(pageNum: Int, pageSize: Int): Observable<BaseResponse<BaseListWrap<DynamicNoticeBean>>> =
        api.dynamicNoticeList(page(pageNum, pageSize)).checkResponse()

    fun deleteDynamic(worksId: String): Observable<BaseResponse<String>> =
        api.deleteDynamic(mapOf("worksId" to worksId)).checkResponse()

    fun setNoticeRead(msgId: String): Observable<BaseResponse<String>> = api.setNoticeRead(mapOf("msgId" to msgId)).checkResponse()
}
