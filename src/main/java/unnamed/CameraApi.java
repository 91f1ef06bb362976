/*
 * Declares Retrofit calls to the cameras, each returned as an RxJava Observable that sends its
 * request when subscribed. Relative paths resolve against the base URL the Retrofit instance is
 * built with, so one interface serves whichever camera that base names, while calls given a full
 * URL ignore it. The app/ commands are parsed into IcatchV77ResultBean with the info typed per
 * command; the cgi-bin and XML calls return the body as a String for the caller to parse.
 */
package unnamed;

import com.altavan.sportdv.bean.icatchV77.IcatchV77Battery;
import com.altavan.sportdv.bean.icatchV77.IcatchV77CurrentParam;
import com.altavan.sportdv.bean.icatchV77.IcatchV77Media;
import com.altavan.sportdv.bean.icatchV77.IcatchV77Param;
import com.altavan.sportdv.bean.icatchV77.IcatchV77ResultBean;
import com.altavan.sportdv.bean.icatchV77.IcatchV77SdCard;
import com.altavan.sportdv.bean.icatchV77.IcatchV77Version;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The JSON command set of the cameras at 192.168.169.1 ("app/..." requests answered with
 * {"result":0,"info":...}), the setting and info requests of the cameras at 192.168.10.1:8082, and
 * the download of any camera file.
 */
public interface CameraApi {

    @GET("app/getproductinfo")
    Observable<IcatchV77ResultBean<IcatchV77Version>> getVersion();

    /**
     * The result bean is used as a raw type here, so its info is not bound to a class of its own.
     */
    @GET("app/checkfirmware")
    Observable<IcatchV77ResultBean> checkFirmware();

    @GET("app/getbatteryinfo")
    Observable<IcatchV77ResultBean<IcatchV77Battery>> getBattery();

    @GET("app/getsdinfo")
    Observable<IcatchV77ResultBean<IcatchV77SdCard>> getSdCardInfo();

    @GET("app/sdformat")
    Observable<IcatchV77ResultBean> formatSdCard();

    @GET("app/setsystime")
    Observable<IcatchV77ResultBean> setTime(@Query("date") String time);

    @GET("app/getcurrentmode")
    Observable<IcatchV77ResultBean<List<IcatchV77CurrentParam>>> getCurrentMode();

    @GET("app/setmode")
    Observable<IcatchV77ResultBean> setMode(@Query("mode") int mode);

    @GET("app/getrecordstate")
    Observable<IcatchV77ResultBean<List<IcatchV77CurrentParam>>> getRecordState();

    @GET("app/getcapturestate")
    Observable<IcatchV77ResultBean<List<IcatchV77CurrentParam>>> getCaptureState();

    /**
     * getParam asks for the items of the named param; setParam sends the chosen value as a string
     * under the same key.
     */
    @GET("app/getparamitems")
    Observable<IcatchV77ResultBean<List<IcatchV77Param>>> getParam(@Query("param") String param);

    @GET("app/setparamvalue")
    Observable<IcatchV77ResultBean> setParam(@Query("param") String param, @Query("value") String value);

    /**
     * start and end bound the slice of the camera's file list that comes back, so a long list can
     * be fetched in pages.
     */
    @GET("app/getfilelist")
    Observable<IcatchV77ResultBean<List<IcatchV77Media>>> getFileList(@Query("start") int start, @Query("end") int end);

    @GET("app/getmediainfo")
    Observable<IcatchV77ResultBean> getMediaInfo(@Query("file") String file);

    /**
     * The firmware goes as one multipart part, and its byte size travels separately as a query
     * parameter.
     */
    @Multipart
    @POST("app/upload")
    Observable<IcatchV77ResultBean> uploadFirmware(@Part MultipartBody.Part file, @Query("size") long size);

    @GET("http://192.168.10.1:8082/cgi-bin/getdeviceinfo")
    Observable<String> getDeviceInfo();

    @GET("http://192.168.10.1:8082/cgi-bin/getsettingkeys")
    Observable<String> getSettingKeys();

    @GET("http://192.168.10.1:8082/cgi-bin/getsettingvalues")
    Observable<String> getSettingValues();

    /** The settings of the cameras at 192.168.100.1, as XML. */
    @GET("http://192.168.100.1/data/settings.xml")
    Observable<String> getSettingsInfo();

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    /** Downloads from a byte offset on ("bytes=N-"), to resume a download. */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url String url, @Header("Range") String range);
}
