/*
 * Declares the backend endpoints as a Retrofit interface. Each path is relative to the base URL
 * the service is built on, and each call returns an RxJava Observable that performs the request
 * when subscribed. Most responses arrive wrapped in BaseResponse, typed by the data it carries,
 * while the firmware and OTA calls return their body directly.
 */
package unnamed;

import com.altavan.sportdv.bean.AccountConfig;
import com.altavan.sportdv.bean.BaseResponse;
import com.altavan.sportdv.bean.NotifcationBean;
import com.altavan.sportdv.bean.OTAReport;
import com.altavan.sportdv.bean.SysConfigBean;
import com.altavan.sportdv.bean.WarrantyDataBean;
import com.altavan.sportdv.bean.rep.RepOAuth;
import com.altavan.sportdv.db.entity.FirmwareVersionBean;
import com.altavan.user.bean.UserInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's backend API: accounts, user info, configuration, firmware, notifications.
 */
public interface ApiService {

    /**
     * Sent as a form-encoded body with email and password fields; the response carries a String
     * payload.
     */
    @FormUrlEncoded
    @POST("camhub/api/loginByEmail")
    Observable<BaseResponse<String>> loginByEmail(@Field("email") String email, @Field("password") String password);

    /**
     * The map becomes the request body through the service's converter, so its keys become the
     * body's field names.
     */
    @POST("camhub/api/registerByEmail")
    Observable<BaseResponse<Object>> registerByEmail(@Body Map<String, Object> request);

    /**
     * A POST with only query parameters and no body; oauthType is sent as an integer.
     */
    @POST("camhub/api/thirdPartyLogin")
    Observable<BaseResponse<String>> thirdPartyLogin(@Query("openId") String openId, @Query("unionId") String unionId,
                                                     @Query("oauthType") int oauthType);

    @POST("camhub/api/bindEmail")
    Observable<BaseResponse<String>> bindEmail(@Body Map<String, Object> request);

    /**
     * Raw BaseResponse without a type argument, so any payload it carries is not typed.
     */
    @GET("camhub/api/checkAccount")
    Observable<BaseResponse> checkAccount(@Query("email") String email);

    @POST("camhub/api/sendResetCode")
    Observable<BaseResponse> sendResetCode(@Query("email") String email);

    @POST("camhub/api/logout")
    Observable<BaseResponse> logout(@Query("token") String token);

    @GET("camhub/api/getUserInfo")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Query("token") String token);

    /**
     * Same endpoint, query parameter and response type as getUserInfo.
     */
    @GET("camhub/api/getUserInfo")
    Observable<BaseResponse<UserInfo>> fetchUserInfo(@Query("token") String token);

    /**
     * The whole UserInfo object is sent as the request body.
     */
    @POST("camhub/api/updateUserInfo")
    Observable<BaseResponse> updateUserInfo(@Body UserInfo userInfo);

    @POST("camhub/api/deleteAccount")
    Observable<BaseResponse> deleteAccount(@Query("token") String token);

    @GET("camhub/api/getInviteCode")
    Observable<BaseResponse<String>> getInviteCode(@Query("token") String token);

    @POST("camhub/api/acceptInvite")
    Observable<BaseResponse> acceptInvite(@Query("token") String token, @Query("inviteCode") String inviteCode);

    /**
     * Sends one multipart part, which the caller builds with its own name and media type.
     */
    @Multipart
    @POST("camhub/api/uploadAvatar")
    Observable<BaseResponse<String>> uploadAvatarFile(@Part MultipartBody.Part file);

    @GET("camhub/api/getOAuthList")
    Observable<BaseResponse<List<RepOAuth>>> getOAuthList(@Query("userId") String userId);

    /**
     * Binding and unbinding share one endpoint and are told apart by the integer action.
     */
    @POST("camhub/api/bindOAuth")
    Observable<BaseResponse> bindOAuth(@Query("userId") String userId, @Query("openId") String openId,
                                       @Query("oauthType") int oauthType, @Query("action") int action,
                                       @Query("unionId") String unionId);

    @GET("camhub/api/getAccountConfig")
    Observable<BaseResponse<List<AccountConfig>>> getAccountConfig(@Query("configType") String configType,
                                                                   @Query("secret") String secret);

    @GET("camhub/api/getSysConfigByKey")
    Observable<BaseResponse<SysConfigBean>> getSysConfigByKey(@Query("configKey") String configKey);

    @GET("camhub/api/getWarranty")
    Observable<BaseResponse<WarrantyDataBean>> getWarranty(@Query("language") String language);

    @GET("camhub/api/getNotifications")
    Observable<BaseResponse<List<NotifcationBean>>> getNotifications(@Query("language") String language,
                                                                     @Query("userId") String userId);

    @POST("camhub/api/markNotificationRead")
    Observable<BaseResponse> markNotificationRead(@Query("id") int id, @Query("userId") String userId,
                                                  @Query("status") int status);

    /**
     * Not wrapped in BaseResponse: the body is parsed straight into a list of FirmwareVersionBean,
     * as getFirmwareInfo parses one bean.
     */
    @GET("camhub/api/getFirmwareVersions")
    Observable<List<FirmwareVersionBean>> getFirmwareVersions(@Query("language") String language);

    @GET("camhub/api/getFirmwareInfo")
    Observable<FirmwareVersionBean> getFirmwareInfo(@Query("model") String model, @Query("language") String language);

    /**
     * The result is typed as Object, so the body is parsed without a fixed shape.
     */
    @POST("camhub/api/reportOta")
    Observable<Object> reportOta(@Body OTAReport report);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
