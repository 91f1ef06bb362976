/*
 * Retrofit turns each method into a request against the base URL. The URL is the annotation's
 * relative path with any fixed argument written into it, followed by each @Query argument as
 * "-name=value" in parameter order, with the value URL-encoded. A null argument leaves its "-name"
 * out. Methods with the same path and arguments send identical requests, so choosing one over
 * another changes nothing on the wire.
 */
package unnamed;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The HTTP command set of the cameras at 192.168.0.1 (CGI requests with "-name=value" arguments;
 * replies hold key="value" attributes, or SvrFuncResult on failure). Several callers name the
 * same request differently; those names share one path.
 */
public interface DeviceApi {

    /**
     * getDeviceInfo and getVersionInfo send the same request and receive the same reply.
     */
    @GET("cgi-bin/hisnet/getdeviceattr.cgi")
    Observable<String> getDeviceInfo();

    @GET("cgi-bin/hisnet/getdeviceattr.cgi")
    Observable<String> getVersionInfo();

    @GET("cgi-bin/hisnet/getbatterycapacity.cgi")
    Observable<String> getBatteryInfo();

    @GET("cgi-bin/hisnet/getbatterycapacity.cgi")
    Observable<String> getBatteryStatus();

    @GET("cgi-bin/hisnet/getsdstatus.cgi")
    Observable<String> getSdCardInfo();

    @GET("cgi-bin/hisnet/getsdstatus.cgi")
    Observable<String> getSdcardStatus();

    /**
     * The fixed -format argument is part of the path, so both format calls take no parameters.
     */
    @GET("cgi-bin/hisnet/sdcommand.cgi?-format")
    Observable<String> formatSdCard();

    @GET("cgi-bin/hisnet/sdcommand.cgi?-format")
    Observable<String> formatSdcard();

    @GET("cgi-bin/hisnet/reset.cgi")
    Observable<String> resetDevice();

    /** Answers "true" once the camera clock is set. */
    @GET("cgi-bin/hisnet/setsystime.cgi")
    Observable<Boolean> setTime(@Query("-time") String time);

    @GET("cgi-bin/hisnet/setsystime.cgi")
    Observable<Boolean> setSystemTime(@Query("-time") String time);

    @GET("cgi-bin/hisnet/setsystime.cgi")
    Observable<Boolean> syncTime(@Query("-time") String time);

    /**
     * The fixed -operation=register comes first, so connect(ip) requests
     * client.cgi?-operation=register&-ip=<ip>; the two -id variants send the phone's id in place
     * of an address.
     */
    @GET("cgi-bin/hisnet/client.cgi?-operation=register")
    Observable<String> connect(@Query("-ip") String ip);

    @GET("cgi-bin/hisnet/client.cgi?-operation=register")
    Observable<String> registerEventListener(@Query("-ip") String ip);

    @GET("cgi-bin/hisnet/client.cgi?-operation=register")
    Observable<String> registerEventClient(@Query("-id") String deviceId);

    @GET("cgi-bin/hisnet/client.cgi?-operation=register")
    Observable<String> registerMessageClient(@Query("-id") String deviceId);

    @GET("cgi-bin/hisnet/getworkmode.cgi")
    Observable<String> getWorkMode();

    @GET("cgi-bin/hisnet/setworkmode.cgi")
    Observable<String> setWorkMode(@Query("-workmode") String workMode);

    /**
     * The -cmd value is passed through as given; capture adds -workmode before it, giving
     * ?-workmode=<mode>&-cmd=<cmd>.
     */
    @GET("cgi-bin/hisnet/workmodecmd.cgi")
    Observable<String> sendCommand(@Query("-cmd") String cmd);

    @GET("cgi-bin/hisnet/workmodecmd.cgi")
    Observable<String> record(@Query("-cmd") String cmd);

    @GET("cgi-bin/hisnet/workmodecmd.cgi")
    Observable<String> recordVideo(@Query("-cmd") String cmd);

    @GET("cgi-bin/hisnet/workmodecmd.cgi")
    Observable<String> capture(@Query("-workmode") String workMode, @Query("-cmd") String cmd);

    /**
     * Reads one parameter of a work mode: getModeAttr(mode, type) requests
     * getcommparam.cgi?-workmode=<mode>&-type=<type>, and getModeParam, getSetting and
     * getModeSetting send the same request.
     */
    @GET("cgi-bin/hisnet/getcommparam.cgi")
    Observable<String> getModeAttr(@Query("-workmode") String workMode, @Query("-type") String attr);

    @GET("cgi-bin/hisnet/getcommparam.cgi")
    Observable<String> getModeParam(@Query("-workmode") String workMode, @Query("-type") String attr);

    @GET("cgi-bin/hisnet/getcommparam.cgi")
    Observable<String> getSetting(@Query("-workmode") String workMode, @Query("-type") String attr);

    /**
     * Writes one work-mode parameter as -workmode, -type and -value, in that order; setModeParam,
     * setModeSetting and setSetting are the same request.
     */
    @GET("cgi-bin/hisnet/setcommparam.cgi")
    Observable<String> setModeAttr(@Query("-workmode") String workMode, @Query("-type") String attr, @Query("-value") String value);

    @GET("cgi-bin/hisnet/setcommparam.cgi")
    Observable<String> setModeParam(@Query("-workmode") String workMode, @Query("-type") String attr, @Query("-value") String value);

    @GET("cgi-bin/hisnet/getcommparam.cgi")
    Observable<String> getModeSetting(@Query("-workmode") String workMode, @Query("-type") String attr);

    @GET("cgi-bin/hisnet/setcommparam.cgi")
    Observable<String> setModeSetting(@Query("-workmode") String workMode, @Query("-type") String attr, @Query("-value") String value);

    @GET("cgi-bin/hisnet/setcommparam.cgi")
    Observable<String> setSetting(@Query("-workmode") String workMode, @Query("-type") String attr, @Query("-value") String value);

    /**
     * The capability requests take the same mode and type arguments as the reads.
     */
    @GET("cgi-bin/hisnet/getcommparamcapability.cgi")
    Observable<String> getModeCapability(@Query("-workmode") String workMode, @Query("-type") String attr);

    @GET("cgi-bin/hisnet/getcommparamcapability.cgi")
    Observable<String> getSettingItems(@Query("-workmode") String workMode, @Query("-type") String attr);

    /**
     * System parameters have no work mode: they send only -type, plus -value when setting.
     */
    @GET("cgi-bin/hisnet/getsysparam.cgi")
    Observable<String> getSystemAttr(@Query("-type") String attr);

    @GET("cgi-bin/hisnet/getsysparam.cgi")
    Observable<String> getSystemParam(@Query("-type") String attr);

    @GET("cgi-bin/hisnet/setsysparam.cgi")
    Observable<String> setSystemAttr(@Query("-type") String attr, @Query("-value") String value);

    @GET("cgi-bin/hisnet/setsysparam.cgi")
    Observable<String> setSystemParam(@Query("-type") String attr, @Query("-value") String value);

    @GET("cgi-bin/hisnet/getsysparam.cgi")
    Observable<String> getSysSetting(@Query("-type") String attr);

    @GET("cgi-bin/hisnet/setsysparam.cgi")
    Observable<String> setSysSetting(@Query("-type") String attr, @Query("-value") String value);

    @GET("cgi-bin/hisnet/getsysparamcapability.cgi")
    Observable<String> getSystemCapability(@Query("-type") String attr);

    @GET("cgi-bin/hisnet/getfilecount.cgi")
    Observable<String> getFileCount();

    /**
     * The int bounds are sent in decimal, so getFileList(0, 9) requests
     * getfilelist.cgi?-start=0&-end=9.
     */
    @GET("cgi-bin/hisnet/getfilelist.cgi")
    Observable<String> getFileList(@Query("-start") int start, @Query("-end") int end);

    /**
     * Each of the four getfileinfo methods sends the file path as -name and receives the same
     * reply.
     */
    @GET("cgi-bin/hisnet/getfileinfo.cgi")
    Observable<String> getFileInfo(@Query("-name") String path);

    @GET("cgi-bin/hisnet/getfileinfo.cgi")
    Observable<String> getFileDetail(@Query("-name") String path);

    @GET("cgi-bin/hisnet/getfileinfo.cgi")
    Observable<String> getFileUrl(@Query("-name") String path);

    @GET("cgi-bin/hisnet/getfileinfo.cgi")
    Observable<String> requestThumbnail(@Query("-name") String path);

    @GET("cgi-bin/hisnet/deletefile.cgi")
    Observable<String> deleteFile(@Query("-name") String path);

    /**
     * prepareUpgrade and startUpgrade send the same prepare request, with the file length written
     * as a decimal long.
     */
    @GET("cgi-bin/hisnet/upgrade.cgi?-operation=prepare")
    Observable<String> prepareUpgrade(@Query("-filedesc") String fileDesc, @Query("-md5") String md5, @Query("-filelen") long fileLength);

    @GET("cgi-bin/hisnet/upgrade.cgi?-operation=prepare")
    Observable<String> startUpgrade(@Query("-filedesc") String fileDesc, @Query("-md5") String md5, @Query("-filelen") long fileLength);

    @Multipart
    @POST("cgi-bin/hisnet/upgrade.cgi?-operation=upload")
    Observable<String> uploadFirmware(@Part MultipartBody.Part file);
}
