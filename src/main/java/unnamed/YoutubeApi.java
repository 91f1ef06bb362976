/*
 * Retrofit declarations of the Google token exchange and YouTube Live calls; paths resolve against
 * the client's base URL. The token call turns an authorization code into a GoogleToken. The other
 * calls need that token in the Authorization header plus an API key, and are used to create a
 * broadcast and a stream and bind them together.
 */
package unnamed;

import com.altavan.thirdplatform.google.bean.GoogleToken;
import com.altavan.thirdplatform.google.bean.LiveBroadcast;
import com.altavan.thirdplatform.google.bean.LiveStream;
import com.altavan.thirdplatform.google.bean.LiveStreamList;
import com.altavan.thirdplatform.google.bean.ReqLiveBroadcast;
import com.altavan.thirdplatform.google.bean.ReqLiveSteam;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The Google OAuth token exchange and the YouTube Live calls GoogleLiveAuthenticator makes.
 */
public interface YoutubeApi {

    /**
     * The form carries the code, client credentials, redirect URI and grant type, all supplied by
     * the caller.
     */
    @FormUrlEncoded
    @POST("oauth2/v4/token")
    Observable<GoogleToken> requestToken(@Field("code") String code, @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret, @Field("redirect_uri") String redirectUri,
            @Field("grant_type") String grantType);

    /**
     * This creates a broadcast with its snippet, content details and status.
     */
    @POST("youtube/v3/liveBroadcasts?part=snippet,contentDetails,status")
    Observable<LiveBroadcast> insertLiveBroadcast(@Header("Authorization") String authorization,
            @Query("key") String key, @Body ReqLiveBroadcast body);

    /**
     * Ties the broadcast id to the stream id so the stream's video feeds that broadcast.
     */
    @POST("youtube/v3/liveBroadcasts/bind?part=id,contentDetails")
    Observable<BindResponse> bindLiveBroadcast(@Header("Authorization") String authorization,
            @Query("key") String key, @Query("id") String id, @Query("streamId") String streamId);

    /**
     * mine=true limits the list to the authorized account's streams.
     */
    @GET("youtube/v3/liveStreams?part=id,snippet,cdn,contentDetails&mine=true")
    Observable<LiveStreamList> listLiveStreams(@Header("Authorization") String authorization,
            @Query("key") String key);

    @POST("youtube/v3/liveStreams?part=snippet,cdn,contentDetails")
    Observable<LiveStream> insertLiveStream(@Header("Authorization") String authorization,
            @Query("key") String key, @Body ReqLiveSteam body);
}
