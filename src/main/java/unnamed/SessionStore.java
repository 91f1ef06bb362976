package unnamed;

import com.altavan.sportdv.bean.BaseResponse;
import com.altavan.user.bean.UserInfo;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The signed-in account's own requests: its location, deleting it, and the invite codes.
 */
public interface SessionStore {
    @POST("camhub/api/updateUserInfo")
    Observable<BaseResponse> updateUserInfo(@Body UserInfo userInfo);

    @POST("camhub/api/deleteAccount")
    Observable<BaseResponse> deleteAccount(@Query("token") String token);

    @GET("camhub/api/getInviteCode")
    Observable<BaseResponse<String>> getInviteCode(@Query("token") String token);

    @POST("camhub/api/acceptInvite")
    Observable<BaseResponse> acceptInvite(@Query("token") String token, @Query("inviteCode") String inviteCode);
}
