/*
 * Declares the community backend's REST calls for Retrofit, each returning an RxJava Observable
 * that makes the request when subscribed. Most calls POST a free-form map as the body, so the keys
 * each call needs are set by its callers. Two calls take typed request classes, and two are GETs,
 * one of them with query parameters. Answers come wrapped in BaseResponse, with paged lists inside
 * BaseListWrap, except labelList, which yields a bare list. The leading slash on every path makes
 * Retrofit resolve it from the base URL's host root.
 */
package unnamed

import com.altavan.community.bean.AuditNoticeBean
import com.altavan.community.bean.AuditNoticeGroupInfo
import com.altavan.community.bean.BaseListWrap
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.CommentBean
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.FansBean
import com.altavan.community.bean.DynamicNoticeBean
import com.altavan.community.bean.HomePageInfo
import com.altavan.community.bean.SystemLabel
import com.altavan.community.bean.SystemNoticeBean
import com.altavan.community.bean.rep.RepTalk
import com.altavan.community.bean.req.ReqCreateDynamic
import com.altavan.community.bean.req.ReqReportDynamic
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The community REST API (dynamics, comments, follows, notices, reports) on the main backend.
 */
interface ImClient {

    @POST("/camhub/api/works/recommendList")
    fun recommendList(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<BaseListWrap<DynamicBean>>>

    @POST("/camhub/api/works/followList")
    fun followList(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<BaseListWrap<DynamicBean>>>

    @POST("/camhub/api/works/userList")
    fun userDynamicList(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<BaseListWrap<DynamicBean>>>

    @POST("/camhub/api/works/subjectList")
    fun subjectDynamicList(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<BaseListWrap<DynamicBean>>>

    /**
     * A single DynamicBean comes back, not a page.
     */
    @POST("/camhub/api/works/detail")
    fun dynamicDetail(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<DynamicBean>>

    /**
     * One of only two calls with a typed request class; the answer is a DynamicBean.
     */
    @POST("/camhub/api/works/create")
    fun createDynamic(@Body body: ReqCreateDynamic): Observable<BaseResponse<DynamicBean>>

    /**
     * Calls like this one, which only act, answer with a String payload inside BaseResponse.
     */
    @POST("/camhub/api/works/delete")
    fun deleteDynamic(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<String>>

    @POST("/camhub/api/works/like")
    fun likeDynamic(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<String>>

    @POST("/camhub/api/works/dislike")
    fun dislike(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<String>>

    /**
     * Typed report body, unlike the map-based report below.
     */
    @POST("/camhub/api/works/report")
    fun reportDynamic(@Body body: ReqReportDynamic): Observable<BaseResponse<String>>

    @POST("/camhub/api/report")
    fun report(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<String>>

    @POST("/camhub/api/comment/list")
    fun commentList(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<BaseListWrap<CommentBean>>>

    /**
     * Returns the same paged CommentBean shape as commentList.
     */
    @POST("/camhub/api/comment/subList")
    fun subCommentList(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<BaseListWrap<CommentBean>>>

    /**
     * Answers with a single CommentBean rather than a String.
     */
    @POST("/camhub/api/comment/add")
    fun addComment(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<CommentBean>>

    @POST("/camhub/api/comment/delete")
    fun deleteComment(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<String>>

    @POST("/camhub/api/comment/like")
    fun likeComment(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<String>>

    @POST("/camhub/api/user/follow")
    fun follow(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<String>>

    @POST("/camhub/api/user/fansList")
    fun fansList(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<BaseListWrap<FansBean>>>

    /**
     * A single HomePageInfo, not a page.
     */
    @POST("/camhub/api/user/homePage")
    fun homePage(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<HomePageInfo>>

    /**
     * Returns the same RepTalk type that the fetchTalkList pages hold.
     */
    @POST("/camhub/api/subject/detail")
    fun subjectDetail(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<RepTalk>>

    /** Topics whose name holds keyword, page by page. */
    @GET("/camhub/api/subject/list")
    fun fetchTalkList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("keyword") keyword: String?): Observable<BaseResponse<BaseListWrap<RepTalk>>>

    /** The labels every user can put on a dynamic (a plain list). */
    @GET("/camhub/api/label/list")
    fun labelList(): Observable<List<SystemLabel>>

    /**
     * Unlike the other notice lists, system notices arrive as a plain List inside BaseResponse,
     * with no page wrapper.
     */
    @POST("/camhub/api/notice/system")
    fun systemNotice(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<List<SystemNoticeBean>>>

    /**
     * A single AuditNoticeGroupInfo, unlike the paged auditNoticeList.
     */
    @POST("/camhub/api/notice/auditGroup")
    fun auditNoticeGroupInfo(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<AuditNoticeGroupInfo>>

    @POST("/camhub/api/notice/auditList")
    fun auditNoticeList(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<BaseListWrap<AuditNoticeBean>>>

    @POST("/camhub/api/notice/dynamicList")
    fun dynamicNoticeList(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<BaseListWrap<DynamicNoticeBean>>>

    @POST("/camhub/api/notice/read")
    fun setNoticeRead(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<String>>
}
