/*
 * Declares the mall backend as Retrofit suspend endpoints, each wrapping its payload in
 * ApiResponse. Reads are GETs that take query parameters; state changes are POSTs, and the order,
 * address and gift-exchange calls send a map as the request body, encoded by the converter of the
 * Retrofit instance. Paged lists take pageNo and pageSize and return a BaseListWrap. Paths are
 * relative, so they resolve against that instance's base URL.
 */
package unnamed

import com.altavan.mall.model.PrePaymentModel
import com.altavan.mall.model.SignModel
import com.altavan.mall.model.rep.ApiResponse
import com.altavan.mall.model.rep.BaseListWrap
import com.altavan.mall.model.rep.BayOrderResult
import com.altavan.mall.model.rep.OrderAddress
import com.altavan.mall.model.rep.OrderInfo
import com.altavan.mall.model.rep.OrderListInfo
import com.altavan.mall.model.rep.RepAccountInfo
import com.altavan.mall.model.rep.RepCoinDetail
import com.altavan.mall.model.rep.RepMallAdvice
import com.altavan.mall.model.rep.RepMallGoods
import com.altavan.mall.model.rep.RepMallGoodsAttr
import com.altavan.mall.model.rep.RepReward
import com.altavan.mall.model.rep.RepSignData
import com.altavan.mall.model.rep.RepTask
import com.altavan.mall.model.rep.RepUserTask
import com.altavan.user.bean.UserInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The mall's backend: account and coins, sign-in, tasks, goods, orders, addresses and rewards.
 */
interface MallApi {

    @GET("mall/account/info")
    suspend fun getAccountInfo(): ApiResponse<RepAccountInfo>

    @GET("mall/notice/unreadCount")
    suspend fun getSystemUnreadCount(): ApiResponse<Int>

    /**
     * Every parameter goes into the query string, so all four are sent on each call.
     */
    @GET("mall/coin/list")
    suspend fun getCoinList(
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int,
        @Query("type") type: Int, @Query("selectType") selectType: Int
    ): ApiResponse<BaseListWrap<RepCoinDetail>>

    @GET("mall/sign/list")
    suspend fun getSignList(): ApiResponse<List<RepSignData>>

    @POST("mall/sign/today")
    suspend fun signToday(): ApiResponse<SignModel>

    @GET("mall/task/list")
    suspend fun getTaskList(): ApiResponse<RepTask>

    @GET("mall/task/current")
    suspend fun getUserCurrentTask(): ApiResponse<RepUserTask>

    /**
     * Example: pageNo 2 and pageSize 20 request mall/product/recommendList?pageNo=2&pageSize=20;
     * getLikeList and getOrderList page the same way.
     */
    @GET("mall/product/recommendList")
    suspend fun getRecommendList(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): ApiResponse<BaseListWrap<RepMallGoods>>

    @GET("mall/product/likeList")
    suspend fun getLikeList(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): ApiResponse<BaseListWrap<RepMallGoods>>

    /**
     * promoterId is non-null, and Retrofit leaves out only null query values, so it is always
     * sent; an empty string gives "promoterId=".
     */
    @GET("mall/product/list")
    suspend fun getGoodsList(
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int,
        @Query("promoterId") promoterId: String
    ): ApiResponse<BaseListWrap<RepMallGoods>>

    @GET("mall/product/skuList")
    suspend fun getGoodsAttrs(@Query("productId") productId: Long): ApiResponse<List<RepMallGoodsAttr>>

    /**
     * The payload type is nullable, so a response without data decodes to null instead of failing.
     */
    @GET("mall/advice")
    suspend fun getMallAdvice(@Query("type") type: Int): ApiResponse<RepMallAdvice?>

    @POST("mall/order/preOrder")
    suspend fun getPreOrder(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<PrePaymentModel>

    @POST("mall/order/create")
    suspend fun createOrder(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<BayOrderResult>

    @GET("mall/order/list")
    suspend fun getOrderList(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): ApiResponse<BaseListWrap<OrderListInfo>>

    @GET("mall/order/info")
    suspend fun getOrderInfo(@Query("orderId") orderId: Long): ApiResponse<OrderInfo>

    /**
     * A POST whose order id travels in the query string with no body; ApiResponse<Any> accepts
     * whatever data the server returns.
     */
    @POST("mall/order/confirmReceive")
    suspend fun confirmReceive(@Query("orderId") orderId: Long): ApiResponse<Any>

    @GET("mall/address/list")
    suspend fun getAddressList(): ApiResponse<List<OrderAddress>>

    @POST("mall/address/save")
    suspend fun saveAddress(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<OrderAddress>

    @GET("mall/gift/list")
    suspend fun getRewardList(@Query("type") type: Int): ApiResponse<BaseListWrap<RepReward>>

    /**
     * Like confirmReceive, the id goes in the query string and nothing is sent in the body.
     */
    @POST("mall/gift/receive")
    suspend fun receiveGift(@Query("configId") configId: Long): ApiResponse<Any>

    @POST("mall/gift/exchange")
    suspend fun exchangeGift(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<BayOrderResult>

    @GET("mall/user/info")
    suspend fun getUserInfo(): ApiResponse<UserInfo>

    @POST("mall/user/sendActivationMail")
    suspend fun sendActivationMail(): ApiResponse<Any>
}
