/*
 * Adapts one camera reached over Wi-Fi to the CameraDevice interface by turning each operation
 * into RxJava chains of DeviceApi requests. The device answers in text, and the code pulls
 * key="value" attributes out of those replies with extractAttr. checkResponse turns the device's
 * error replies into ApiException codes. Calls have to come in order: attach must run first,
 * because it supplies the context and mode list that labels, settings and mode lookups read. The
 * current work mode must also be loaded or set before any MEDIAMODE setting is built. Settings,
 * option lists, media listings and firmware uploads are each built from chains of follow-up
 * requests.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.comparator.MediaBeanDateComparator;
import com.altavan.sportdv.bean.device.DeviceFeature;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.bean.device.workmode.CountDownConfig;
import com.altavan.sportdv.bean.device.workmode.IntervalConfig;
import com.altavan.sportdv.bean.device.workmode.WorkModeConfig;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.db.entity.FirmwareVersionBean;
import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.sportdv.event.DeviceEvent;
import com.altavan.sportdv.event.V50XMsgBean;
import com.altavan.sportdv.rxjava.RxServerSocket;
import com.altavan.sportdv.rxjava.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DvrDataSource implements CameraDevice
{
    /**
     * Address this source was created for; resolveFirmwareModel turns it into the key under which
     * the stored firmware record is looked up.
     */
    public final String          deviceAddress;
    /**
     * Shared instance from ApiClient; camera requests in this class, other than file downloads and
     * the message server, go through it.
     */
    public       DeviceApi          deviceApi;
    /**
     * Last mode read by getCurrentWorkMode or successfully set by setWorkMode. It stays null until
     * one of them emits, yet getIconRes and getSettingTitle dereference it for MEDIAMODE, so a
     * mode must be known before that setting is built.
     */
    public       WorkMode           currentWorkMode;
    /**
     * Filled by attach and searched by findWorkMode in insertion order; the three still-photo
     * modes share one key, so parseWorkModeResponse resolves that key itself instead of taking the
     * first match.
     */
    public       List<WorkMode>     workModes;
    public       Context            context;
    public       String     tag                    = "V50XDataSource";
    /**
     * Parses the create attribute of file details in fetchMediaPage; a value that does not fit
     * this pattern leaves that media item's date at 0.
     */
    public SimpleDateFormat dateFormat             = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Captures the text of a SvrFuncResult attribute, the form in which the device reports a
     * failed request; checkResponse switches on the captured text.
     */
    public String                   svrFuncPattern         = "SvrFuncResult=\"(.*?)\"";
    /**
     * Written by parseSoftVersion while connectionDevice runs, holding whatever softversion
     * attribute the last device info reply carried.
     */
    public String                   softVersion;
    /**
     * Accumulator for getMediaList: each call replaces it with an empty list, pages are appended
     * by addAndSortMedia, and the same instance is what the stream finally emits.
     */
    public ArrayList<MediaBean>     mediaList;

    /**
     * Stores the address and fetches the API only; attach must still run before anything that
     * reads context or workModes.
     */
    public DvrDataSource(String address)
    {
        super();
        deviceAddress = address;
        deviceApi = ApiClient.getInstance().getDeviceApi();
    }

    @Override
    public boolean attach(Context context)
    {
        // Kept for string-resource lookups in labels, setting titles, fixed settings and the
        // free-space text.
        this.context = context;
        workModes = new ArrayList<>();
        // Each mode is tagged with the device key used in mode requests; NORMAL, BURST and DELAY
        // photo all use PHOTO and are later told apart by their burst and countdown attributes.
        workModes.add(WorkMode.NORMAL_PHOTO.init(context.getString(R.string.final_photo), "PHOTO"));
        workModes.add(WorkMode.BURST_PHOTO.init(context.getString(R.string.final_burst_photo), "PHOTO"));
        workModes.add(WorkMode.DELAY_PHOTO.init(context.getString(R.string.final_photo_timer), "PHOTO"));
        // When the UI language is Chinese, a fixed literal replaces the string resource for the
        // time-lapse photo label.
        String tipLps = LocaleHelper.getLanguage(LocaleHelper.getCurrentLocale()).equals("zh") ? "间隔拍照" : context.getString(R.string.final_time_lapse_photo);
        workModes.add(WorkMode.TIME_LAPSE_PHOTO.init(tipLps, "LPSE_PHOTO"));
        workModes.add(WorkMode.NORMAL_VIDEO.init(context.getString(R.string.final_video), "NORM_REC"));
        workModes.add(WorkMode.MOTION_LAPSE_VIDEO.init(context.getString(R.string.final_timewarp_video), "MOTION_REC"));
        workModes.add(WorkMode.SLOW_VIDEO.init(context.getString(R.string.final_slow_motion), "SLOW_REC"));
        workModes.add(WorkMode.TIME_LAPSE_VIDEO.init(context.getString(R.string.final_time_lapse_video), "LAPSE_REC"));
        return true;
    }

    @Override
    public void initMessageServer()
    {
        DeviceNetworkManager.INSTANCE.bindWifiNetwork();
        // Fire-and-forget: the connect reply is discarded on the io scheduler and errors are only
        // printed, so the caller receives no result from this request.
        deviceApi.connect(CameraHost.get("192.168.0.20")).subscribeOn(Schedulers.io()).subscribe(s -> {}, Throwable::printStackTrace);
    }

    @Override
    public Observable<Boolean> connectionDevice()
    {
        // Polls device info until the camera can be reached, then reads the software version
        // through a second device info request. The stream emits true only when that version text
        // is non-empty.
        return deviceApi
                .getDeviceInfo()
                .retryWhen(c -> c
                        .flatMap(e -> {
                            // Only unreachable-host and refused-connection errors are retried,
                            // each after a 500 ms timer and with no limit on attempts; any other
                            // error is passed on and ends the stream.
                            if (e instanceof UnknownHostException || e instanceof ConnectException)
                            {
                                return Observable.timer(500, TimeUnit.MILLISECONDS);
                            }
                            return Observable.error(e);
                        }))
                .flatMap(s -> loadSoftVersion(s))
                .map(s -> !TextUtils.isEmpty(s));
    }

    public boolean checkResponse(String response)
    {
        // Returns true or throws, never false. An empty reply gives code -1; a reply that carries
        // SvrFuncResult gives a code chosen by its message.
        if (TextUtils.isEmpty(response))
        {
            throw new ApiException(-1, "Response is null");
        }
        // Any reply that carries SvrFuncResult counts as a failure, even one with an unrecognized
        // message, which falls to -2; for example SvrFuncResult="sd is full" becomes ApiException
        // 2012.
        if (response.contains("SvrFuncResult"))
        {
            String errMsg = extractAttr(response, svrFuncPattern);
            switch (errMsg)
            {
                case "sd is full":
                    throw new ApiException(2012, response);
                case "sd is not exist":
                    throw new ApiException(2011, response);
                case "sd is not ready":
                    throw new ApiException(2010, response);
                case "high temp":
                    throw new ApiException(2020, response);
                default:
                    throw new ApiException(-2, response);
            }
        }
        return true;
    }

    public static ObservableSource<String> splitToSources(String response) throws Exception
    {
        // Trims the list text and splits it on semicolons; String.split drops trailing empty
        // pieces, so "a;b;" yields the two entries a and b.
        return Observable.fromArray(response.trim().split(";"));
    }

    @Override
    public Observable<DeviceEvent> observeEvents()
    {
        // The local message server starts only after the camera answers the listener registration,
        // and every text message it delivers is converted by parseDeviceEvent into a DeviceEvent.
        return deviceApi
                .registerEventListener(CameraHost.get("192.168.0.20"))
                .flatMap(s -> RxServerSocket.startMessageServer(9002))
                .map(json -> parseDeviceEvent(json));
    }

    @Override
    public DeviceFeature getCapability()
    {
        return new DeviceFeature(false, true, true, true);
    }

    @Override
    public Observable<Boolean> setParam(WorkMode mode, String attr, String value)
    {
        Observable<Boolean> sourceAttr;
        // Routes by attribute. Reset and format run their own flows. SLOW_SPEED first needs the
        // current resolution. A fixed group of attributes is written device-wide. Everything else
        // is written under the given mode's key and checked.
        switch (attr)
        {
            case "ATTR_RESET_DEVICE":
                // resetFactory maps every reply to an error, so this branch never emits true.
                sourceAttr = resetFactory();
                break;
            case "SLOW_SPEED":
                return setSlowSpeed(mode, attr, value);
            case "FOV":
            case "AUDIO":
            case "GRAVITY":
            case "SCREEN_DORMANT":
            case "SYS_DORMANT":
                // These attributes are system-wide, so the mode argument is ignored and only the
                // reply check matters.
                return deviceApi.setSystemAttr(attr, value).map(s -> checkResponse(s));
            case "ATTR_FORMAT_SDCARD":
                return resetSdCard();
            default:
                sourceAttr = deviceApi
                        .setModeAttr(mode.getKey(), attr, value)
                        .map(response -> checkResponse(response));
                break;
        }

        return sourceAttr;
    }

    public final Observable<Boolean> setSlowSpeed(WorkMode mode, String attr, String value)
    {
        // Slow-motion speed is stored per resolution, so MEDIAMODE is read first. A value
        // containing 720, such as 720P240, selects SLOW_SPEED_720. Any other value writes
        // SLOW_SPEED_1080.
        return deviceApi
                .getModeAttr(mode.getKey(), "MEDIAMODE")
                .flatMap(attrValue -> parseAttrIdValue(attrValue))
                .flatMap(videoMode -> {
                    if (videoMode.contains("720"))
                    {
                        return deviceApi.setModeAttr(mode.getKey(), attr + "_720", value);
                    }
                    return deviceApi.setModeAttr(mode.getKey(), attr + "_1080", value);
                })
                .map(response -> checkResponse(response));
    }

    @Override
    public Observable<String> getLiveUrl()
    {
        // The URL is emitted one second after subscription rather than immediately, so subscribers
        // wait that long before they get it.
        return Observable.just(CameraHost.url("rtsp://192.168.0.1:554/livestream/12")).delay(1, TimeUnit.SECONDS);
    }

    @Override
    public Observable<String> getFreeSpace(WorkMode mode)
    {
        return deviceApi
                .getSdCardInfo()
                .map(resp -> {
                    checkResponse(resp);
                    // 这个字段是剩余空间，而不是sdfreesize
                    String sdfreesize = extractAttr(resp, "sdfreespace=\"(.*?)\"");
                    String sdtotalsize = extractAttr(resp, "sdtotalspace=\"(.*?)\"");
                    // MB 换算为 GB
                    String a = String.format("%.2f", Long.valueOf(sdfreesize) * 1048576L / 1.073741824E09);
                    String sdfree = a + "G";
                    String sdstatus = extractAttr(resp, "sdstatus=\"(.*?)\"");
                    // A status of 0 replaces the size with the card-missing label, matching the
                    // meaning noted in resetSdCard.
                    if (sdstatus.equals("0"))
                    {
                        sdfree = context.getString(R.string.sdcard_not_exist_state);
                    }
                    return sdfree;
                });
    }

    @Override
    public Observable<Boolean> startWork(WorkMode mode)
    {
        // Video modes begin recording with start, while photo modes fire one trigger; both replies
        // go through checkResponse, so device errors arrive as ApiException.
        if (mode.isVideo())
        {
            return deviceApi
                    .sendCommand("start")
                    .map(s -> checkStartResult(s));
        }
        return deviceApi.sendCommand("trigger")
                .map(s -> checkTriggerResult(s));
    }

    /**
     * Delegates to checkResponse so start replies follow the same error mapping as every other
     * request; it returns true or throws.
     */
    public final Boolean checkStartResult(String s) throws Exception
    {
        return checkResponse(s);
    }

    /**
     * Same delegation for trigger replies; kept separate so photo capture results can be handled
     * apart from video start.
     */
    public final Boolean checkTriggerResult(String s) throws Exception
    {
        return checkResponse(s);
    }

    @Override
    public Observable<Boolean> stopWork(WorkMode mode)
    {
        // The same stop command is sent whatever the mode, and its reply is checked like the start
        // reply.
        return deviceApi
                .sendCommand("stop")
                .map(s -> checkStopResult(s));
    }

    /**
     * Same delegation for stop replies, returning true or throwing.
     */
    public final Boolean checkStopResult(String s) throws Exception
    {
        return checkResponse(s);
    }

    @Override
    public Observable<Boolean> upgrade(File file, String md5)
    {
        // Zips the firmware and announces the upload with a fixed descriptor, the caller's MD5 and
        // the zip's byte length. It then uploads the zip and emits true once the upload reply
        // arrives, whatever that reply says.
        return Observable
                .<File>create(e -> packFirmware(file, e))
                .flatMap(zipFile -> {
                    String filedeserc = "HI3519DV500-SCREEN-IMX386";
                    long filetotallen = zipFile.length();
                    // The prepare reply only orders the upload after the announcement;
                    // uploadFirmwareFile receives it but builds its request from the zip alone.
                    return deviceApi.prepareUpgrade(filedeserc, md5, filetotallen)
                            .flatMap(response -> uploadFirmwareFile(zipFile, response));
                })
                .map(s -> true);
    }

    public static void packFirmware(File file, ObservableEmitter e) throws Exception
    {
        try
        {
            // The zip target is a path named firmware in the source file's parent folder. Success
            // emits that file and completes; any failure is printed and passed to onError, so the
            // upgrade stream fails.
            File zipFile = ZipUtils.zip(file.getAbsolutePath(), new File(file.getParent(), "firmware").getAbsolutePath());
            e.onNext(zipFile);
            e.onComplete();
        } catch (Exception exception)
        {
            exception.printStackTrace();
            e.onError(exception);
        }
    }

    public final ObservableSource<String> uploadFirmwareFile(File zipFile, String fileDesc) throws Exception
    {
        // The zip goes out as a multipart form field named fw under its own file name, with a
        // wildcard media type.
        RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), zipFile);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("fw", zipFile.getName(), requestFile);
        return deviceApi.uploadFirmware(body);
    }

    @Override
    public Observable<WorkModeConfig> getWorkModeConfig(WorkMode mode)
    {
        // Only the timer and time-lapse photo modes read a value from the device; time-lapse video
        // gets a fixed config and every other mode gets the default one.
        switch (mode)
        {
            case TIME_LAPSE_VIDEO:
                return Observable.just(new WorkModeConfig(1, false));
            case DELAY_PHOTO:
                return loadSetting(mode, "PHOTO_COUNTDOWN").map(setting -> {
                    // The cast and parseInt expect digits, such as the "3" that parseValue derives
                    // from a countdown of 3S.
                    int value = Integer.parseInt((String) setting.getParams().getValidValue());
                    return new CountDownConfig(true, value);
                });
            case TIME_LAPSE_PHOTO:
                return loadSetting(mode, "PHOTO_LAPSE").map(setting -> {
                    int value = Integer.parseInt((String) setting.getParams().getValidValue());
                    // The interval is PHOTO_LAPSE in seconds as produced by parseValue, for
                    // example 2m becoming 120; the other two arguments are fixed.
                    return new IntervalConfig(true, 1073741823, value);
                });
            default:
                return Observable.just(new WorkModeConfig());
        }
    }

    @Override
    public Observable<Float> downloadFile(String url, File path)
    {
        return RxUtils.downLoadFileProgree(url, path);
    }

    @Override
    public Observable<Boolean> syncTime()
    {
        // Device time is sent as fourteen digits from year down to second in the phone's default
        // time zone; Locale.US keeps the digits ASCII whatever the UI language.
        String pattern = "yyyyMMddHHmmss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        Date time = new Date();
        String format = dateFormat.format(time);
        return deviceApi.setTime(format);
    }

    @Override
    public Observable<WorkMode> getCurrentWorkMode()
    {
        // Reads the device's mode key and narrows PHOTO to burst, timer or single photo through
        // further attribute reads. An unknown key is replaced by setting normal video. The
        // resulting mode is cached in currentWorkMode.
        return deviceApi.getWorkMode().flatMap(s -> parseWorkModeResponse(s))
                .flatMap(mode -> resolveWorkMode(mode))
                .doOnNext(new Consumer<WorkMode>()
                {
                    @Override
                    public void accept(WorkMode mode) throws Exception
                    {
                        currentWorkMode = mode;
                    }
                });
    }

    @Override
    public Observable<List<Setting>> getSettings(WorkMode mode, int group)
    {
        // Each group number picks one of the key lists below; any other number throws
        // IllegalArgumentException at call time, before any Observable is returned.
        List<String> keys = null;
        switch (group)
        {
            case 301:
                keys = getModeKeys(mode);
                break;
            case 302:
                keys = getFovKeys(mode);
                break;
            case 303:
                keys = getDisplayKeys(mode);
                break;
            case 304:
                keys = getSystemKeys(mode);
                break;
            default:
                throw new IllegalArgumentException("错误的参数 group  " + group + "  没有这个自定义组的设置");
        }
        // Keys are loaded through flatMap, so replies can interleave and the list follows reply
        // order rather than key order; settings whose isEnabled is false are dropped before
        // collecting.
        return Observable
                .fromIterable(keys)
                .flatMap(key -> loadSetting(mode, key))
                .filter(Setting::isEnabled)
                .toList()
                .toObservable();
    }

    public Observable<Boolean> resetSdCard()
    {
        // Checks card presence before formatting. A status of 0 throws ApiException 2016 inside
        // flatMap, which reaches subscribers as a stream error, and no format request is sent.
        return deviceApi.getSdCardInfo().flatMap(s -> {
            String sdstatus = extractAttr(s, "sdstatus=\"(.*?)\""); // 0 is no sdcard
            if (sdstatus.equals("0"))
            {
                throw new ApiException(2016, "SDCARD_REMOVE");
            }
            return deviceApi.formatSdCard().map(c -> checkResponse(c));
        });
    }

    public Observable<Boolean> resetFactory()
    {
        // Every reply from the reset request is turned into ApiException 2013, so this stream can
        // only end in an error and never emits a value.
        return deviceApi
                .resetDevice()
                .map(s -> {
                    throw new ApiException(2013, "恢复出厂设置需要断开连接");
                });
    }

    @Override
    public Observable<List<WorkMode>> getWorkModes()
    {
        // Emits the list instance built by attach rather than a copy, so a receiver that changes
        // it also changes what findWorkMode searches.
        return Observable.just(workModes);
    }

    @Override
    public Observable<List<MediaBean>> getMediaList()
    {
        // Each call starts a fresh accumulator. The count reply fans out into pages, and each page
        // is appended and the whole list re-sorted. toList waits for every page, then the final
        // map ignores the collected items and emits mediaList itself.
        mediaList = new ArrayList<>();
        return deviceApi
                .getFileCount()
                .flatMap(fileCount -> fetchFileList(fileCount))
                .map(t -> addAndSortMedia(t))
                .toList()
                .toObservable()
                .map(mediaBeans -> returnMediaList(mediaBeans));
    }

    @Override
    public Observable<Boolean> setWorkMode(WorkMode mode)
    {
        // After the switch, photo modes need extra attribute writes so burst and countdown agree
        // with the chosen mode. The last reply of that chain is the one checked, and
        // currentWorkMode changes only when the check passes.
        return deviceApi
                .setWorkMode(mode.getKey())
                .flatMap(resp -> resolveModeSetting(mode, resp))
                .map(s -> setWorkModeSafely(mode, s))
                .doOnNext(success -> updateCurrentMode(mode, success));
    }

    @Override
    public Observable<Boolean> checkUpgrade()
    {
        return getDeviceInfo().map(new Function<Setting, Boolean>()
        {
            @Override
            public Boolean apply(Setting versionSetting) throws Exception
            {
                // The device's version text is compared with the stored firmware record for the
                // resolved model.
                String currentVersion = versionSetting.getParams().getDisplayName();
                FirmwareVersionDao firmwareVersionDao = LocalDataBase.getDatabase().firmwareVersionDao();
                String deviceModel = resolveFirmwareModel(deviceAddress);
                FirmwareVersionBean devcieBean = firmwareVersionDao.get(deviceModel);
                String serverVersion = "";
                boolean isNewer = false;
                // With no stored record for the model, serverVersion stays empty and the result is
                // false; only the log line shows that no comparison took place.
                if (devcieBean != null)
                {
                    serverVersion = devcieBean.getVersion_name();
                    isNewer = isNewerVersion(currentVersion, serverVersion);
                }
                LogHelper.logVerbose("检查更新 服务端版本: " + serverVersion + "   相机版本" + currentVersion + " 需要更新 " + isNewer);
                return isNewer;
            }
        });
    }

    @Override
    public Observable<Setting> getDeviceInfo()
    {
        // Wraps the reported software version in a fixed display Setting; error replies fail
        // through checkResponse in parseVersionSetting.
        return deviceApi.getDeviceInfo().map(json -> parseVersionSetting(json));
    }

    @Override
    public Observable<Boolean> keepAlive()
    {
        // Completes at once without emitting, so no keep-alive traffic is sent to this device.
        return Observable.empty();
    }

    @Override
    public Observable<List<Params>> getParams(WorkMode mode, String attr)
    {
        // Mirrors the routing of setParam and loadSetting. SLOW_SPEED resolves its
        // resolution-specific key. The fixed system attributes query system capability. Everything
        // else queries the given mode's capability list.
        switch (attr)
        {
            case "SLOW_SPEED":
                return loadSlowSpeedParams(mode, attr);
            case "FOV":
            case "GRAVITY":
            case "AUDIO":
            case "SCREEN_DORMANT":
            case "SYS_DORMANT":
                return deviceApi
                        .getSystemCapability(attr)
                        .map(json -> parseCapabilities(attr, json));
            default:
                return deviceApi.getModeCapability(mode.getKey(), attr)
                        .map(json -> parseModeParams(attr, mode, json));
        }
    }

    public final Observable<List<Params>> loadSlowSpeedParams(WorkMode mode, String attr)
    {
        // Uses the same 720 or 1080 choice as setSlowSpeed; the options are parsed under the
        // generic SLOW_SPEED name so their values and labels match the SLOW_SPEED setting.
        return deviceApi
                .getModeAttr(mode.getKey(), "MEDIAMODE")
                .flatMap(attrValue -> parseAttrValue(attrValue))
                .flatMap(videoMode -> {
                    if (videoMode.contains("720"))
                    {
                        return deviceApi.getModeCapability(mode.getKey(), "SLOW_SPEED_720");
                    }
                    return deviceApi.getModeCapability(mode.getKey(), "SLOW_SPEED_1080");
                })
                .map(json -> parseCapabilityParams(attr, json));
    }

    /**
     * Wraps the value attribute of an attribute reply in a one-item source for use inside flatMap.
     */
    public final ObservableSource<String> parseAttrValue(String json) throws Exception
    {
        return Observable.just(extractAttr(json, "value=\"(.*?)\""));
    }

    /**
     * Same extraction as parseAttrValue, used by setSlowSpeed to read the resolution.
     */
    public final ObservableSource<String> parseAttrIdValue(String json) throws Exception
    {
        String attrValue = extractAttr(json, "value=\"(.*?)\"");
        return Observable.just(attrValue);
    }

    /**
     * Options arrive as a comma-separated capability attribute. Each entry keeps its raw text, the
     * value from parseValue and a label from getParamDisplayName, in the order the device lists
     * them.
     */
    public final List<Params> parseCapabilityParams(String attrKey, String attrValue) throws Exception
    {
        LogHelper.logVerbose(attrValue);
        checkResponse(attrValue);
        String[] split = extractAttr(attrValue, "capability=\"(.*?)\"").split(",");
        List<Params> params = new ArrayList<>();
        for (String str : split)
        {
            Object jsonParamValue = parseValue(attrKey, str);
            String displayName = getParamDisplayName(attrKey, str);
            Params p = new Params(str, jsonParamValue, displayName);
            params.add(p);
        }
        return params;
    }

    public Observable<Setting> loadSetting(WorkMode mode, String attr)
    {
        // An empty key yields a blank Setting without contacting the device.
        if (TextUtils.isEmpty(attr))
        {
            return Observable.just(new Setting());
        }

        switch (attr)
        {
            case "ATTR_FORMAT_SDCARD":
                // Formatting and resetting are actions with no stored device value, so their
                // Settings are built from string resources alone.
                return Observable.just(new Setting(context.getString(R.string.set_reset_sd), "ATTR_FORMAT_SDCARD", new Params(context.getString(R.string.set_do_reset_sd)), 103, 203));
            case "ATTR_RESET_DEVICE":
                return Observable.just(new Setting(context.getString(R.string.set_reset_default), "ATTR_RESET_DEVICE", new Params(context.getString(R.string.set_do_reset_default)), 103, 203));
            case "SLOW_SPEED":
                return loadSlowSpeed(mode, attr);
            case "FOV":
            case "GRAVITY":
            case "AUDIO":
            case "SCREEN_DORMANT":
            case "SYS_DORMANT":
                // System-wide attributes are read without a mode key and built as type 102 by
                // buildValueSetting.
                return deviceApi
                        .getSystemAttr(attr)
                        .map(json -> buildValueSetting(attr, json));
            // Device information reuses getDeviceInfo, so its Setting carries the version rather
            // than a mode attribute.
            case "ATTR_DEVICE_INFO":
                return getDeviceInfo();
            // White balance is shown normally only while COLOR is Full; any other filter makes
            // mapColorEffect build a greyed Setting.
            case "WHITE_BALANCE":
                return deviceApi
                        .getModeAttr(mode.getKey(), "COLOR")
                        .flatMap(colorValue -> parseColorValue(colorValue))
                        .flatMap(convergeValue -> mapColorEffect(mode, attr, convergeValue));
            // The filter is shown normally only while WHITE_BALANCE is AUTO; a manual white
            // balance makes mapAutoSetting grey the filter out.
            case "COLOR":
                return deviceApi
                        .getModeAttr(mode.getKey(), "WHITE_BALANCE")
                        .flatMap(convergeValue -> parseFilterValue(convergeValue))
                        .flatMap(filterStatus -> mapAutoSetting(mode, attr, filterStatus));
            default:
                return deviceApi
                        .getModeAttr(mode.getKey(), attr)
                        .map(json -> buildDefaultSetting(attr, json));
        }
    }

    public final Observable<Setting> loadSlowSpeed(WorkMode mode, String attr)
    {
        // Reads the current resolution first, because slow speed is stored under a 720 or 1080 key
        // as in setSlowSpeed.
        return deviceApi
                .getModeAttr(mode.getKey(), "MEDIAMODE")
                .flatMap(mediaMode -> parseMediaMode(mediaMode))
                .flatMap(mediaMode -> mapSlowSpeedKey(mode, mediaMode))
                .map(json -> buildSlowSpeedSetting(attr, json));
    }

    /**
     * Extracts the MEDIAMODE value so mapSlowSpeedKey can test it for 720.
     */
    public final ObservableSource<String> parseMediaMode(String mediaMode) throws Exception
    {
        return Observable.just(extractAttr(mediaMode, "value=\"(.*?)\""));
    }

    /**
     * Extracts the COLOR value that decides whether white balance is greyed.
     */
    public final ObservableSource<String> parseColorValue(String text) throws Exception
    {
        String jsonParamValue = extractAttr(text, "value=\"(.*?)\"");
        return Observable.just(jsonParamValue);
    }

    /**
     * Extracts the WHITE_BALANCE value that decides whether the filter is greyed.
     */
    public final ObservableSource<String> parseFilterValue(String text) throws Exception
    {
        String jsonParamValue = extractAttr(text, "value=\"(.*?)\"");
        return Observable.just(jsonParamValue);
    }

    /**
     * Both branches read the same attribute; only the grey flag on the resulting Setting differs,
     * and the match on AUTO is case-sensitive.
     */
    public final ObservableSource<Setting> mapAutoSetting(WorkMode mode, String attr, String filterStatus) throws Exception
    {
        if (filterStatus.equals("AUTO"))
        {
            return deviceApi.getModeAttr(mode.getKey(), attr).map(s -> {
                LogHelper.logVerbose("attrKey " + attr + s);
                return buildAutoSetting(attr, s);
            });
        }
        else
        {
            return deviceApi.getModeAttr(mode.getKey(), attr).map(s -> {
                LogHelper.logVerbose("attrKey " + attr + s);
                return buildGrayedAutoSetting(attr, s);
            });
        }
    }

    /**
     * Both branches read the same attribute; only the grey flag differs, and only the exact value
     * Full counts as the normal filter.
     */
    public final ObservableSource<Setting> mapColorEffect(WorkMode mode, String attr, String convergeValue) throws Exception
    {
        if (convergeValue.equals("Full"))
        {
            return deviceApi.getModeAttr(mode.getKey(), attr).map(s -> {
                return buildFullSetting(attr, s);
            });
        }
        else
        {
            return deviceApi.getModeAttr(mode.getKey(), attr).map(s -> {
                return buildGrayedSetting(attr, s);
            });
        }
    }

    /**
     * Any MEDIAMODE value containing 720 selects the 720 key; every other value, including higher
     * resolutions, selects the 1080 key.
     */
    public final ObservableSource<String> mapSlowSpeedKey(WorkMode mode, String videoMode) throws Exception
    {
        if (videoMode.contains("720"))
        {
            return deviceApi.getModeAttr(mode.getKey(), "SLOW_SPEED_720");
        }
        return deviceApi.getModeAttr(mode.getKey(), "SLOW_SPEED_1080");
    }

    /**
     * Parses the resolution-specific reply under the generic attribute name with the mode-setting
     * type 101.
     */
    public final Setting buildSlowSpeedSetting(String attr, String speedValue) throws Exception
    {
        String jsonParamValue = extractAttr(speedValue, "value=\"(.*?)\"");
        return buildSetting(attr, jsonParamValue, 101);
    }

    public final Setting buildAutoSetting(String attrKey, String attrValue) throws Exception
    {
        String autoStatus = extractAttr(attrValue, "value=\"(.*?)\"");
        return buildSetting(attrKey, autoStatus, 101);
    }

    /**
     * Same as buildAutoSetting, then marks the Setting grey.
     */
    public final Setting buildGrayedAutoSetting(String attrKey, String attrValue) throws Exception
    {
        String autoStatus = extractAttr(attrValue, "value=\"(.*?)\"");
        Setting setting = buildSetting(attrKey, autoStatus, 101);
        setting.setWhetherToGray(true);
        return setting;
    }

    public final Setting buildFullSetting(String attrKey, String attrValue) throws Exception
    {
        LogHelper.logVerbose("attrKey " + attrKey + attrValue);
        String jsonParamValue = extractAttr(attrValue, "value=\"(.*?)\"");
        return buildSetting(attrKey, jsonParamValue, 101);
    }

    /**
     * Same as buildFullSetting, then marks the Setting grey.
     */
    public final Setting buildGrayedSetting(String attrKey, String attrValue) throws Exception
    {
        LogHelper.logVerbose("attrKey " + attrKey + attrValue);
        String jsonParamValue = extractAttr(attrValue, "value=\"(.*?)\"");
        Setting setting = buildSetting(attrKey, jsonParamValue, 101);
        setting.setWhetherToGray(true);
        return setting;
    }

    /**
     * Used for every mode attribute without special handling; type 101 marks it as a mode setting.
     */
    public final Setting buildDefaultSetting(String attrKey, String attrValue) throws Exception
    {
        LogHelper.logVerbose("attrKey " + attrKey + attrValue);
        String jsonParamValue = extractAttr(attrValue, "value=\"(.*?)\"");
        return buildSetting(attrKey, jsonParamValue, 101);
    }

    /**
     * System attributes use type 102 rather than the 101 given to mode attributes.
     */
    public final Setting buildValueSetting(String attrKey, String attrValue) throws Exception
    {
        LogHelper.logVerbose(attrValue);
        String currentAttrValue = extractAttr(attrValue, "value=\"(.*?)\"");
        return buildSetting(attrKey, currentAttrValue, 102);
    }

    /**
     * System capability lists are parsed without checkResponse and without the mode-specific
     * filtering that parseModeParams applies.
     */
    public final List<Params> parseCapabilities(String attrKey, String capability) throws Exception
    {
        LogHelper.logDebug(capability);
        String settingValue = extractAttr(capability, "capability=\"(.*?)\"");
        String[] split = settingValue.split(",");
        List<Params> params = new ArrayList<>();
        for (String str : split)
        {
            Object jsonParamValue = parseValue(attrKey, str);
            String displayName = getParamDisplayName(attrKey, str);
            Params p = new Params(str, jsonParamValue, displayName);
            params.add(p);
        }
        return params;
    }

    /**
     * Checks the reply, parses each comma-separated option, then adjusts the list for a few mode
     * and attribute pairs before returning it.
     */
    public final List<Params> parseModeParams(String attrKey, WorkMode mode, String capability) throws Exception
    {
        LogHelper.logVerbose(capability);
        checkResponse(capability);
        String settingValue = extractAttr(capability, "capability=\"(.*?)\"");
        String[] split = settingValue.split(",");
        List<Params> params = new ArrayList<>();
        for (String str : split)
        {
            Object jsonParamValue = parseValue(attrKey, str);
            String displayName = getParamDisplayName(attrKey, str);
            if (mode == WorkMode.NORMAL_VIDEO && attrKey.equals("MEDIAMODE"))
            {
                // Normal-video resolution options get an fps suffix on their label, so a raw
                // 1080P60 is shown as 1080P60fps.
                displayName += "fps";
            }
            Params p = new Params(str, jsonParamValue, displayName);
            params.add(p);
        }
        // Burst and timer modes drop the first burst or countdown option. split returns at least
        // one element, so remove(0) has an entry to remove.
        if (((mode == WorkMode.BURST_PHOTO) ||
                (mode == WorkMode.DELAY_PHOTO)) &&
                (attrKey.equals("PHOTO_BURST") ||
                        attrKey.equals("PHOTO_COUNTDOWN")))
        {
            params.remove(0);
        }
        // Time-lapse and burst photo lose the JPEG+DNG format, matched on its label; removal goes
        // through the iterator so the list is not changed under the loop.
        if (((mode == WorkMode.TIME_LAPSE_PHOTO) && attrKey.equals("PHOTO_FORMAT")) |
                ((mode == WorkMode.BURST_PHOTO) && attrKey.equals("PHOTO_FORMAT")))
        {
            for (Iterator<Params> it = params.iterator(); it.hasNext(); )
            {
                Params param = it.next();
                String paramDisplayName = param.getDisplayName();
                if (paramDisplayName.equals("JPEG+DNG"))
                {
                    it.remove();
                }
            }
        }
        return params;
    }

    /**
     * Turns a raw option into the value the app stores. LDC becomes a Boolean, interval keys
     * become seconds as strings, and countdown loses its unit. For example PHOTO_LAPSE 5S gives
     * "5", 2m gives "120" and 1MIN gives "60".
     */
    public static Object parseValue(String attrKey, String str)
    {
        String value;
        switch (attrKey)
        {
            case "LDC":
                return "ON".equals(str) ? true : false;
            case "PHOTO_LAPSE":
            case "LAPSE_INTERVAL":
                // A value ending in none of S, s or m is parsed after removing MIN, so any other
                // format throws NumberFormatException out of the caller's map.
                if (str.endsWith("S"))
                    return str.replace("S", "");
                else if (str.endsWith("s"))
                    return str.replace("s", "");
                else if (str.endsWith("m"))
                    return (Integer.parseInt(str.replace("m", "")) * 60) + "";
                else
                    return (Integer.parseInt(str.replace("MIN", "")) * 60) + "";
            // Only the unit letter is removed, so 3S becomes "3", while OFF has no lowercase s and
            // stays OFF.
            case "PHOTO_COUNTDOWN":
                if (str.endsWith("s"))
                {
                    value = str.replace("s", "");
                }
                else
                {
                    value = str.replace("S", "");
                }
                return value;
            default:
                return str;
        }
    }

    /**
     * Generic values ON, OFF, CLOSE and AUTO are translated first for every key, then key-specific
     * tables apply. An unmatched value is returned unchanged as its own label.
     */
    public String getParamDisplayName(String attrKey, String str)
    {
        if (str == null)
        {
            return "";
        }
        switch (str)
        {
            case "ON":
                return context.getString(R.string.device_attr_params_on);
            case "CLOSE":
            case "OFF":
                return context.getString(R.string.device_attr_params_off);
            case "AUTO":
                return context.getString(R.string.device_attr_params_auto);
            default:
                break;
        }
        switch (attrKey)
        {
            case "OSD":
                switch (str)
                {
                    case "1":
                    case "DateTime":
                        return context.getString(R.string.device_attr_params_date_time);
                    case "2":
                    case "Date":
                        return context.getString(R.string.device_attr_params_date);
                    case "0":
                    case "OFF":
                        return context.getString(R.string.device_attr_params_off);
                    default:
                        break;
                }
                break;
            case "DIS":
                if (str.equals("HorizonSteady"))
                {
                    return context.getString(R.string.horizonsteady);
                }
                else if (str.equals("DIS_BASIC"))
                {
                    return context.getString(R.string.device_attr_base_anti_shake);
                }
                break;
            case "SCREEN_DORMANT":
            case "SYS_DORMANT":
            case "LOOP_TIME":
            case "LAPSE_INTERVAL":
                // Minute values are relabelled, so 5MIN shows as 5Min; values containing off or
                // close in any letter case show the off label.
                if (!TextUtils.isEmpty(str) && str.contains("MIN"))
                {
                    return str.replace("MIN", "Min");
                }
                else if (!TextUtils.isEmpty(str) && str.toLowerCase().contains("off"))
                {
                    return context.getString(R.string.device_attr_params_off);
                }
                else if (!TextUtils.isEmpty(str) && str.toLowerCase().contains("close"))
                {
                    return context.getString(R.string.device_attr_params_off);
                }
                break;
            case "LDC":
                return "ON".equals(str) ? context.getString(R.string.device_attr_params_on) : context.getString(R.string.device_attr_params_off);
            // PHOTO_QF and FOV have no break after their inner switch, so an unmatched value
            // continues into the FOV and COLOR tables before reaching the raw-value return.
            case "PHOTO_QF":
                switch (str)
                {
                    case "ECONOMY":
                        return context.getString(R.string.qf_economy);
                    case "NORMAL":
                        return context.getString(R.string.sharpness_2);
                    case "FINE":
                        return context.getString(R.string.qf_fine);
                    default:
                        break;
                }
            case "FOV":
                switch (str)
                {
                    case "WA":
                        return context.getString(R.string.device_attr_amba_wide_angle);
                    case "SWA":
                        return context.getString(R.string.device_attr_amba_super_wide_angle);
                    case "PP":
                        return context.getString(R.string.device_attr_amba_portrait);
                    case "NA":
                        return context.getString(R.string.device_attr_amba_narrow);
                    default:
                        break;
                }
            case "COLOR":
                switch (str)
                {
                    case "Full":
                        return context.getString(R.string.color_normal);
                    case "BW":
                        return context.getString(R.string.device_attr_special_effects_params_black_and_white);
                    case "Sepia":
                        return context.getString(R.string.color_sepia);
                    case "Code":
                        return context.getString(R.string.device_attr_special_effects_params_cool_colors);
                    case "Warm":
                        return context.getString(R.string.device_attr_special_effects_params_warm);
                    case "Gorgeous":
                        return context.getString(R.string.device_attr_special_effects_params_colorful);
                    case "Diving":
                        return context.getString(R.string.diving_mode);
                    case "Retro":
                        return context.getString(R.string.retro);
                    case "Red":
                        return context.getString(R.string.red);
                    case "Blue":
                        return context.getString(R.string.blue);
                    case "Green":
                        return context.getString(R.string.green);
                    default:
                        break;
                }
            default:
                break;
        }
        return str;
    }

    /**
     * Combines the parsed value, label, group, title and icon into one Setting, and an empty key
     * short-circuits to a bare Setting. For MEDIAMODE the title and icon read currentWorkMode,
     * which must already be set.
     */
    public Setting buildSetting(String attrKey, String currentAttrValue, int type)
    {
        if (TextUtils.isEmpty(attrKey))
        {
            return new Setting(attrKey);
        }
        Object jsonParamValue = parseValue(attrKey, currentAttrValue);
        String displayName = getParamDisplayName(attrKey, currentAttrValue);
        Params params = new Params(currentAttrValue, jsonParamValue, displayName);
        int group = getSettingGroup(attrKey);
        Setting setting = new Setting(getSettingTitle(attrKey), attrKey, params, type, group);
        int iconRes = getIconRes(attrKey);
        setting.setIconRes(iconRes);
        return setting;
    }

    /**
     * @return 第一个匹配的分组内容（已去除首尾空白）
     */
    public String extractAttr(String text, String pattern)
    {
        // Compiles the pattern on every call and uses group 1 of the first match, so a value=" ON
        // " reply gives ON. With no match the result is null; an empty capture stays empty.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);
        String result = null;
        if (m.find())
        {
            result = m.group(1);
        }
        return !TextUtils.isEmpty(result) ? result.trim() : result;
    }

    public List<String> getFovKeys(WorkMode mode)
    {
        // The field-of-view group has a single setting, whatever the mode.
        List<String> list = new ArrayList<>();
        list.add("FOV");
        return list;
    }

    public List<String> getDisplayKeys(WorkMode mode)
    {
        // Video modes add stabilization and audio only for normal video; photo modes add format,
        // WDR and quality. This order is the request order, not necessarily the final list order.
        List<String> list = new ArrayList<>();
        list.add("OSD");
        if (mode.isVideo())
        {
            list.add("METRY");
            if (mode == WorkMode.NORMAL_VIDEO)
            {
                list.add("DIS");
                list.add("AUDIO");
            }
            list.add("SHARPEN");
            list.add("COLOR");
            list.add("LDC");
        }
        else
        {
            list.add("PHOTO_FORMAT");
            list.add("METRY");
            list.add("COLOR");
            list.add("FSWDR");
            list.add("SHARPEN");
            list.add("LDC");
            list.add("PHOTO_QF");
        }
        return list;
    }

    public List<String> getSystemKeys(WorkMode mode)
    {
        // The last three keys are answered by loadSetting without a system attribute read: two
        // local actions and the device information entry.
        List<String> list = new ArrayList<>();
        list.add("GRAVITY");
        list.add("ANTIFLICKER");
        list.add("SCREEN_DORMANT");
        list.add("SYS_DORMANT");
        list.add("ATTR_FORMAT_SDCARD");
        list.add("ATTR_RESET_DEVICE");
        list.add("ATTR_DEVICE_INFO");
        return list;
    }

    public List<String> getModeKeys(WorkMode mode)
    {
        // Every listed mode starts with MEDIAMODE; modes not handled, such as UNKNOW, get an empty
        // list and so an empty settings group.
        List<String> list = new ArrayList<>();
        switch (mode)
        {
            case BURST_PHOTO:
                list.add("MEDIAMODE");
                list.add("PHOTO_BURST");
                break;
            case DELAY_PHOTO:
                list.add("MEDIAMODE");
                list.add("PHOTO_COUNTDOWN");
                break;
            case TIME_LAPSE_PHOTO:
                list.add("MEDIAMODE");
                list.add("PHOTO_LAPSE");
                list.add("WHITE_BALANCE");
                list.add("EV");
                list.add("EXPTIME");
                list.add("ISO");
                break;
            case NORMAL_PHOTO:
                list.add("MEDIAMODE");
                list.add("WHITE_BALANCE");
                list.add("EV");
                list.add("EXPTIME");
                list.add("ISO");
                break;
            case NORMAL_VIDEO:
                list.add("MEDIAMODE");
                list.add("LOOP_TIME");
                list.add("ISO");
                list.add("WHITE_BALANCE");
                list.add("EV");
                break;
            case TIME_LAPSE_VIDEO:
                list.add("MEDIAMODE");
                list.add("LAPSE_INTERVAL");
                list.add("LAPSE_RECTIME");
                list.add("ISO");
                list.add("WHITE_BALANCE");
                list.add("EV");
                break;
            case MOTION_LAPSE_VIDEO:
                list.add("MEDIAMODE");
                list.add("MOTION_RATE");
                list.add("ISO");
                list.add("WHITE_BALANCE");
                list.add("EV");
                break;
            case SLOW_VIDEO:
                list.add("MEDIAMODE");
                list.add("SLOW_SPEED");
                list.add("ISO");
                list.add("WHITE_BALANCE");
                list.add("EV");
                break;
        }
        return list;
    }

    public int getIconRes(String attrKey)
    {
        // Keys not listed keep 0, meaning no icon; MEDIAMODE picks a video or photo icon from
        // currentWorkMode.
        int iconRes = 0;
        switch (attrKey)
        {
            case "LOOP_TIME":
                iconRes = R.drawable.selector_device_setting_loop_record_time;
                break;
            case "FOV":
                iconRes = R.drawable.selector_device_setting_fov;
                break;
            case "OSD":
                iconRes = R.drawable.selector_device_setting_date_stamp;
                break;
            case "WHITE_BALANCE":
                iconRes = R.drawable.selector_device_setting_white_balance;
                break;
            case "PHOTO_LAPSE":
            case "LAPSE_INTERVAL":
                iconRes = R.drawable.selector_device_setting_timelapse_interval;
                break;
            case "EV":
                iconRes = R.drawable.selector_device_setting_exposure_compensation;
                break;
            case "EXPTIME":
                iconRes = R.drawable.selector_device_setting_photo_shutter;
                break;
            case "MEDIAMODE":
                if (currentWorkMode.isVideo())
                {
                    iconRes = R.drawable.selector_device_setting_video_size;
                }
                else
                {
                    iconRes = R.drawable.selector_device_setting_photo_size;
                }
                break;
            case "LDC":
                iconRes = R.drawable.selector_device_setting_ldc;
                break;
            case "ISO":
                iconRes = R.drawable.selector_device_setting_iso;
                break;
            case "RECSNAP_INTERVAL":
                iconRes = R.drawable.selector_device_setting_video_and_photo_interval_time;
                break;
            case "PHOTO_BURST":
                iconRes = R.drawable.selector_device_setting_burst_number;
                break;
            case "LAPSE_RECTIME":
                iconRes = R.drawable.selector_device_setting_timelapse_duration;
                break;
            case "SLOW_SPEED":
                iconRes = R.drawable.selector_device_slow_motinon_speed;
                break;
            case "MOTION_RATE":
                iconRes = R.drawable.selector_device_motinon_lapse_speed;
                break;
            case "PHOTO_COUNTDOWN":
                iconRes = R.drawable.selector_device_setting_delay_time;
                break;
            default:
                break;
        }
        return iconRes;
    }

    public String getSettingTitle(String attrKey)
    {
        switch (attrKey)
        {
            case "LOOP_TIME":
                return context.getString(R.string.set_loop_rec_time);
            case "FOV":
                return context.getString(R.string.set_angle);
            case "LAPSE_INTERVAL":
                return context.getString(R.string.duration_motion);
            case "LAPSE_RECTIME":
                // When the UI language is Chinese, a fixed literal replaces the resource for this
                // title.
                if (LocaleHelper.getLanguage(LocaleHelper.getCurrentLocale()).equals("zh"))
                {
                    return "延时时长";
                }
                return context.getString(R.string.device_attr_time_lapse_duration);
            case "COLOR":
                return context.getString(R.string.filter_new);
            case "MEDIAMODE":
                if (currentWorkMode.isVideo())
                {
                    return context.getString(R.string.set_resolution);
                }
                return context.getString(R.string.set_photo_pixel);
            case "AUDIO":
                return context.getString(R.string.device_attr_video_recording_switch_new);
            case "GRAVITY":
                return context.getString(R.string.gyroscope);
            case "DIS":
                return context.getString(R.string.deviceattr_image_stabilization);
            case "FSWDR":
                return "WDR";
            case "LDC":
                return context.getString(R.string.set_lcd);
            case "OSD":
                return context.getString(R.string.set_time_stamp);
            case "SHARPEN":
                return context.getString(R.string.sharpness);
            case "WHITE_BALANCE":
                return context.getString(R.string.set_white_blance);
            case "EV":
                return "EV";
            case "ISO":
                return context.getString(R.string.device_attr_iso);
            case "METRY":
                return context.getString(R.string.device_attr_metering_mode);
            case "EXPTIME":
                return context.getString(R.string.shutter);
            case "RECSNAP_INTERVAL":
                return context.getString(R.string.preview_rec_photo_time);
            case "PHOTO_BURST":
                return context.getString(R.string.preview_burst_num);
            case "PHOTO_LAPSE":
                return context.getString(R.string.photo_timelapse_interval_new);
            case "PHOTO_QF":
                return context.getString(R.string.photo_quality);
            case "ENC_PAYLOAD_TYPE":
                return context.getString(R.string.set_video_format);
            case "SLOW_SPEED":
                return context.getString(R.string.device_attr_slow_motion_speed_new);
            case "MOTION_RATE":
                return context.getString(R.string.device_attr_motion_lapse_speed);
            case "PHOTO_COUNTDOWN":
                return context.getString(R.string.photo_count_down_new);
            case "ANTIFLICKER":
                return context.getString(R.string.device_attr_light_frequency);
            case "SCREEN_DORMANT":
                return context.getString(R.string.set_auto_screen);
            case "SYS_DORMANT":
                return context.getString(R.string.set_auto_off);
            case "AEMODE":
                return context.getString(R.string.dart_light_strong);
            case "PHOTO_FORMAT":
                return context.getString(R.string.image_format);
            default:
                break;
        }
        // Keys with no case, such as the generic EV fallbacks or unknown device keys, get an empty
        // title.
        return "";
    }

    public int getSettingGroup(String attrKey)
    {
        // LDC is the only key placed in group 202; every other setting built here uses 201.
        switch (attrKey)
        {
            case "LDC":
                return 202;
            default:
                return 201;
        }
    }

    @Override
    public Observable<Setting> getBattery()
    {
        // Battery replies pass through checkResponse in parseBatterySetting, so device errors fail
        // the stream.
        return deviceApi.getBatteryInfo().map(json -> parseBatterySetting(json));
    }

    public final Setting parseBatterySetting(String json) throws Exception
    {
        checkResponse(json);
        String capacity = extractAttr(json, "capacity=\"(.*?)\"");
        String charge = extractAttr(json, "charge=\"(.*?)\"");
        int activeValue;
        // The active value is 255 while charging and otherwise the capacity, so capacity 67
        // without charging gives 67. The display text still carries the raw capacity either way.
        if (charge.equals("1")) //充电中按满电量显示
        {
            activeValue = 255;
        }
        else
        {
            activeValue = Integer.valueOf(capacity);
        }
        return new Setting(context.getString(R.string.set_battery_show), "ATTR_BATTERY", new Params("ATTR_BATTERY", activeValue, capacity), 103, 204);
    }

    /**
     * Versions have the shape D, a yyyyMMdd date, V, then a number. The date is compared first,
     * and the trailing number only breaks a tie. So two versions with the same date and numbers 8
     * and 9 give true, and an older server date gives false.
     */
    public boolean isNewerVersion(String currentVersion, String serverVersion)
    {
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        String regex = "D(.*?)V(.*?)$";
        Pattern pattern = Pattern.compile(regex);
        // D20191120V8
        long oldDateStamp = 0;
        float oldSubVersion = 0;
        long newDateStamp = 0;
        float newSubVersion = 0;
        try
        {
            Matcher matcher = pattern.matcher(currentVersion);
            // The last match wins; a string with no match leaves its stamp and number at 0, and
            // any parse failure lands in the catch and returns false.
            while (matcher.find())
            {
                oldDateStamp = format.parse(matcher.group(1)).getTime();
                oldSubVersion = Float.parseFloat(matcher.group(2));
            }
            System.out.println("oldDateStamp " + oldDateStamp);
            System.out.println("oldSubVersion " + oldSubVersion);
            matcher = pattern.matcher(serverVersion);
            while (matcher.find())
            {
                newDateStamp = format.parse(matcher.group(1)).getTime();
                newSubVersion = Float.parseFloat(matcher.group(2));
            }
            System.out.println("newDateStamp " + newDateStamp);
            System.out.println("newSubVersion " + newSubVersion);
            if (newDateStamp > oldDateStamp)
            {
                return true;
            }
            else
            {
                if (newDateStamp == oldDateStamp)
                {
                    return newSubVersion > oldSubVersion;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps the eventid of a JSON message to a DeviceEvent code. Unknown ids, an unparsable message
     * and a missing id all give -1. An SD-unavailable event is split into two codes by its
     * payload.
     */
    public final DeviceEvent parseDeviceEvent(String json) throws Exception
    {
        V50XMsgBean msg = FileConverter.fromJson(json, V50XMsgBean.class);
        String eventid;
        String payload;
        int err;
        if (msg != null && !TextUtils.isEmpty(msg.getEventid()))
        {
            LogHelper.logVerbose(tag, json);
            eventid = msg.getEventid();
            switch (eventid)
            {
                case "STATEMNG_STOP":
                    err = 2002;
                    break;
                case "STATEMNG_SD_UNAVAILABLE":
                    payload = msg.getPayload();
                    if ("SDPROMPT_SPEED_LOW".equals(payload))
                    {
                        err = 2014;
                    }
                    else
                    {
                        err = 2011;
                    }
                    break;
                case "STORAGEMNG_DEV_UNPLUGED":
                    err = 2011;
                    break;
                case "STORAGEMNG_USB_CHARGE_IN":
                case "STORAGEMNG_USB_CHARGE_OUT":
                    err = 3001;
                    break;
                default:
                    err = -1;
            }
            return new DeviceEvent(err);
        }
        else
        {
            return new DeviceEvent(-1);
        }
    }

    @Override
    public Observable<MediaBean> loadDurations(List<MediaBean> beans)
    {
        // 批量获取文件详情
        return Observable
                .fromIterable(beans)
                .flatMap(fileBean -> loadMediaBean(fileBean));
    }

    /**
     * attachMedia returns the bean unchanged, so each detail request only delays its bean; flatMap
     * may emit beans in a different order from the input list.
     */
    public final ObservableSource<MediaBean> loadMediaBean(MediaBean fileBean) throws Exception
    {
        return deviceApi.getFileDetail(fileBean.getFilePath()).map(detailString -> attachMedia(fileBean, detailString));
    }

    /**
     * Returns the bean as given; the detail text is not read.
     */
    public static MediaBean attachMedia(MediaBean fileBean, String detailString) throws Exception
    {
        return fileBean;
    }

    @Override
    public String resolveFirmwareModel(String deviceAddress)
    {
        // For one resolved device type the model key comes from the Wi-Fi SSID prefix, and an
        // unmatched prefix gives an empty key. Every other type uses the address itself as the
        // key.
        String localConfig = SystemPropertyReader.getWifiSsid(SportApplication.getInstance());
        switch (DeviceModelResolver.resolve(deviceAddress))
        {
            case BRAVE7_HISI:
                if (localConfig.startsWith("B7_A1a_") || localConfig.startsWith("B7_A1a1_"))
                {
                    return "Brave7_A1a";
                }
                else if (localConfig.startsWith("B7_A1_"))
                {
                    return "Brave7";
                }
                return "";
            default:
                return deviceAddress;
        }
    }

    public final String parseSoftVersion(String version) throws Exception
    {
        // Stores the softversion attribute in the field as well as returning it, so later readers
        // of softVersion see the last connection's value.
        this.softVersion = extractAttr(version, "softversion=\"(.*?)\"");
        return this.softVersion;
    }

    public final Setting parseVersionSetting(String json) throws Exception
    {
        // Errors fail the stream before extraction; the version is wrapped in a fixed title with
        // the constant type and group used for information settings.
        checkResponse(json);
        String version = extractAttr(json, "softversion=\"(.*?)\"");
        return new Setting(context.getString(R.string.set_dvr_version), "ATTR_VERSION_NAME", new Params(version), 103, 204);
    }

    public final ObservableSource<String> loadSoftVersion(String json) throws Exception
    {
        // The json argument is ignored; a fresh device info request is made and its softversion is
        // cached and returned.
        return deviceApi.getDeviceInfo().map(new Function<String, String>()
        {
            @Override
            public String apply(String response) throws Exception
            {
                return parseSoftVersion(response);
            }
        });
    }

    public final ArrayList addAndSortMedia(List<MediaBean> mediaBeans) throws Exception
    {
        // Appends a page and re-sorts the whole list by date on API 24 and newer, while older
        // releases keep arrival order. It returns the shared list rather than the page.
        mediaList.addAll(mediaBeans);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            mediaList.sort(new MediaBeanDateComparator());
        }
        LogHelper.logVerbose(tag, "实际获取文件个数" + mediaList.size());
        return mediaList;
    }

    public final List<MediaBean> returnMediaList(List mediaBeans) throws Exception
    {
        // Ignores the collected list, which only repeats references to mediaList, and returns the
        // accumulator itself.
        return mediaList;
    }

    public Observable<List<MediaBean>> fetchMediaPage(int start, int end)
    {
        // Requests entries start to end and drops replies that are blank or carry an error. It
        // splits the rest into file paths and fetches each file's details to build a MediaBean.
        return deviceApi
                .getFileList(start, end)
                .filter(rawList -> isValidEntry(rawList))
                .flatMap(rawList -> splitToSources(rawList))
                .flatMap(new Function<String, ObservableSource<MediaBean>>()
                {
                    @Override
                    public ObservableSource<MediaBean> apply(String dvrFile) throws Exception
                    {
                        return deviceApi
                                .getFileInfo(dvrFile)
                                .map(detailString -> {
                                    // 高清和缩略图文件路径对应为如下规则：
                                    // foo.img（高清图片）    ->  foo.thm（缩略图 ）
                                    // bar.mp4（原始视频）     -> bar.thm (缩略图), bar.lrv（编辑视频）
                                    int lastIndexOf = dvrFile.lastIndexOf("/");
                                    // For /DCIM/foo.MP4 this gives name foo.MP4 and type MP4, a
                                    // thumbnail URL ending foo.THM, and for video a playback URL
                                    // ending foo.LRV.
                                    String fileName = dvrFile.substring(lastIndexOf + 1);
                                    String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
                                    String dvrpath = CameraHost.url("http://192.168.0.1/") + dvrFile;
                                    String thumbUrl = dvrpath.substring(0, dvrpath.lastIndexOf(".") + 1) + "THM";
                                    boolean isVideo = CacheFileHelper.isVideo(fileType);
                                    String lruFile = isVideo ? dvrpath.substring(0, dvrpath.lastIndexOf(".") + 1) + "LRV" : "";
                                    String text = detailString;
                                    // Milliseconds are divided by 1000 with BigDecimal rounding
                                    // mode 1, which rounds toward zero at scale 0, so 12345 ms
                                    // gives 12 seconds; photos get 0.
                                    int timeSecond = isVideo ? new BigDecimal(JsonExtractor.extractLong(text, "time=\"(.*?)\"")).divide(new BigDecimal(1000), 1).intValue() : 0;
                                    long fileSize = JsonExtractor.extractLong(text, "size=\"(.*?)\"");
                                    // A missing or malformed create attribute is printed and
                                    // leaves the date at 0 instead of failing the page.
                                    long dateStamp = 0;
                                    try
                                    {
                                        String create = extractAttr(text, "create=\"(.*?)\"");
                                        Date date = dateFormat.parse(create);
                                        dateStamp = date.getTime();
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    MediaBean mediaBean = new MediaBean(fileName, dvrFile, 0, thumbUrl, dvrpath, fileType, isVideo);
                                    mediaBean.setDate(dateStamp);
                                    mediaBean.setDuration(timeSecond);
                                    mediaBean.setSize(fileSize);
                                    mediaBean.setPlaybackUrl(lruFile);
                                    LogHelper.logDebug(mediaBean.toString());
                                    return mediaBean;
                                });
                    }
                })
                .sorted(new MediaBeanDateComparator())
                .toList()
                .toObservable();
    }

    /**
     * Splits the file count into index ranges fetched in parallel. A count of 0 returns an empty
     * list without listing requests. The first range is always 0 to 4.
     */
    public final Observable<List<MediaBean>> fetchFileList(String filecountjson) throws Exception
    {
        String fileCount = extractAttr(filecountjson, "count=\"(.*?)\"");
        LogHelper.logVerbose(tag, "获取文件总个数" + fileCount);
        int start = 0, end = 4;
        List<Observable<List<MediaBean>>> sources = new ArrayList<>();
        if (Integer.parseInt(fileCount) == 0)
        {
            return Observable.just(new ArrayList());
        }
        sources.add(fetchMediaPage(start, end));
        // Later ranges grow by six and are capped at the count: a count of 12 gives 0 to 4, then 5
        // to 10, then 11 to 12, while a count of 3 gives only 0 to 4.
        for (int c = Integer.parseInt(fileCount); c > end; )
        {
            start = end + 1;
            end = end + 6;
            end = Math.min(end, c);
            sources.add(fetchMediaPage(start, end));
        }
        // mergeArray subscribes to every range at once, so pages can arrive in any order, which is
        // why addAndSortMedia re-sorts the union.
        return Observable.mergeArray(sources
                .toArray(new Observable[sources.size()]));
    }

    public static boolean isValidEntry(String rawList) throws Exception
    {
        // Treats whitespace-only text and error replies as no entries, so such a page contributes
        // an empty list.
        return !TextUtils.isEmpty(rawList.trim()) && !rawList.contains("SvrFuncResult");
    }

    public final ObservableSource<String> resolveModeSetting(WorkMode mode, String resp) throws Exception
    {

        // Burst mode turns the countdown off and sets JPEG format, then reads the burst count. A
        // closed count is set to 3, so the checked reply comes from that last request.
        if (mode == WorkMode.BURST_PHOTO)
        {
            return deviceApi
                    .setModeAttr(mode.getKey(), "PHOTO_COUNTDOWN", "OFF")
                    .flatMap(burstStatus -> setPhotoFormatJpeg(mode, burstStatus))
                    .flatMap(phpoFormat -> loadBurstPhoto(mode, phpoFormat))
                    .flatMap(burstVal -> handleBurstCount(mode, burstVal));
        }
        else if (mode == WorkMode.DELAY_PHOTO)
        {
            // Timer mode closes burst, then reads the countdown; an OFF countdown is set to 3S.
            return deviceApi
                    .setModeAttr(mode.getKey(), "PHOTO_BURST", "CLOSE")
                    .flatMap(burstStatus -> loadCountdown(mode, burstStatus))
                    .flatMap(countdown -> handleCountdownOff(mode, countdown));
        }
        else if (mode == WorkMode.NORMAL_PHOTO)
        {
            // Single-photo mode closes burst and turns the countdown off, so both flags read as
            // plain photo afterwards.
            return deviceApi
                    .setModeAttr(mode.getKey(), "PHOTO_BURST", "CLOSE")
                    .flatMap(phpoBurst -> setCountdownOff(mode, phpoBurst));
        }
        // Other modes need no follow-up, so the reply to the mode switch itself is the one
        // checked.
        return Observable.just(resp);
    }

    public final ObservableSource<String> setCountdownOff(WorkMode mode, String phpoBurst) throws Exception
    {
        // ------------------------timing mode ----------------------------------
        return deviceApi.setModeAttr(mode.getKey(), "PHOTO_COUNTDOWN", "OFF");
    }

    public final ObservableSource<String> handleCountdownOff(WorkMode mode, String countdown) throws Exception
    {

        // 倒计时为OFF时，需要设置默认值3秒
        String ss = extractAttr(countdown, "value=\"(.*?)\"");
        // A countdown that is already on is left as read, and that read reply becomes the response
        // checked by setWorkMode.
        if (ss.equals("OFF"))
        {
            return deviceApi.setModeAttr(mode.getKey(), "PHOTO_COUNTDOWN", "3S");
        }
        return Observable.just(countdown);
    }

    public final ObservableSource<String> loadBurstPhoto(WorkMode mode, String phpoFormat) throws Exception
    {
        // The format reply is not inspected; it only orders this read after the format write.
        return deviceApi.getModeAttr(mode.getKey(), "PHOTO_BURST");
    }

    public final ObservableSource<String> loadCountdown(WorkMode mode, String burstStatus) throws Exception
    {
        // The burst reply is not inspected; it only orders this read after the burst write.
        return deviceApi.getModeAttr(mode.getKey(), "PHOTO_COUNTDOWN");
    }

    public final ObservableSource<String> handleBurstCount(WorkMode mode, String burstVal) throws Exception
    {
        String jsonParamValue = extractAttr(burstVal, "value=\"(.*?)\"");
        // A burst count other than CLOSE is left unchanged, and the read reply is passed on as the
        // response to check.
        if (jsonParamValue.equals("CLOSE"))
        {
            return deviceApi.setModeAttr(mode.getKey(), "PHOTO_BURST", "3");
        }
        return Observable.just(burstVal);
    }

    public final ObservableSource<String> setPhotoFormatJpeg(WorkMode mode, String burstStatus) throws Exception
    {
        // 连拍先关闭延时，再把照片格式设为JPEG
        return deviceApi.setModeAttr(mode.getKey(), "PHOTO_FORMAT", "JPEG");
    }

    /**
     * Device error replies are logged and turned into false instead of failing the stream; errors
     * raised upstream, such as network failures, still reach subscribers as errors.
     */
    public final Boolean setWorkModeSafely(WorkMode mode, String response) throws Exception
    {
        try
        {
            return checkResponse(response);
        } catch (Exception e)
        {
            LogHelper.logDebug("setWorkMode " + mode.getKey() + " " + e.getMessage());
        }
        return false;
    }

    /**
     * The cache changes only on success, so a failed switch leaves the previous mode in place.
     */
    public final void updateCurrentMode(WorkMode mode, Boolean success) throws Exception
    {
        if (success)
        {
            currentWorkMode = mode;
        }
    }

    public final ObservableSource<WorkMode> resolveWorkMode(WorkMode mode) throws Exception
    {
        // An unknown key triggers setWorkMode(NORMAL_VIDEO), whose own doOnNext updates
        // currentWorkMode before getCurrentWorkMode's doOnNext sets it again.
        if (mode == WorkMode.UNKNOW)
        {
            // 兼容奇怪的模式
            // 设置默认模式
            LogHelper.logVerbose("未知的模式");
            return setWorkMode(WorkMode.NORMAL_VIDEO)
                    .map(success -> onDefaultModeResult(success));
        }
        return Observable.just(mode);
    }

    /**
     * A failed default switch becomes ApiException -1, so getCurrentWorkMode fails rather than
     * emitting an unknown mode.
     */
    public static WorkMode onDefaultModeResult(Boolean success) throws Exception
    {
        if (!success)
        {
            LogHelper.logVerbose("默认设成 录像模式 失败");
            throw new ApiException(-1, "获取默认模式失败");
        }
        LogHelper.logVerbose("默认设成 录像模式 成功");
        return WorkMode.NORMAL_VIDEO;
    }

    /**
     * Only PHOTO needs further reads, because three photo modes share that key; any other key is
     * looked up directly in workModes.
     */
    public final ObservableSource<WorkMode> parseWorkModeResponse(String str) throws Exception
    {
        String workModeValue = extractAttr(str, "workmode=\"(.*?)\"");
        if (workModeValue.equals("PHOTO"))
        {
            return deviceApi.getModeAttr("PHOTO", "PHOTO_BURST").flatMap(phpoBurst -> parseBurstMode(phpoBurst));
        }
        return Observable.just(findWorkMode(workModeValue));
    }

    /**
     * Any burst value other than CLOSE means burst mode; only a closed burst leads to a countdown
     * read.
     */
    public final ObservableSource<WorkMode> parseBurstMode(String phpoBurst) throws Exception
    {
        String jsonParamValue = extractAttr(phpoBurst, "value=\"(.*?)\"");
        if (!jsonParamValue.equals("CLOSE"))
        {
            return Observable.just(WorkMode.BURST_PHOTO);
        }
        return deviceApi.getModeAttr("PHOTO", "PHOTO_COUNTDOWN").flatMap(onCountDown -> parseDelayMode(onCountDown));
    }

    /**
     * A countdown of OFF or CLOSE means single photo; any other value, such as 3S, means timer
     * mode.
     */
    public final ObservableSource<WorkMode> parseDelayMode(String onCountDown) throws Exception
    {
        String jsonParamValue = extractAttr(onCountDown, "value=\"(.*?)\"");
        if (jsonParamValue.equals("OFF") | jsonParamValue.equals("CLOSE"))
        {
            return Observable.just(WorkMode.NORMAL_PHOTO);
        }
        return Observable.just(WorkMode.DELAY_PHOTO);
    }

    /**
     * Linear search over workModes by key; a key attach never added yields UNKNOW, which
     * resolveWorkMode then replaces with normal video.
     */
    public WorkMode findWorkMode(String value)
    {
        for (WorkMode mode : workModes)
        {
            if (mode.getKey().equals(value))
            {
                return mode;
            }
        }
        return WorkMode.UNKNOW;
    }
}
