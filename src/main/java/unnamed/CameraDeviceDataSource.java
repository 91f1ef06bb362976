/*
 * Implements CameraDevice for a Wi-Fi camera on top of DeviceApi, turning the camera's
 * attribute-style text replies into settings, work modes, media entries and events as RxJava
 * Observables. Most calls send one request, check the reply with validateResponse, which returns
 * true or throws ApiException, and then read attributes with extractValue regex lookups. attach
 * must run first: it stores the Context and builds the model-specific workModes list that
 * findWorkMode, the display-text lookups and getWorkModes read. firmwareVersion is filled when
 * connectionDevice succeeds and is read while building media entries. currentWorkMode is updated
 * by getCurrentWorkMode and by a successful setWorkMode, and is read when titling and picking an
 * icon for MEDIAMODE.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.comparator.MediaBeanDateComparator;
import com.altavan.sportdv.bean.device.DeviceFeature;
import com.altavan.sportdv.bean.device.DevicePlatform;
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
import com.altavan.sportdv.exception.LowerMinimumVersionException;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraDeviceDataSource implements CameraDevice {
    /**
     * Request interface taken from ApiClient's singleton in the constructor; every network call in
     * this class goes through it.
     */
    public DeviceApi api;
    /**
     * Camera software version, written by parseFirmwareVersion during connectionDevice and read by
     * getMediaList for BRAVE7 models; it stays null until that has run.
     */
    public String firmwareVersion;
    /**
     * Set by attach or setContext; every lookup of display text, titles and work-mode labels reads
     * it, so those lookups need it set first.
     */
    public Context context;
    /**
     * Mode last confirmed by getCurrentWorkMode or by a successful setWorkMode; the MEDIAMODE
     * title and icon depend on it.
     */
    public WorkMode currentWorkMode;
    /**
     * Model-specific list built by attach; findWorkMode scans it in order and getWorkModes returns
     * it as it is.
     */
    public List<WorkMode> workModes;
    public final String deviceModel;
    /**
     * Parses the create attribute of getFileInfo replies into epoch milliseconds; this one
     * instance is shared by all media entries.
     */
    public SimpleDateFormat dateFormat;
    public String logTag = "V50XDataSource";
    /**
     * Captures the error text the camera puts inside SvrFuncResult, which validateResponse maps to
     * an error code.
     */
    public String funcResultPattern = "SvrFuncResult=\"(.*?)\"";

    /**
     * 得到设置项的细分类型，LDC 为开关类型
     */
    public int getSettingDetailType(String key) {
        // Called by createSetting for each parsed setting, so the detail type follows the key
        // alone, never the value.
        if (!key.equals("LDC")) {
            return 201;
        }
        return 202;
    }

    public CameraDeviceDataSource(String deviceModel) {
        // Pattern matches the create attribute the camera sends for each file and uses the default
        // locale.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        this.deviceModel = deviceModel;
        api = ApiClient.getInstance().getDeviceApi();
    }

    /**
     * Uses the application instance, so it works before attach; the instance lookups further down
     * use the stored context instead.
     */
    public static String getString(@StringRes int resId, Object... formatArgs) {
        return SportApplication.getInstance().getString(resId, formatArgs);
    }

    /**
     * 把相机返回的参数值转换成对应的取值
     */
    public static Object convertParamValue(String key, String oldValue) {
        // The returned type depends on the key: Boolean for LDC, String or Integer for
        // LAPSE_INTERVAL, and String for the rest. Example: LAPSE_INTERVAL "5S" gives the String
        // "5", while "2MIN" gives the Integer 120.
        Object newValue = null;
        switch (key) {
            case "LDC":
                newValue = "1".equals(oldValue) ? true : false;
                break;
            case "LAPSE_INTERVAL":
                if (oldValue.endsWith("S")) {
                    newValue = oldValue.replace("S", "");
                } else {
                    // Values not ending in S are taken as minutes: the MIN suffix is stripped and
                    // the rest parsed, so a value such as OFF makes parseInt throw
                    // NumberFormatException.
                    newValue = Integer.parseInt(oldValue.replace("MIN", "")) * 60;

                }
                break;
            case "DELAY_TIME":
                // Strips every S, so "10S" becomes "10"; the result stays a String, which the cast
                // in toCountDownConfig relies on.
                newValue = oldValue.replace("S", "");
                break;
            default:
                newValue = oldValue;
        }
        return newValue;
    }

    /**
     * 出现UnknownHostException和ConnectException时，等待500毫秒后重试，其他异常直接抛出
     */
    public static ObservableSource retryOnNetworkError(Throwable throwable) throws Exception {
        // Used as a retryWhen handler: a timer emission makes RxJava resubscribe to the request
        // after 500 ms, while an error ends the retrying and reaches the subscriber. These two
        // network failures are retried each time they recur.
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            return Observable.timer(500, TimeUnit.MILLISECONDS);
        }
        return Observable.error(throwable);
    }

    public static ObservableSource retryOnNetworkErrors(Observable observable) throws Exception {
        // Maps every error from the retryWhen handler stream through retryOnNetworkError, one
        // retry decision per failure.
        return observable.flatMap(new Function<Throwable, ObservableSource>() {
            @Override
            public ObservableSource apply(Throwable throwable) throws Exception {
                return retryOnNetworkError(throwable);
            }
        });
    }

    public static Boolean isNonEmpty(String serverVersion) throws Exception {
        // Null and "" both give false; connectionDevice uses this to report whether a version was
        // read.
        return !TextUtils.isEmpty(serverVersion);
    }

    public static MediaBean keepMediaBean(MediaBean mediaBean, String ur) throws Exception {
        // Drops the URL so the stream carries the original bean again.
        return mediaBean;
    }

    /**
     * 根据设置录像模式的结果返回录像模式，失败时抛出异常
     */
    public static WorkMode toDefaultVideoMode(Boolean aBoolean) throws Exception {
        // The input comes from setWorkMode, whose error replies trySetWorkMode has already turned
        // into false, so a failed switch arrives here as false and is raised as ApiException -1.
        if (!aBoolean) {
            LogHelper.logVerbose("默认设成 录像模式 失败");
            throw new ApiException(-1, "获取默认模式失败");
        }
        LogHelper.logVerbose("默认设成 录像模式 成功");
        return WorkMode.NORMAL_VIDEO;
    }

    public static boolean isValidResponse(String s) throws Exception {
        // Used by getMediaList as a filter: blank replies and error replies carrying SvrFuncResult
        // are dropped, so the media list comes out empty instead of failing.
        return !TextUtils.isEmpty(s.trim()) && s.contains("SvrFuncResult") == false;
    }

    public static ObservableSource<String> splitResponseLines(String s) throws Exception {
        // String.split drops trailing empty strings, so a list ending in ";" yields no blank path;
        // empties between two separators still pass through.
        return Observable.fromArray(s.trim().split(";"));
    }


    public static WorkModeConfig toCountDownConfig(Setting setting) throws Exception {
        // The cast holds because convertParamValue keeps DELAY_TIME as a String; the number is the
        // parsed seconds value.
        return new CountDownConfig(true, Integer.parseInt((String) setting.getParams().getValidValue()));
    }

    public static WorkModeConfig toIntervalConfig(Setting setting) throws Exception {
        // String.valueOf copes with both the String and the Integer form that convertParamValue
        // produces for LAPSE_INTERVAL.
        return new IntervalConfig(true, 1073741823, Integer.parseInt(String.valueOf(setting.getParams().getValidValue())));
    }

    /**
     * Receives the registerMessageClient reply, which initMessageServer has no use for.
     */
    public static void ignoreResult(String s) throws Exception {

    }

    public static void printError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    public static ObservableSource<String> startEventServer(String s) throws Exception {
        // The registration reply is ignored; its arrival only triggers opening the local socket
        // server on port 9000, whose messages become the event stream.
        return RxServerSocket.startMessageServer(9000);
    }

    /**
     * 转换messageBean为 Event
     */
    public static DeviceEvent toDeviceEvent(String s) throws Exception {
        // Unknown or missing event ids, and JSON that yields no bean, leave code at -1, so an
        // event is still emitted for every message.
        V50XMsgBean bean = FileConverter.fromJson(s, V50XMsgBean.class);
        int code = -1;

        if (bean != null && !TextUtils.isEmpty(bean.getEventid())) {
            switch (bean.getEventid()) {
                case "STATEMNG_SD_UNAVAILABLE":
                    // Only the slow-card payload stops here; any other payload falls through into
                    // the unplugged case and reports 2011.
                    if ("SDPROMPT_SPEED_LOW".equals(bean.getPayload())) {
                        //卡速慢
                        code = 2014;
                        break;
                    }
                    //其他情况按拔卡处理
                case "STORAGEMNG_DEV_UNPLUGED":
                    //用户拔卡
                    code = 2011;
                    break;
                case "STATEMNG_STOP":
                    //录像停止
                    code = 2002;
                    break;
            }
        }
        return new DeviceEvent(code);
    }

    public static Boolean failResetWhenConnected(String s) throws Exception {
        // Always throws whatever the reply says, so resetDevice never emits a value: any
        // successful request ends as ApiException 2013.
        throw new ApiException(2013, "恢复出厂设置需要断开连接");
    }

    public static String getFirmwareVersion(CameraDeviceDataSource ref) {
        return ref.firmwareVersion;
    }

    public static void prepareFirmwareFile(File file, ObservableEmitter<File> emitter) throws Exception {
        // Emits exactly one file and completes, or forwards the unzip failure as onError so
        // upgrade stops before any upload.
        try {
            //解压到同目录下，名字叫做 firmware
            File firmwareFile = ZipUtils.unzip(file.getAbsolutePath(), new File(file.getParent(), "firmware").getAbsolutePath());
            emitter.onNext(firmwareFile);
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    public static Boolean alwaysTrue(String s) throws Exception {
        // Ignores the upload reply text; any reply that arrives counts as success.
        return true;
    }

    @Override
    public Observable delete(List list) {
        // Each bean is deleted by its file path and emitted back once the reply passes
        // checkResponseOk. That check throws on an error reply instead of returning false, so one
        // failing file ends the whole stream; flatMap may emit beans in a different order from the
        // input.
        CameraDeviceDataSource ref = this;
        return Observable.fromIterable((List<MediaBean>) list)
                .flatMap(mediaBean -> ref.api.deleteFile(mediaBean.getFilePath()).filter(s -> ref.checkResponseOk(s)).map(s -> mediaBean));
    }

    public List<String> getProtuneKeys(WorkMode workMode) {
        // Only white balance belongs to the protune group.
        List<String> keys = new ArrayList<>();
        keys.add("PROTUNE_WB");
        return keys;
    }

    public WorkMode findWorkMode(String key) {
        // Needs attach to have filled workModes. Returns the first mode whose key equals the
        // camera's key, or UNKNOW when none matches, a null key included.
        WorkMode defaultMode = WorkMode.UNKNOW;
        for (WorkMode mode : workModes) {
            if (mode.getKey().equals(key)) {
                return mode;
            }
        }
        return defaultMode;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Versions are compared by the yyyyMMdd date after the first hyphen and by the float after -V:
     * a later date wins, and on equal dates the larger sub-version wins. Because of float parsing,
     * V1.10 reads as 1.1 and is not newer than V1.2.
     */
    public boolean isNewerVersion(String oldVersion, String newVersion) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Pattern pattern = Pattern.compile("-(.*?)-V(.*?)$");
        try {
            long oldDateStamp = 0;
            float oldSubVersion = 0;
            // The pattern is anchored at the end of the string, so at most one match is found;
            // with no match the stamp stays 0 and the cutoff check below returns false.
            Matcher matcher = pattern.matcher(oldVersion);
            while (matcher.find()) {
                oldDateStamp = format.parse(matcher.group(1)).getTime();
                oldSubVersion = Float.parseFloat(matcher.group(2));

            }

            // An old version dated before the cutoff, or one that did not parse, returns false
            // whatever the new version is.
            long firstStamp = format.parse("20220423").getTime();
            //旧版本日期早于20220423时不做比较，直接返回false
            if (oldDateStamp < firstStamp) {
                return false;
            }

            System.out.println("oldDateStamp " + oldDateStamp);
            System.out.println("oldSubVersion " + oldSubVersion);
            long newDateStamp = 0;
            float newSubVersion = 0;
            // Same parsing for the new version; with no match its stamp stays 0, which is never
            // newer than a version that passed the cutoff.
            Matcher newMatcher = pattern.matcher(newVersion);
            while (newMatcher.find()) {
                newDateStamp = format.parse(newMatcher.group(1)).getTime();
                newSubVersion = Float.parseFloat(newMatcher.group(2));

            }
            System.out.println("newDateStamp " + newDateStamp);
            System.out.println("newSubVersion " + newSubVersion);
            boolean need = false;
            if (newDateStamp > oldDateStamp){
                need =  true;
            } else if (newDateStamp == oldDateStamp) {
                //时间相同，就是用子版本号比较
                if (newSubVersion > oldSubVersion){
                    need = true;
                }

            }
            return need;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final String parseFirmwareVersion(String resp)
            throws Exception {
        // Side effect: stores the result in firmwareVersion, which becomes null when the reply has
        // no softversion attribute.
        firmwareVersion = extractValue(resp, "softversion=\"(.*?)\"");
        return firmwareVersion;
    }

    public final ObservableSource<String> loadFirmwareVersion(String s)
            throws Exception {
        // The incoming string is not parsed; it only orders this second version request after the
        // first one has succeeded.
        CameraDeviceDataSource ref = this;
        return ref.api.getVersionInfo().map(resp -> ref.parseFirmwareVersion(resp));
    }


    /**
     * 请求相机上的文件，完成后原样返回 MediaBean
     */
    public final ObservableSource<MediaBean> fetchMediaUrls(MediaBean mediaBean) throws Exception {
        return this.api.getFileUrl(mediaBean.getFilePath()).map((url) -> {
            return keepMediaBean(mediaBean, url);
        });
    }

    /**
     * Returns true or throws ApiException; it never yields false, so the filter in delete only
     * ever passes or errors.
     */
    public final Boolean checkResponseOk(String s) throws Exception {
        return validateResponse(s);
    }

    /**
     * 解析电量
     */
    public final Setting parseBatterySetting(String resp) throws Exception {
        // Throws before any parsing when the reply is empty or carries an error.
        validateResponse(resp);
        String capacity = this.extractValue(resp, "capacity=\"(.*?)\"");
        //充电时电量用255表示
        int calculatedCap = this.extractValue(resp, "charge=\"(.*?)\"").equals("1") ? 255 : Integer.valueOf(capacity).intValue();
        return new Setting(getString(R.string.set_battery_show), "ATTR_BATTERY", new Params("ATTR_BATTERY", calculatedCap, capacity), 103, 204);
    }

    public final WorkMode parseWorkMode(String resp) throws Exception {
        //返回的 workmode 就是当前工作模式的 key
        String key = this.extractValue(resp, "workmode=\"(.*?)\"");
        LogHelper.logVerbose(key);
        // Keys not found in workModes come back as UNKNOW, which resolveWorkMode handles by
        // switching modes.
        WorkMode right_workMode = this.findWorkMode(key);
        return right_workMode;
    }


    public final ObservableSource<WorkMode> resolveWorkMode(WorkMode workMode) throws Exception {
        CameraDeviceDataSource ref = this;
        //当前模式未知时，切换到默认录像模式
        if (workMode == WorkMode.UNKNOW) {
            LogHelper.logVerbose("未知的模式");
            // A successful switch yields NORMAL_VIDEO; a rejected switch yields false and
            // toDefaultVideoMode throws ApiException -1.
            return ref.setWorkMode(WorkMode.NORMAL_VIDEO).map((b) -> {
                return toDefaultVideoMode(b);
            });
        } else {
            return Observable.just(workMode);
        }
    }

    /**
     * 解析设备版本号
     */
    public final Setting parseVersionSetting(String resp) throws Exception {
        validateResponse(resp);
        String version = this.extractValue(resp, "softversion=\"(.*?)\"");
        return new Setting(getString(R.string.set_dvr_version), "ATTR_VERSION_NAME", new Params(version), 103, 204);
    }

    /**
     * 解析sd卡剩余空间
     */
    public final String formatFreeSpace(String s) throws Exception {
        validateResponse(s);
        long freespace = Long.valueOf(this.extractValue(s, "sdfreespace=\"(.*?)\"")).longValue();
        long actualSpace = freespace * 1048576L;// 以MB为单位，换算成字节后再转成G
        // Example: sdfreespace="2048" gives 2048 × 1048576 = 2147483648 bytes, and dividing by
        // 1073741824 gives "2.00G". The decimal separator follows the default locale.
        return String.format("%.2f", (double) actualSpace / 1.073741824E9D) + "G";
    }

    /**
     * 解析 以 value=构成的 setting
     */
    public final Setting parseSettingValue(String modeType, String resp) throws Exception {
        LogHelper.logVerbose(resp);
        // Same parsing as parseAttrSetting but used for system parameters; only the setting type
        // passed on differs.
        return this.createSetting(modeType, this.extractValue(resp, "value=\"(.*?)\""), 102);
    }

    public final Setting parseAttrSetting(String modeType, String resp) throws Exception {
        LogHelper.logVerbose("attrKey " + modeType + resp);
        return this.createSetting(modeType, this.extractValue(resp, "value=\"(.*?)\""), 101);
    }

    public final ObservableSource<String> removeUnsupportedKeys(List<String> keys, Setting setting) throws Exception {
        // Mutates the list passed in, so the caller's key list loses LDC as well.
        if ("20M".equals(setting.getParams().getKey()) && !DevicePlatform.BRAVE6PRO_HISI.getDevicelModel().equals(this.deviceModel)) {
            //20M分辨率下 不支持ldc
            keys.remove("LDC");
        }
        return Observable.fromIterable(keys);
    }

    public final ObservableSource<Setting> loadSettingFor(WorkMode workMode, String key) throws Exception {
        return this.getSetting(workMode, key);
    }

    @Override
    public Observable<List<Params>> getParams(WorkMode mode, String key) {
        CameraDeviceDataSource ref = this;
        Observable<List<Params>> observable = null;
        // FOV and the two dormancy keys ask for the system capability; LDC is answered locally;
        // any other key asks for the capability of the given mode, so mode is needed only on that
        // path.
        switch (key) {
            case "FOV":
            case "SCREEN_DORMANT":
            case "SYS_DORMANT":
                //这几项的能力值不需要关联工作模式
                observable = api.getSystemCapability(key).map((resps) -> {
                    return ref.parseCapabilityParams(key, resps);
                });
                break;
            case "LDC":
                // LDC has a fixed on/off choice, so no request is made for it.
                observable = Observable.just(Arrays.asList(
                        new Params("1", true, getSettingValueText(key, "1")),
                        new Params("0", false, getSettingValueText(key, "0")))
                );
                break;
            default:
                //其他属性需要带上工作模式获取能力值
                observable = api.getModeCapability(mode.getKey(), key).map((resps) -> {
                    return ref.parseCapabilityParamsForMode(key, mode, resps);
                });
                break;
        }
        return observable;
    }

    /**
     * 解析相机的能力值
     */
    public final List<Params> parseCapabilityParams(String key, String resps) throws Exception {
        LogHelper.logDebug(resps);
        // The capability attribute is a comma list; each raw value becomes Params with its
        // converted value and display text. Unlike the per-mode variant, this reply is not
        // validated first.
        String capability = this.extractValue(resps, "capability=\"(.*?)\"");
        String[] values = capability.split(",");
        ArrayList<Params> result = new ArrayList<>();
        int count = values.length;

        for (int index = 0; index < count; ++index) {
            String s = values[index];
            Object checkValue = convertParamValue(key, s);
            String checkText = getSettingValueText(key, s);
            result.add(new Params(s, checkValue, checkText));
        }
        return result;
    }

    @Override
    public Observable<Setting> getBattery() {
        CameraDeviceDataSource ref = this;
        return this.api.getBatteryInfo().map(resp -> ref.parseBatterySetting(resp));
    }

    public final List<Params> parseCapabilityParamsForMode(String modeType, WorkMode workMode, String resps) throws Exception {
        LogHelper.logVerbose(resps);
        this.validateResponse(resps);

        String capability = this.extractValue(resps, "capability=\"(.*?)\"");
        String[] values = capability.split(",");
        ArrayList<Params> result = new ArrayList<>();
        int count = values.length;

        for (int index = 0; index < count; ++index) {
            String s = values[index];
            Object checkValue = convertParamValue(modeType, s);
            String checkText = getSettingValueText(modeType, s);
            // Only in NORMAL_VIDEO does MEDIAMODE get "fps" appended, so a raw value X that
            // getSettingValueText passes through unchanged is shown as "Xfps".
            if (workMode == WorkMode.NORMAL_VIDEO && modeType.equals("MEDIAMODE")) {
                checkText = checkText + "fps";
            }
            result.add(new Params(s, checkValue, checkText));
        }

        return result;
    }

    @Override
    public Observable<MediaBean> loadDurations(List<MediaBean> mediaBeans) {
        CameraDeviceDataSource ref = this;
        // For each bean, requests its file URL and emits the same bean once the request returns;
        // nothing from the reply is stored on the bean.
        return Observable.fromIterable(mediaBeans).flatMap((bean) -> {
            return ref.fetchMediaUrls(bean);
        });
    }

    @Override
    public Observable<Boolean> startWork(WorkMode workMode) {
        CameraDeviceDataSource ref = this;
        // The work mode argument is not sent, so the camera starts recording in whatever mode it
        // is in; the result is true or an ApiException error.
        return this.api.record("start").map((s) -> {
            return ref.checkStartResponse(s);
        });
    }

    @Override
    public Observable<Boolean> stopWork(WorkMode workMode) {
        CameraDeviceDataSource ref = this;
        return this.api.record("stop").map((s) -> {
            return ref.checkStopResponse(s);
        });
    }

    @Override
    public DeviceFeature getCapability() {
        // Only BRAVE7_HISI gets the feature set with all four flags true; every other model gets
        // DeviceFeature's defaults.
        switch (DeviceModelResolver.resolve(deviceModel)) {
            case BRAVE7_HISI:
                return new DeviceFeature(true, true, true, true);
        }
        return new DeviceFeature();
    }

    @Override
    public String resolveFirmwareModel(String model) {
        // Read for every model, but only the BRAVE7 branch uses it to pick the firmware model.
        String systemModel = SystemPropertyReader.getWifiSsid(SportApplication.getInstance());
        switch (DeviceModelResolver.resolve(model)) {
            case BRAVE7_HISI:

                // An SSID prefix that matches none of these returns "", so checkUpgrade looks up
                // the firmware table with an empty model name.
                if (systemModel.startsWith("B7_A1a_") || systemModel.startsWith("B7_A1a1_")) {
                    return "Brave7_A1a";
                } else if (systemModel.startsWith("B7_A1_")) {
                    return "Brave7";
                } else {
                    return "";
                }

            case BRAVE6PRO_HISI:
            case V50PRO_HISI:
                return model;
        }
        return model;
    }

    /**
     * 返回预览流
     */
    @Override
    public Observable<String> getLiveUrl() {
        // The emission is delayed by one second before the player receives the stream address.
        return Observable.just(CameraHost.url("rtsp://192.168.0.1:554/livestream/12")).delay(1, TimeUnit.SECONDS);
    }

    @Override
    public Observable<Boolean> keepAlive() {
        // Completes at once without emitting, so subscribers get no alive signal from this device.
        return Observable.empty();
    }

    /**
     * 版本号
     */
    @Override
    public Observable<Setting> getDeviceInfo() {
        CameraDeviceDataSource ref = this;
        // Parses softversion into a display Setting; unlike connectionDevice it does not store
        // firmwareVersion.
        return this.api.getVersionInfo().map(resp -> ref.parseVersionSetting(resp));
    }

    public final Boolean checkSettingResponse(String s) throws Exception {
        return this.validateResponse(s);
    }

    @Override
    public Observable<Boolean> setWorkMode(WorkMode workMode) {
        CameraDeviceDataSource ref = this;
        // trySetWorkMode turns an error reply into false, so this stream emits false instead of
        // failing; only true updates currentWorkMode.
        return this.api.setWorkMode(workMode.getKey()).map(resp -> ref.trySetWorkMode(workMode, resp)).doOnNext(b -> ref.saveWorkMode(workMode, b));
    }

    public final Boolean checkAttrResponse(String s) throws Exception {
        return this.validateResponse(s);
    }

    @Override
    public Observable<Float> downloadFile(String url, File file) {
        return RxUtils.downLoadFileProgree(url, file);
    }

    @Override
    public Observable<Boolean> connectionDevice() {
        CameraDeviceDataSource ref = this;
        // Retries the first version request on network errors only, then issues a second version
        // request that fills firmwareVersion; emits true only when a non-empty softversion was
        // found.
        return this.api.getVersionInfo().retryWhen(observable -> retryOnNetworkErrors(observable)).flatMap(resps -> ref.loadFirmwareVersion(resps)).map(s -> isNonEmpty(s));
    }


    /**
     * Maps raw camera values to display text through the stored context. Unknown values of a known
     * key, and keys with no case, come back unchanged.
     */
    public String getSettingValueText(String key, String settingValue) {
        switch (key) {
            case "PROTUNE_WB":
                switch (settingValue) {

                    case "AUTO":
                        return context.getString(R.string.device_attr_params_auto);
                    case "3200K":
                        return context.getString(R.string.device_attr_white_balance_params_tungsten);
                    case "4000K":
                        return context.getString(R.string.device_attr_white_balance_params_fluorescent);
                    case "5400K":
                        return context.getString(R.string.device_attr_white_balance_params_daylight);
                    case "6700K":
                        return context.getString(R.string.device_attr_white_balance_params_cloudy);
                    case "8000K":
                        return context.getString(R.string.device_attr_white_balance_params_dawn);
                }
                break;
            case "TIME_OSD":
                switch (settingValue) {
                    case "0":
                    case "OFF":
                        return context.getString(R.string.device_attr_params_off);
                    case "1":
                    case "Date/Time":
                        return context.getString(R.string.device_attr_params_date_time);
                    case "2":
                    case "Date":
                        return context.getString(R.string.device_attr_params_date);
                }
                break;
            case "LOOP_TYPE":
            case "SCREEN_DORMANT":
            case "SYS_DORMANT":
            case "LAPSE_INTERVAL":
                // Example: "5MIN" becomes "5Min"; values containing off or close in any letter
                // case become the localized off text; others such as "30S" are returned as they
                // are.
                if (!TextUtils.isEmpty(settingValue) && settingValue.contains("MIN")) {
                    return settingValue.replace("MIN", "Min");
                }
                if (!TextUtils.isEmpty(settingValue) && settingValue.toLowerCase().contains("off")) {
                    return context.getString(R.string.device_attr_params_off);
                }
                if (!TextUtils.isEmpty(settingValue) && settingValue.toLowerCase().contains("close")) {
                    return context.getString(R.string.device_attr_params_off);
                }
                break;
            case "LDC":
                // Any value other than "1", null included, is shown as off.
                return "1".equals(settingValue) ? context.getString(R.string.device_attr_params_on) : context.getString(R.string.device_attr_params_off);
            default:
                return settingValue;
        }
        return settingValue;
    }

    public final Boolean trySetWorkMode(WorkMode workMode, String resp) throws Exception {
        try {
            // validateResponse never returns false, so a false from this method always comes from
            // the catch.
            return this.validateResponse(resp);

        } catch (Exception e) {
            LogHelper.logDebug("setWorkMode " + workMode.getKey() + " " + e.getMessage());
            return false;
        }
    }

    @Override
    public Observable<List<WorkMode>> getWorkModes() {
        // Returns the list itself, which is null if attach has not run.
        return Observable.just(this.workModes);
    }

    public final void saveWorkMode(WorkMode workMode, Boolean aBoolean) throws Exception {
        if (aBoolean) {
            this.currentWorkMode = workMode;
        }

    }

    public final Boolean checkStartResponse(String s) throws Exception {
        return this.validateResponse(s);
    }

    /**
     * 硬件事件监听
     */
    @Override
    public Observable<DeviceEvent> observeEvents() {
        // Registers this phone's id as an event client, then opens the local message server and
        // turns each received message into a DeviceEvent.
        final String deviceId = DeviceInitializer.getDeviceId(SportApplication.getInstance());
        return this.api.registerEventClient(deviceId)
                //启动本地消息服务
                .flatMap(resp -> startEventServer(resp))
                //转成 event 事件
                .map(resp -> toDeviceEvent(resp))
                //跳过第一条数据
                .skip(1);
    }

    public final Boolean checkStopResponse(String s) throws Exception {
        return this.validateResponse(s);
    }

    /**
     * Returns true or throws ApiException, so callers using it as a Boolean never see false.
     * Codes: -1 for an empty reply, 2012 for "sd is full", 2010 for "sd is not ready", and -2 for
     * any other SvrFuncResult text; the full reply becomes the exception message.
     */
    public boolean validateResponse(String resp) {
        if (TextUtils.isEmpty(resp)) {
            throw new ApiException(-1, "Response is null");
        }
        if (resp.contains("SvrFuncResult")) {
            String specialCode = this.extractValue(resp, this.funcResultPattern);
            int errorCode = -2;
            switch (specialCode) {
                case "sd is full":
                    errorCode = 2012;
                    break;
                case "sd is not ready":
                    errorCode = 2010;
            }
            throw new ApiException(errorCode, resp);
        } else {
            return true;
        }
    }

    /**
     * 同步时间到相机
     */
    @Override
    public Observable<Boolean> syncTime() {
        // Formats the phone's local time with Locale.US so the fourteen digits are ASCII whatever
        // the phone's language.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String curDate = df.format(new Date());
        return this.api.setSystemTime(curDate);
    }

    @Override
    public boolean attach(Context context) {
        this.context = context;
        // Rebuilds workModes on every call; the order of adds here is the order getWorkModes
        // returns and findWorkMode scans.
        this.workModes = new ArrayList();
        // Each init pairs a WorkMode with its label and with the key the camera uses in workmode
        // replies, which findWorkMode matches against.
        this.workModes.add(WorkMode.NORMAL_PHOTO.init(context.getString(R.string.mode_photo_single), "SING_PHOTO"));
        this.workModes.add(WorkMode.BURST_PHOTO.init(context.getString(R.string.mode_multi_burst), "BURST"));
        this.workModes.add(WorkMode.DELAY_PHOTO.init(context.getString(R.string.mode_delay_photo), "DLAY_PHOTO"));
        if (DevicePlatform.BRAVE6PRO_HISI.getDevicelModel().equals(deviceModel)) {
            //BRAVE6PRO 支持延时摄影
            this.workModes.add(WorkMode.TIME_LAPSE_PHOTO.init(context.getString(R.string.mode_photo_timelapse), "LPSE_PHOTO"));
        }
        this.workModes.add(WorkMode.NORMAL_VIDEO.init(context.getString(R.string.mode_video_normal), "NORM_REC"));
        if (DevicePlatform.BRAVE6PRO_HISI.getDevicelModel().equals(deviceModel)) {
            //BRAVE6PRO 支持循环录影
            this.workModes.add(WorkMode.LOOP_VIDEO.init(context.getString(R.string.mode_video_loop), "LOOP_REC"));
        }
        this.workModes.add(WorkMode.TIME_LAPSE_VIDEO.init(context.getString(R.string.mode_video_timelapse), "LPSE_REC"));
        // VIDEO_PHOTO is added for V50PRO and BRAVE7 only.
        if (DevicePlatform.V50PRO_HISI.getDevicelModel().equals(deviceModel)) {
            this.workModes.add(WorkMode.VIDEO_PHOTO.init(context.getString(R.string.mode_video_photo), "RECSNAP"));
        } else if (DevicePlatform.BRAVE7_HISI.getDevicelModel().equals(deviceModel)) {
            this.workModes.add(WorkMode.VIDEO_PHOTO.init(context.getString(R.string.mode_video_photo), "RECSNAP"));

        }
        return true;
    }

    @Override
    public Observable<List<MediaBean>> getMediaList() {
        // Pipeline: one list request, split into file paths, one info request per path, then all
        // beans are sorted with MediaBeanDateComparator and collected into one list. An error from
        // any info request fails the whole list.
        CameraDeviceDataSource ref = this;
        //拿到文件列表
        return this.api.getFileList(0, 1000)
                .filter((s) -> {
                    return isValidResponse(s);
                })
                //拿到一个个的文件名
                .flatMap(s -> splitResponseLines(s))
                //逐个获取文件信息并转成MediaBean
                .flatMap(new Function<String, ObservableSource<MediaBean>>() {

                    private MediaBean buildMediaBean(String filePath, String response) throws Exception {
                        // Example: path "DCIM/A001.MP4" gives name "A001.MP4", type "MP4", a
                        // thumbnail URL ending in ".THM" and, for video, a playback URL ending in
                        // ".LRV".
                        String fileNameString = filePath.substring(filePath.lastIndexOf("/") + 1);
                        String fileType = fileNameString.substring(fileNameString.lastIndexOf(".") + 1);
                        // The full URL is CameraHost's base address followed by the relative path.
                        String videoOrPhotoUrl = CameraHost.url("http://192.168.0.1/") + filePath;
                        String thumbUrl = videoOrPhotoUrl.substring(0, videoOrPhotoUrl.lastIndexOf(".") + 1).concat("THM");
                        boolean isVideo = CacheFileHelper.isVideo(fileType);

                        int duration = 0;
                        String lowVideoUrl = "";
                        if (isVideo) {
                            if (DevicePlatform.BRAVE7_HISI.getDevicelModel().equals(deviceModel)) {
                                //brv7 旧固件直接使用LRV视频
                                if (isOldFirmware(getFirmwareVersion(ref))) {
                                    videoOrPhotoUrl = videoOrPhotoUrl.substring(0, videoOrPhotoUrl.lastIndexOf(".") + 1).concat("LRV");
                                }
                            }
                            lowVideoUrl = videoOrPhotoUrl.substring(0, videoOrPhotoUrl.lastIndexOf(".") + 1).concat("LRV");
                            // The time attribute is in milliseconds; divide with rounding mode 0
                            // (ROUND_UP) rounds any fraction up, so 1500 gives 2 seconds and 1000
                            // gives 1.
                            duration = new BigDecimal(JsonExtractor.extractLong(response, "time=\"(.*?)\"")).divide(new BigDecimal(1000), 0).intValue();
                        }
                        long size = JsonExtractor.extractLong(response, "size=\"(.*?)\"");
                        long date;
                        // A missing or unparsable create attribute sets the date to 0 instead of
                        // failing the bean.
                        try {
                            String dateString = extractValue(response, "create=\"(.*?)\"");
                            date = dateFormat.parse(dateString).getTime();
                        } catch (Exception e) {
                            date = 0;
                            e.printStackTrace();
                        }

                        // Date, duration, size and playback URL are set after construction; photos
                        // keep duration 0 and an empty playback URL.
                        MediaBean mediaBean = new MediaBean(fileNameString, filePath, 0, thumbUrl, videoOrPhotoUrl, fileType, isVideo);
                        mediaBean.setDate(date);
                        mediaBean.setDuration(duration);
                        mediaBean.setSize(size);
                        mediaBean.setPlaybackUrl(lowVideoUrl);
                        LogHelper.logDebug(mediaBean.toString());
                        return mediaBean;
                    }

                    @Override
                    public ObservableSource<MediaBean> apply(String filePath) throws Exception {
                        // Each path gets its own info request; flatMap merges the results as they
                        // arrive, and the later sort puts them back in date order.
                        return ref.api.getFileInfo(filePath).map(response -> buildMediaBean(filePath, response));
                    }
                })
                //排序
                .sorted(new MediaBeanDateComparator())
                .toList()
                .toObservable();
    }

    public Observable<Boolean> formatSdCard() {
        CameraDeviceDataSource ref = this;
        return this.api.formatSdCard().map(s -> ref.checkResponseOk(s));
    }

    public final ObservableSource<String> uploadFirmware(File firmwareFile, String prepareResult) throws Exception {
        // The multipart field is named fw with a wildcard media type; the prepare reply passed in
        // is not used.
        RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), firmwareFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("fw", firmwareFile.getName(), requestFile);
        return this.api.uploadFirmware(body);
    }

    @Override
    public Observable<Boolean> setParam(WorkMode mode, String key, String value) {
        CameraDeviceDataSource ref = this;
        Observable<Boolean> observable = null;
        // Format and reset go to their own requests, the dormancy keys are system parameters, and
        // every other key is set per mode, so mode is needed only there. Each path yields true or
        // an ApiException error, and reset always ends in an error.
        switch (key) {
            case "ATTR_FORMAT_SDCARD":
                observable = formatSdCard();
                break;
            case "ATTR_RESET_DEVICE":
                observable = resetDevice();
                break;
            case "SCREEN_DORMANT":
            case "SYS_DORMANT":
                observable = this.api.setSystemParam(key, value).map(resp -> ref.checkSettingResponse(resp));
                break;
            default:
                observable = this.api.setModeParam(mode.getKey(), key, value).map(resp -> ref.checkAttrResponse(resp));
                break;
        }

        return observable;
    }

    /**
     * 上传固件到相机
     */
    public final ObservableSource<String> startFirmwareUpload(String firmwareVersion, File file) throws Exception {
        // The given firmware version is sent as the model except on BRAVE7, which always sends a
        // fixed model string.
        String model = firmwareVersion;
        if (deviceModel.equals(DevicePlatform.BRAVE7_HISI.getDevicelModel())) {
            model = "Brave7-V1.0";
        }
        // The upload starts only after the prepare request replies, and the length sent is that of
        // the unzipped file.
        return api.prepareUpgrade(deviceModel, model, file.length()).flatMap((res) -> {
            return uploadFirmware(file, res);
        });
    }

    /**
     * 解压Zip固件 并且上传到camera设备
     */
    @Override
    public Observable<Boolean> upgrade(File zipFile, String firmwareVersion) {
        //先将zipFile解压然后上传上去
        return Observable.<File>create((emitter) -> prepareFirmwareFile(zipFile, emitter))
                .flatMap((firmwareFile) -> startFirmwareUpload(firmwareVersion, firmwareFile))
                //上传完成后直接返回true
                .map((resp) -> alwaysTrue(resp));
    }

    public List<String> getSystemKeys(WorkMode workMode) {
        // The order here is the display order; format, reset and device info always come last.
        List<String> fields = new ArrayList<>();
        if (!DevicePlatform.BRAVE6PRO_HISI.getDevicelModel().equals(deviceModel)) {
            //BRAVE6PRO 不显示这2个休眠设置
            fields.add("SCREEN_DORMANT");
            fields.add("SYS_DORMANT");
        }
        fields.add("ATTR_FORMAT_SDCARD");
        fields.add("ATTR_RESET_DEVICE");
        fields.add("ATTR_DEVICE_INFO");
        return fields;
    }

    @Override
    public Observable<String> getFreeSpace(WorkMode workMode) {
        CameraDeviceDataSource ref = this;
        return this.api.getSdCardInfo().map(s -> ref.formatFreeSpace(s));
    }

    public List<String> getOsdKeys(WorkMode workMode) {
        List<String> keys = new ArrayList<>();
        keys.add("TIME_OSD");
        return keys;
    }


    public int getSettingIcon(String key) {
        // Unknown keys give 0. MEDIAMODE reads currentWorkMode, so getCurrentWorkMode or
        // setWorkMode must have succeeded first.
        int resId = 0;
        switch (key) {
            case "FOV":
                resId = R.drawable.selector_device_setting_fov;
                break;
            case "LDC":
                resId = R.drawable.selector_device_setting_ldc;
                break;
            case "DELAY_TIME":
                resId = R.drawable.selector_device_setting_delay_time;
                break;
            case "RECSNAP_INTERVAL":
                resId = R.drawable.selector_device_setting_video_and_photo_interval_time;
                break;
            case "PROTUNE_WB":
                resId = R.drawable.selector_device_setting_white_balance;
                break;
            case "LOOP_TYPE":
                resId = R.drawable.selector_device_setting_loop_record_time;
                break;
            case "BURST_TYPE":
                resId = R.drawable.selector_device_setting_burst_number;
                break;
            case "MEDIAMODE": {
                if (currentWorkMode.isVideo()) {
                    resId = R.drawable.selector_device_setting_video_size;
                } else {
                    resId = R.drawable.selector_device_setting_photo_size;
                }
            }
            break;
            case "LAPSE_INTERVAL":
                resId = R.drawable.selector_device_setting_timelapse_interval;
                break;
            case "TIME_OSD":
                resId = R.drawable.selector_device_setting_date_stamp;
                break;
        }

        return resId;
    }


    /**
     * 注册消息通道，返回结果不做处理
     */
    @Override
    public void initMessageServer() {
        // Fire-and-forget: the subscription runs on the io scheduler, its reply is ignored and
        // errors are only printed.
        final String deviceId = DeviceInitializer.getDeviceId(SportApplication.getInstance());
        api.registerMessageClient(deviceId)
                .subscribeOn(Schedulers.io())
                .subscribe(resp -> ignoreResult(resp), error -> printError(error));
    }

    @Override
    public Observable<WorkModeConfig> getWorkModeConfig(WorkMode workMode) {
        // Three modes get a specific config: TIME_LAPSE_VIDEO a fixed one, and DELAY_PHOTO and
        // TIME_LAPSE_PHOTO one built from DELAY_TIME or LAPSE_INTERVAL fetched from the camera.
        // Every other mode falls back to a default WorkModeConfig.
        Observable<WorkModeConfig> observable = null;
        switch (workMode) {
            case NORMAL_VIDEO:
                break;
            case VIDEO_PHOTO:
                break;
            case LOOP_VIDEO:
                break;
            case TIME_LAPSE_VIDEO:
                observable = Observable.just(new WorkModeConfig(1, false));
                break;
            case NORMAL_PHOTO:
                break;
            case BURST_PHOTO:
                break;
            case DELAY_PHOTO:
                observable = getSetting(workMode, "DELAY_TIME").map(setting -> CameraDeviceDataSource.toCountDownConfig(setting));
                break;
            case TIME_LAPSE_PHOTO:
                // 延时摄影
                observable = getSetting(workMode, "LAPSE_INTERVAL").map(setting -> CameraDeviceDataSource.toIntervalConfig(setting));
                break;
            default:
                break;
        }
        if (observable == null) {
            return Observable.just(new WorkModeConfig());
        }
        return observable;
    }

    public String getSettingTitle(String key) {
        // Keys without a case get an empty title; MEDIAMODE depends on currentWorkMode being set.
        String title = "";
        switch (key) {
            case "FOV":
                title = context.getString(R.string.set_angle);
                break;
            case "LDC":
                title = context.getString(R.string.set_lcd);
                break;
            case "DELAY_TIME":
                title = context.getString(R.string.preview_delay_time);
                break;
            case "RECSNAP_INTERVAL":
                title = context.getString(R.string.preview_rec_photo_time);
                break;
            case "PROTUNE_WB":
                title = context.getString(R.string.set_white_blance);
                break;
            case "ENC_PAYLOAD_TYPE":
                title = context.getString(R.string.set_video_format);
                break;
            case "LOOP_TYPE":
                title = context.getString(R.string.set_loop_rec_time);
                break;
            case "BURST_TYPE":
                title = context.getString(R.string.preview_burst_num);
                break;
            case "MEDIAMODE": {
                if (currentWorkMode.isVideo()) {
                    title = context.getString(R.string.set_resolution);
                } else {
                    title = context.getString(R.string.set_photo_pixel);
                }
            }
            break;
            case "SCREEN_DORMANT": {
                title = context.getString(R.string.set_auto_screen);
            }
            break;
            case "SYS_DORMANT": {
                title = context.getString(R.string.set_auto_off);
            }
            break;
            case "LAPSE_INTERVAL":
                title = context.getString(R.string.device_attr_time_lapse_interval);
                break;
            case "TIME_OSD":
                title = context.getString(R.string.set_time_stamp);
                break;

        }
        return title;
    }

    public List<String> getSettingKeys(WorkMode workMode) {
        // Each mode's specific keys come first; FOV and LDC are appended for every mode, and
        // getSettings may later remove LDC.
        List<String> keys = new ArrayList<>();
        switch (workMode) {
            case NORMAL_VIDEO:
                keys.add("MEDIAMODE");
                if (!DevicePlatform.BRAVE6PRO_HISI.getDevicelModel().equals(deviceModel)) {
                    //BRAVE6PRO 这个模式不显示循环时间
                    keys.add("LOOP_TYPE");
                }
                break;
            case VIDEO_PHOTO:
                keys.add("MEDIAMODE");
                if (DevicePlatform.BRAVE6PRO_HISI.getDevicelModel().equals(deviceModel) &&
                        DevicePlatform.BRAVE7_HISI.getDevicelModel().equals(deviceModel)) {
                    keys.add("LOOP_TYPE");
                } else {
                    LogHelper.logWithTag(logTag, "这两个型号不包含录中拍循环设置");
                }
                keys.add("RECSNAP_INTERVAL");
                break;
            case LOOP_VIDEO:
                keys.add("MEDIAMODE");
                keys.add("LOOP_TYPE");
                break;
            case TIME_LAPSE_VIDEO:
                keys.add("MEDIAMODE");
                keys.add("LAPSE_INTERVAL");
                break;
            case NORMAL_PHOTO:
                keys.add("MEDIAMODE");
                break;
            case BURST_PHOTO:
                keys.add("MEDIAMODE");
                keys.add("BURST_TYPE");
                break;
            case DELAY_PHOTO:
                keys.add("MEDIAMODE");
                keys.add("DELAY_TIME");
                break;
            case TIME_LAPSE_PHOTO:
                keys.add("MEDIAMODE");
                keys.add("LAPSE_INTERVAL");
                break;
        }
        keys.add("FOV");
        keys.add("LDC");
        return keys;
    }

    public Setting createSetting(String modeType, String value, int settingType) {
        // An empty key gets a bare Setting with no params, title or icon.
        if (TextUtils.isEmpty(modeType)) {
            return new Setting(modeType);
        }
        // Example: key LDC with value "1" gives checkValue true, the localized on text, detail
        // type 202 and the LDC icon.
        Object checkValue = convertParamValue(modeType, value);
        String checkText = getSettingValueText(modeType, value);
        Params params = new Params(value, checkValue, checkText);
        int detailType = getSettingDetailType(modeType);
        Setting currentSetting = new Setting(getSettingTitle(modeType), modeType, params, settingType, detailType);
        int iconID = this.getSettingIcon(modeType);
        currentSetting.setIconRes(iconID);
        return currentSetting;
    }

    public Observable<Boolean> resetDevice() {
        return this.api.resetDevice().map((s) -> {
            return failResetWhenConnected(s);
        });
    }

    /**
     * Returns group 1 of the first match, trimmed, or null when nothing matches; an empty capture
     * stays empty. The pattern is compiled again on every call.
     */
    public String extractValue(String response, String pattern) {
        Pattern pt = Pattern.compile(pattern);
        Matcher match = pt.matcher(response);
        String s = match.find() ? match.group(1) : null;
        return !TextUtils.isEmpty(s) ? s.trim() : s;
    }

    @Override
    public Observable<List<Setting>> getSettings(WorkMode workMode, int settingType) {
        CameraDeviceDataSource ref = this;
        List<String> keys = null;
        // Unknown groups throw IllegalArgumentException at call time, before any Observable
        // exists.
        switch (settingType) {
            case 301:
                keys = getSettingKeys(workMode);
                break;
            case 302:
                keys = getProtuneKeys(workMode);
                break;
            case 303:
                keys = getOsdKeys(workMode);
                break;
            case 304:
                keys = getSystemKeys(workMode);
                break;
            default:
                throw new IllegalArgumentException("错误的参数 group  " + settingType + "  没有这个自定义组的设置");
        }
        final List<String> keyList = keys;

        // MEDIAMODE is fetched first because its value decides whether LDC stays; each remaining
        // key is then fetched. flatMap may reorder, so the list follows reply order rather than
        // key order, and one failed key fails the whole list.
        return this.getSetting(workMode, "MEDIAMODE").flatMap((setting) -> {
            //按当前分辨率去掉不支持的设置项
            return ref.removeUnsupportedKeys(keyList, setting);
        }).flatMap((key) -> {
            //获取每个key对应的设置
            return ref.loadSettingFor(workMode, (String) key);
        }).toList().toObservable();
    }

    public Observable<Setting> getSetting(WorkMode workMode, String key) {
        if (TextUtils.isEmpty(key)) {
            return Observable.just(new Setting());
        }
        Observable<Setting> settingObservable = null;
        CameraDeviceDataSource ref = this;
        // FOV and the dormancy keys read system parameters; format and reset are local entries
        // built without a request; device info reuses getDeviceInfo; all other keys read per-mode
        // parameters.
        switch (key) {
            case "FOV":
            case "SCREEN_DORMANT":
            case "SYS_DORMANT":
                settingObservable = this.api.getSystemParam(key).map(resp -> ref.parseSettingValue(key, resp));
                break;
            case "ATTR_FORMAT_SDCARD":
                settingObservable = Observable.just(
                        new Setting(getString(R.string.set_reset_sd),
                                "ATTR_FORMAT_SDCARD",
                                new Params(getString(R.string.set_do_reset_sd)),
                                103, 203)
                );
                break;
            case "ATTR_RESET_DEVICE":
                settingObservable = Observable.just(
                        new Setting(getString(R.string.set_reset_default),
                                "ATTR_RESET_DEVICE",
                                new Params(getString(R.string.set_do_reset_default)),
                                103, 203)
                );

                break;
            case "ATTR_DEVICE_INFO":
                settingObservable = getDeviceInfo();
                break;
            default:
                settingObservable = this.api.getModeParam(workMode.getKey(), key).map(resp -> ref.parseAttrSetting(key, resp));
                break;
        }

        return settingObservable;
    }

    @Override
    public Observable<WorkMode> getCurrentWorkMode() {
        CameraDeviceDataSource ref = this;
        // An unknown mode on the camera is switched to NORMAL_VIDEO before emitting, and the
        // emitted mode becomes currentWorkMode.
        return this.api.getWorkMode().map(resp -> ref.parseWorkMode(resp)).flatMap((workMode) -> {
            return ref.resolveWorkMode(workMode);
        }).doOnNext(new Consumer<WorkMode>() {
            @Override
            public void accept(WorkMode workMode) throws Exception {
                currentWorkMode = workMode;
            }
        });
    }

   /**
    * Compares only the date after the first hyphen with a fixed cutoff. A version with no match
    * keeps fileDate at 0 and counts as old, while an unparsable date returns false.
    */
   public boolean isOldFirmware(String softVersion) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Matcher matcher = Pattern.compile("-(.*?)-V(.*?)$").matcher(softVersion);
        long firmwareBaseDate;
        long fileDate;
        try {
            //日期早于20210325的固件视为旧版本
            firmwareBaseDate = format.parse("20210325").getTime();
            fileDate = 0;
            while (matcher.find()) {
                fileDate = format.parse(matcher.group(1)).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return fileDate < firmwareBaseDate;
    }

    @Override
    public Observable<Boolean> checkUpgrade() {
        // Reads the camera version from getDeviceInfo and the latest and minimum versions from the
        // local database, keyed by resolveFirmwareModel.
        return this.getDeviceInfo().map(new Function<Setting, Boolean>() {
            @Override
            public Boolean apply(Setting setting) throws Exception {
                String camera_version_name = setting.getParams().getDisplayName();
                //这里得到的是客户端数据库中的表
                FirmwareVersionDao firmwareVersionDao = LocalDataBase.getDatabase().firmwareVersionDao();
                FirmwareVersionBean firmwareVersionBean = firmwareVersionDao.get(resolveFirmwareModel(deviceModel));
                boolean needUpdate = false;
                String version_name = "";

                // No stored entry for the model means no update flag and no minimum check.
                if (firmwareVersionBean != null) {
                    version_name = firmwareVersionBean.getVersion_name();
                    String min_version_name = firmwareVersionBean.getMin_version_name();
                    // A minimum version newer than the camera's fails the stream with
                    // LowerMinimumVersionException instead of returning a flag.
                    if (isNewerVersion(camera_version_name,min_version_name)){
                        throw  new LowerMinimumVersionException();
                    }
                    // isNewerVersion returns false when the camera version predates its cutoff, so
                    // such cameras are neither blocked nor offered an update.
                    needUpdate = isNewerVersion(camera_version_name,version_name);
                }
                //版本号带_的不提示更新
                if (camera_version_name.contains("_")) {
                    needUpdate = false;
                }
                LogHelper.logVerbose("检查更新 服务端版本: " + version_name + "   相机版本" + camera_version_name + " 需要更新 " + needUpdate);

                return needUpdate;
            }
        });
    }


}
