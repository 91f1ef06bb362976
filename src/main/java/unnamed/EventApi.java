/*
 * Declares three Retrofit POST endpoints. Each one sends a list of analytics events as the request
 * body and answers with an UploadRep. Each returns an unstarted Call, which the caller must
 * execute or enqueue.
 */
package unnamed;

import com.altavan.analytics.bean.LoginEvent;
import com.altavan.analytics.bean.PageEvent;
import com.altavan.analytics.bean.UploadRep;
import com.altavan.analytics.bean.WorkTimeEvent;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Uploads the analytics events kept in the analytics database; read by UploadAnalyticsEventWorker.
 */
public interface EventApi {
    /**
     * These paths have no leading slash, so they resolve against the Retrofit base URL.
     */
    @POST("camhub/api/uploadPageEvents")
    Call<UploadRep> uploadPageEvents(@Body List<PageEvent> events);

    @POST("camhub/api/uploadLoginEvents")
    Call<UploadRep> uploadLoginEvents(@Body List<LoginEvent> events);

    @POST("camhub/api/uploadWorkTimeEvents")
    Call<UploadRep> uploadWorkTimeEvents(@Body List<WorkTimeEvent> events);
}
