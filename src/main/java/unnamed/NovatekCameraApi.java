/*
 * Retrofit interface for a camera's HTTP commands: each method sends a request that resolves
 * against the base URL, with custom=1, a fixed cmd and, where given, par or str query values. Most
 * replies arrive as raw String bodies; the file list and the menu are parsed into models. Firmware
 * goes over three commands: 5001, a multipart POST to 5002, then 3013.
 */
package unnamed;

import com.altavan.sportdv.bean.novatek.MenuModel;
import com.altavan.sportdv.bean.novatek.NovatekFileModel;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The command set of the cameras at 192.168.1.254: "?custom=1&cmd=N" requests answered with a
 * small XML document (Function/Cmd/Status/Value); the file list and the menu come as XML lists.
 */
public interface NovatekCameraApi {

    @GET("?custom=1&cmd=1001")
    Observable<String> capturePhoto();

    @GET("?custom=1&cmd=2001")
    Observable<String> setRecording(@Query("par") int state);

    @GET("?custom=1&cmd=3001")
    Observable<String> switchMode(@Query("par") int mode);

    @GET("?custom=1&cmd=3037")
    Observable<String> getCurrentMode();

    @GET("?custom=1&cmd=3005")
    Observable<String> setDate(@Query("str") String date);

    @GET("?custom=1&cmd=3006")
    Observable<String> setTime(@Query("str") String time);

    /**
     * par=1 is fixed in the path, so this call takes no argument.
     */
    @GET("?custom=1&cmd=3010&par=1")
    Observable<String> formatSdCard();

    @GET("?custom=1&cmd=3011")
    Observable<String> resetToDefault();

    @GET("?custom=1&cmd=3012")
    Observable<String> getVersion();

    @GET("?custom=1&cmd=3014")
    Observable<String> getSettingStatus();

    /**
     * Typed as NovatekFileModel rather than String, so the Retrofit instance's converter has to
     * parse this reply.
     */
    @GET("?custom=1&cmd=3015")
    Observable<NovatekFileModel> getFileList();

    @GET("?custom=1&cmd=3016")
    Observable<String> openEventChannel();

    @GET("?custom=1&cmd=3019")
    Observable<String> getBatteryLevel();

    @GET("?custom=1&cmd=3024")
    Observable<String> getSdCardStatus();

    @GET("?custom=1&cmd=3031&str=all")
    Observable<MenuModel> getMenu();

    @GET("?custom=1&cmd=1003")
    Observable<String> getRemainingPhotos();

    @GET("?custom=1&cmd=2009")
    Observable<String> getRemainingRecordTime();

    @GET("?custom=1&cmd=4003")
    Observable<String> sendFileCommand(@Query("str") String path);

    /**
     * Both cmd and par come from the caller, so any command taking one int parameter can be sent.
     */
    @GET("?custom=1")
    Observable<String> sendCommand(@Query("cmd") int cmd, @Query("par") int par);

    @GET("?custom=1&cmd=5001")
    Observable<String> prepareFirmwareUpload();

    /**
     * The only POST; the file goes as a single multipart part.
     */
    @Multipart
    @POST("?custom=1&cmd=5002")
    Observable<String> uploadFirmwareFile(@Part MultipartBody.Part file);

    @GET("?custom=1&cmd=3013")
    Observable<String> startFirmwareUpdate();
}
