/*
 * Wraps a camera's command API in RxJava Observables: each request goes through `api`, and the
 * device answers in text holding key="value" attributes. Those attributes are pulled out with the
 * regex fields and JsonExtractor, then turned into Setting, Params, WorkMode, MediaBean or status
 * objects. checkResponse is the shared check: it throws ApiException when a reply is empty or
 * carries an SvrFuncResult marker, and otherwise passes it on. A settings screen flows from
 * getSettings, which maps a group code to attribute keys, through createSetting, which fetches
 * each key, to parseSetting, which builds the value text, typed value, title, group and icon.
 * attach must run before that parsing, because the title and value-text lookups read the `context`
 * field it sets, and it also initialises the WorkMode names that parseWorkMode matches.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.comparator.MediaBeanDateComparator;
import com.altavan.sportdv.bean.device.DeviceFeature;
import com.altavan.sportdv.bean.device.GkHisiEventMsg;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.SdcardStatus;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.bean.device.workmode.CountDownConfig;
import com.altavan.sportdv.bean.device.workmode.WorkModeConfig;
import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.sportdv.event.DeviceEvent;
import com.altavan.sportdv.rxjava.RxServerSocket;
import com.altavan.sportdv.rxjava.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Provides API methods of getting and setting the state of the device
 */
public class DeviceSettingRepository implements CameraDevice {
    /**
     * Assigned only in attach; getSettingValueText and getSettingTitle call through it, so they
     * throw NullPointerException if attach has not run yet.
     */
    public Context context;
    /**
     * 正则表达式: 暂定为工作模式
     */
    public String workModeRegex = "workmode=\"(.*?)\"";
    /**
     * 正则表达式: 设置参数的结果
     */
    public String valueRegex = "value=\"(.*?)\"";
    /**
     * 正则表达式:  可选项
     */
    public String itemRegex = "item=\"(.*?)\"";
    /**
     * 正则表达式 当前选项
     */
    public String curRegex = "cur=\"(.*?)\"";

    /**
     * Captures the error text that checkResponse switches on, for example "sd is full" from
     * SvrFuncResult="sd is full".
     */
    public String resultRegex = "SvrFuncResult=\"(.*?)\"";
    /**
     * Parses the create="..." attribute of each media item in getMediaList using the default
     * locale; getMediaList reaches it through getDateFormat.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public String logTag = "brave6";

    /**
     * Fetched once, when the object is built, from the ApiClient singleton; every device request
     * in this class goes through this instance.
     */
    public DeviceApi api = ApiClient.getInstance().getDeviceApi();

    public String deviceHost;

    public DeviceSettingRepository(String deviceHost) {
        this.deviceHost = deviceHost;
    }

    /**
     * Trims the reply and emits one item for each ';'-separated piece. For example, " a.MP4;b.JPG;
     * " becomes "a.MP4" and "b.JPG", because String.split drops trailing empty strings. An empty
     * piece in the middle would still be emitted as "".
     */
    public static ObservableSource<String> splitResponseLines(String response) throws Exception {
        String[] split = response.trim().split(";");
        return Observable.fromArray(split);
    }

    /**
     * Expects the setting's valid value to be a String holding a decimal integer, such as "3",
     * which gives CountDownConfig(true, 3). A different type or a non-numeric text throws, and the
     * error ends getWorkModeConfig's stream.
     */
    public static WorkModeConfig toCountDownConfig(Setting setting) throws Exception {
        int interval = Integer.parseInt((String) setting.getParams().getValidValue());
        return new CountDownConfig(true, interval);
    }

    /**
     * resetDevice maps every reply through this, so whatever reply arrives, the reset Observable
     * ends with ApiException code 2013 instead of emitting a Boolean.
     */
    public static Boolean rejectNullResponse(String response) throws Exception {
        throw new ApiException(2013, "Response is null");
    }

    /**
     * Used as a filter in getMediaList: only replies that have non-whitespace text and no
     * SvrFuncResult marker pass. When the reply is filtered out, toList receives no items and
     * getMediaList emits an empty list instead of an error.
     */
    public static boolean isNonEmptyResponse(String response) throws Exception {
        String trim = response.trim();
        return !(TextUtils.isEmpty(trim) || trim.contains("SvrFuncResult"));
    }

    /**
     * Turns one JSON socket message into an event code. State "20" gives 2001 whatever the event
     * is. State "21" gives 2001 for event "11700001", 2002 for "11700002" and -1 for any other
     * event. A null message, an empty state or any other state gives -1.
     */
    public static DeviceEvent parseDeviceEvent(String response) throws Exception {
        GkHisiEventMsg event = FileConverter.fromJson(response, GkHisiEventMsg.class);
        if (event == null || TextUtils.isEmpty(event.getState())) {
            return new DeviceEvent(-1);
        }
        int what;
        switch (event.getState()) {
            case "20":
                what = 2001;
                break;
            case "21":
                switch (event.getEvent()) {
                    case "11700001":
                        what = 2001;
                        break;
                    case "11700002":
                        what = 2002;
                        break;
                    default:
                        what = -1;
                }
                break;
            default:
                what = -1;
        }
        return new DeviceEvent(what);
    }

    /**
     * 重试间隔时长: 缺省为0.5秒钟
     */
    public static ObservableSource retryOrFail(Throwable throwable) throws Exception {
        // These two exception types are the ones that count as "not connected yet"; the timer's
        // single emission tells retryWhen to resubscribe after 500 ms.
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            // 连接尚未建立时稍后重试
            return Observable.timer(500L, TimeUnit.MILLISECONDS);
        }

        // Every other error is handed back as an error, which makes retryWhen end the stream with
        // it.
        return Observable.error(throwable);
    }

    /**
     * The handler given to retryWhen in connectionDevice. Each upstream error is passed through
     * retryOrFail. There is no retry count, so while the host stays unknown or refuses
     * connections, the request repeats every 500 ms until the subscriber disposes.
     */
    public static ObservableSource retryOnNetworkError(Observable errors) throws Exception {
        return errors.flatMap((Function<Throwable, ObservableSource>) throwable -> retryOrFail(throwable));
    }

    /**
     * connectionDevice maps the device-info reply to true when it has any text and to false when
     * it is empty.
     */
    public static Boolean isNotEmpty(String response) throws Exception {
        return !TextUtils.isEmpty(response);
    }

    /**
     * getDateFormat and getApi give the anonymous Function in getMediaList access to this
     * instance's fields through DeviceSettingRepository.this.
     */
    public static SimpleDateFormat getDateFormat(DeviceSettingRepository repository) {
        return repository.dateFormat;
    }

    public static DeviceApi getApi(DeviceSettingRepository repository) {
        return repository.api;
    }

    /**
     * Returns the bean unchanged and ignores the thumbnail reply, so fetchThumbnail only issues
     * the request and then re-emits the bean.
     */
    public static MediaBean withThumbnail(MediaBean mediaBean, String thumbnailPath) throws Exception {
        return mediaBean;
    }

    @Override
    public Observable delete(List list) {
        // Issues one delete request per bean, keyed by its file path. A reply that passes
        // checkResponse re-emits the bean that was deleted. Because flatMap merges the replies,
        // beans come out in the order their replies arrive, and a failing reply throws
        // ApiException, which ends the whole stream.
        return Observable.fromIterable((List<MediaBean>) list)
                .flatMap(mediaBean -> api.deleteFile(mediaBean.getFilePath()).filter(this::checkResponse).map(s -> mediaBean));
    }

    /**
     * 获取一项设置
     */
    public Observable<Setting> createSetting(WorkMode workMode, String attr) {
        // The three ATTR_ pseudo attributes are answered without a settings query; every other
        // attribute is queried from the device.
        String mode = workMode.getKey();
        // 系统设置中会存在一些特殊的字段需要特殊处理
        switch (attr) {
            // Reset and format entries are built from string resources with fixed type and group
            // codes. When one of them is later chosen, setParam sends it to resetDevice or
            // formatSdcard instead of setSetting.
            case "ATTR_RESET_DEVICE":
                return Observable.just(new Setting(getString(R.string.set_reset_default),
                        "ATTR_RESET_DEVICE",
                        new Params(getString(R.string.set_do_reset_default)),
                        103,
                        203));
            case "ATTR_FORMAT_SDCARD":
                return Observable.just(new Setting(getString(R.string.set_reset_sd),
                        "ATTR_FORMAT_SDCARD",
                        new Params(getString(R.string.set_do_reset_sd)),
                        103,
                        203));
            // The device-info entry comes from a separate request and is parsed by
            // parseVersionSetting.
            case "ATTR_DEVICE_INFO":
                return getDeviceInfo();
            default:
                // Picks the settings class for the query. For example, "Date Stamp" in
                // NORMAL_VIDEO is queried as ("System", "Date Stamp"), while "Resolution" is
                // queried with the mode's key.
                String tClass = isSystemSetting(workMode, attr) ? "System" : mode;
                return api.getSetting(tClass, attr).map(s -> parseSetting(attr, s));

        }
    }

    /**
     * @param workMode 工作模式 {@link WorkMode}
     * @param group    设置分组
     */
    @Override
    public Observable<List<Setting>> getSettings(WorkMode workMode, int group) {
        List<String> attrs;
        // Chooses the key list for the group code. Any code other than 301 to 304 throws
        // IllegalArgumentException at once, before an Observable is returned.
        switch (group) {
            case 301:
                attrs = getCaptureSettingKeys(workMode);
                break;
            case 302:
                attrs = getWhiteBalanceKeys(workMode);
                break;
            case 303:
                attrs = getDateSettingKeys(workMode);
                break;
            case 304:
                attrs = getGeneralSettingKeys(workMode);
                break;
            default:
                throw new IllegalArgumentException("错误的参数 group  " + group + "  没有这个自定义组的设置");
        }
        // Each key is loaded by its own request and merged with flatMap, so the list follows reply
        // order rather than key order. A single failing key ends the whole list with its error.
        return Observable.fromIterable(attrs)
                .flatMap(s -> loadSettings(workMode, s))
                .toList().toObservable();

    }

    /**
     * 获取工作模式的配置
     */
    @Override
    public Observable<WorkModeConfig> getWorkModeConfig(WorkMode workMode) {
        // Only DELAY_PHOTO needs a device request, to read its timer interval. TIME_LAPSE_VIDEO
        // gets a fixed WorkModeConfig(1, false), and every other mode gets the default config.
        switch (workMode) {
            case VIDEO_PHOTO:
            case NORMAL_PHOTO:
            case BURST_PHOTO:
            case NORMAL_VIDEO:
            case LOOP_VIDEO:
                return Observable.just(new WorkModeConfig());
            case DELAY_PHOTO:
                return getSetting(workMode, "Self Timer Interval")
                        .map(DeviceSettingRepository::toCountDownConfig);

            case TIME_LAPSE_VIDEO:
                return Observable.just(new WorkModeConfig(1, false));

            default:
                return Observable.just(new WorkModeConfig());
        }
    }

    @Override
    public Observable<String> getLiveUrl() {
        // Passes the fixed stream address through CameraHost.url and emits the result once.
        String value = CameraHost.url("rtsp://192.168.0.1:554/livestream/12");
        return Observable.just(value);
    }

    @Override
    public Observable<Boolean> keepAlive() {
        return null;
    }

    @Override
    public Observable<Float> downloadFile(String filePath, File dstFile) {
        // Delegates the transfer to RxUtils, which emits Float values while the file downloads.
        return RxUtils.downLoadFileProgree(filePath, dstFile);
    }

    @Override
    public Observable<Boolean> upgrade(File file, String path) {
        // 这里不需要上传文件
        return null;
    }

    @Override
    public Observable<Boolean> syncTime() {
        // 这里实现同步时间的功能
        String pattern = "yyyyMMddHHmmss";
        // Locale.US keeps the digits ASCII whatever the phone's locale is. Local time at hour 15,
        // minute 4, second 5 gives a 14-character string ending in "150405".
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        String now = format.format(new Date());
        return api.syncTime(now);
    }


    @Override
    public Observable<List<MediaBean>> getMediaList() {
        // 获取文件列表
        return api
                .getFileList(0, 1000)
                .filter(DeviceSettingRepository::isNonEmptyResponse)
                // 将 String 切割成一个一个的 [item] 相对路径对象
                .flatMap(DeviceSettingRepository::splitResponseLines)
                // 将 [item] 转换成对应的扩展信息
                .flatMap(new Function<String, ObservableSource<MediaBean>>() {
                    @Override
                    public ObservableSource<MediaBean> apply(String item) throws Exception {
                        // One info request per item path; the merged results arrive in any order,
                        // which is why the stream is sorted before toList.
                        return getApi(DeviceSettingRepository.this).getFileInfo(item)
                                .map(response -> toMediaBean(item, response));
                    }

                    // For the item "DCIM/A001.MP4", fileName is "A001.MP4" and fileExtension is
                    // "MP4". filePath is the prefix plus the item, thumbPath swaps the extension
                    // for "THM", and a video's playbackUrl swaps it for "LRV". A name with no '.'
                    // uses the whole name as its extension.
                    public final MediaBean toMediaBean(String item, String response) throws Exception {
                        String fileName = item.substring(item.lastIndexOf("/") + 1);
                        String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
                        // root 路径
                        String prefix = CameraHost.url("http://192.168.0.1/");
                        String filePath = prefix + item;
                        String thumbPath = filePath.substring(0, filePath.lastIndexOf(".") + 1).concat("THM");
                        // The video flag decides two things: whether playbackUrl is kept, and
                        // whether duration is read.
                        boolean video = CacheFileHelper.isVideo(fileExtension);
                        String playbackUrl = filePath.substring(0, filePath.lastIndexOf(".") + 1).concat("LRV");
                        if (!video) {
                            playbackUrl = "";
                        }


                        int duration = 0;
                        if (video) {
                            duration = JsonExtractor.extractInt(response, "time=\"(.*?)\"");
                            // A video whose time attribute reads 0 is given duration 1, so a video
                            // bean never carries a zero duration.
                            duration = duration == 0 ? 1 : duration;
                        }

                        long size = JsonExtractor.extractLong(response, "size=\"(.*?)\"");
                        long create = 0;
                        // A missing or unparsable create attribute is only printed to the log: the
                        // bean is still emitted with date 0 and so sorts by that value.
                        try {
                            String date = JsonExtractor.extractString(response, "create=\"(.*?)\"");
                            Date parse = getDateFormat(DeviceSettingRepository.this).parse(date);
                            // 单位 毫秒
                            create = parse.getTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MediaBean mediaBean = new MediaBean(fileName, item, 0L, thumbPath, filePath, fileExtension, video);
                        mediaBean.setDate(create);
                        mediaBean.setDuration(duration);
                        mediaBean.setSize(size);
                        mediaBean.setPlaybackUrl(playbackUrl);

                        return mediaBean;
                    }
                })
                .sorted(new MediaBeanDateComparator())
                .toList().toObservable();
    }

    /**
     * 请求单个文件的缩略图，返回原来的 MediaBean
     */
    public final ObservableSource<MediaBean> fetchThumbnail(MediaBean mediaBean) throws Exception {
        // Requests the thumbnail for the bean's file path, then re-emits the same bean through
        // withThumbnail.
        return api.requestThumbnail(mediaBean.getFilePath())
                .map(s -> withThumbnail(mediaBean, s));
    }


    @Override
    public boolean attach(Context context) {
        // Stores the context that later title and value-text lookups use.
        this.context = context;

        // The second argument of each init is the device-side name that parseWorkMode switches on;
        // the two lists must stay in step.
        WorkMode.NORMAL_PHOTO.init(context.getString(R.string.mode_photo_single), "Normal Photo");
        WorkMode.BURST_PHOTO.init(context.getString(R.string.mode_multi_burst), "Burst Photo");
        WorkMode.DELAY_PHOTO.init(context.getString(R.string.mode_delay_photo), "Timing Photo");
        WorkMode.TIME_LAPSE_PHOTO.init(context.getString(R.string.mode_photo_timelapse), "Timelapse Photo");
        WorkMode.NORMAL_VIDEO.init(context.getString(R.string.mode_video_normal), "Normal Video");
        WorkMode.TIME_LAPSE_VIDEO.init(context.getString(R.string.mode_video_timelapse), "Timelapse Video");
        WorkMode.LOOP_VIDEO.init(context.getString(R.string.mode_video_loop), "Loop Video");
        WorkMode.VIDEO_PHOTO.init(context.getString(R.string.mode_video_photo), "Video and Photo");

        // Always reports success.
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<Boolean> connectionDevice() {
        // 发送一个简单请求判断是否可用
        return api
                .getDeviceInfo()
                .retryWhen(DeviceSettingRepository::retryOnNetworkError)
                .map(DeviceSettingRepository::isNotEmpty);
    }

    /**
     * 校验结果的状态
     */
    private boolean checkResponse(String response) {
        // Never returns false: an empty reply throws code -1, and a reply with SvrFuncResult
        // throws code 2010 for "sd is not ready", 2012 for "sd is full" and -2 for any other
        // result. Every other reply returns true.
        if (TextUtils.isEmpty(response)) {
            throw new ApiException(-1, "Response is null");
        } else if (response.contains("SvrFuncResult")) {
            String result = JsonExtractor.extractString(response, resultRegex);
            switch (result) {
                case "sd is not ready":
                    throw new ApiException(2010, response);
                case "sd is full":
                    throw new ApiException(2012, response);
                default:
                    throw new ApiException(-2, response);
            }
        } else {
            return true;
        }
    }

    /**
     * This and the check methods that follow are identical wrappers around checkResponse, used as
     * method references in map.
     */
    public final Boolean checkSetResult(String response) throws Exception {
        return checkResponse(response);
    }

    public final Boolean checkFormatResult(String response) throws Exception {
        return checkResponse(response);
    }

    public final Boolean checkModeResult(String response) throws Exception {
        return checkResponse(response);
    }

    public final Boolean checkStartVideoResult(String response) throws Exception {
        return checkResponse(response);
    }

    public final Boolean checkStartPhotoResult(String response) throws Exception {
        return checkResponse(response);
    }

    public final Boolean checkStopVideoResult(String response) throws Exception {
        return checkResponse(response);
    }

    public final Boolean checkStopPhotoResult(String response) throws Exception {
        return checkResponse(response);
    }

    /**
     * Reads used and total in MB and converts them to bytes. For example, used="100MB" and
     * total="1000MB" give 104857600 used, 1048576000 total and 943718400 free. A value that is not
     * a plain integer after "MB" is removed throws NumberFormatException.
     */
    public SdcardStatus parseSdcardStatus(String response) {
        String usedStr = JsonExtractor.extractString(response, "used=\"(.*?)\"")
                .replaceAll("MB", "")
                .trim();
        // 返回的文件单位是 MB
        String totalStr = JsonExtractor.extractString(response, "total=\"(.*?)\"")
                .replaceAll("MB", "")
                .trim();
        long used = Long.parseLong(usedStr);
        long total = Long.parseLong(totalStr);
        // 已使用容量
        long usedLong = used * 1024 * 1024;
        // 总容量
        long totalLong = total * 1024 * 1024;
        // 空闲容量
        long freeLong = totalLong - usedLong;
        return new SdcardStatus(usedLong, freeLong, totalLong);
    }

    /**
     * 格式化
     *
     * @return Boolean
     */
    public Observable<Boolean> formatSdcard() {
        // Formats the card, then maps the reply through checkResponse, so any SvrFuncResult reply
        // surfaces as ApiException.
        return api.formatSdcard().map(this::checkFormatResult);
    }

    /**
     * Resolves strings through the application instance rather than the `context` field, so it
     * works before attach.
     */
    public String getString(@StringRes int resId, Object... formatArgs) {
        return SportApplication.getInstance().getString(resId, formatArgs);
    }

    /**
     * 只负责解析工作模式
     *
     * @param response 工作模式的名字
     * @return WorkMode
     */
    public WorkMode parseWorkMode(String response) {
        // Matches exactly the device names registered in attach; any other name throws
        // IllegalArgumentException, which turns getCurrentWorkMode's stream into an error.
        LogHelper.logVerbose(logTag, "获取工作模式枚举: " + response);
        switch (response) {
            case "Burst Photo":
                return WorkMode.BURST_PHOTO;
            case "Timing Photo":
                return WorkMode.DELAY_PHOTO;
            case "Timelapse Photo":
                return WorkMode.TIME_LAPSE_PHOTO;
            case "Normal Photo":
                return WorkMode.NORMAL_PHOTO;
            case "Loop Video":
                return WorkMode.LOOP_VIDEO;
            case "Normal Video":
                return WorkMode.NORMAL_VIDEO;
            case "Timelapse Video":
                return WorkMode.TIME_LAPSE_VIDEO;
            case "Video and Photo":
                return WorkMode.VIDEO_PHOTO;
            default:
                throw new IllegalArgumentException("没有的工作模式 " + response);
        }
    }

    /**
     * 切换到指定的工作模式
     *
     * @return Boolean
     */
    @Override
    public Observable<Boolean> setWorkMode(WorkMode workMode) {
        String mode = workMode.getKey();
        // Sends the mode's key; an SvrFuncResult reply throws through checkModeResult.
        return api.setWorkMode(mode).map(this::checkModeResult);
    }

    /**
     * Builds a settings row in this order: raw value from value="...", display text, converted
     * value, localized title, group code and finally an icon. It is buildSetting plus the icon.
     */
    public final Setting parseSetting(String attr, String s) throws Exception {
        String value = JsonExtractor.extractString(s, valueRegex);
        String valueStr = getSettingValueText(attr, value);
        Object conver = convertSettingValue(attr, value);
        Params params = new Params(value, conver, valueStr);
        String key = getSettingTitle(attr);
        int group = getSettingType(attr);
        Setting setting = new Setting(key, attr, params, 101, group);
        int iconRes = getSettingIcon(attr);
        setting.setIconRes(iconRes);
        return setting;
    }

    public final Setting parseVersionSetting(String s) throws Exception {
        // checkResponse runs first, so an error reply throws before the softversion attribute is
        // read.
        checkResponse(s);
        String versionName = JsonExtractor.extractString(s, "softversion=\"(.*?)\"");
        String key = getString(R.string.set_dvr_version);
        return new Setting(key, "ATTR_VERSION_NAME", new Params(versionName), 103, 204);
    }

    /**
     * @param attr 具体要获取的属性
     * @return 为 value 值做映射，单个设置中的 value 值经过映射后更加友好
     */
    public String getSettingValueText(String attr, String value) {
        // 缺省映射
        if ("Off".equals(value)) {
            // "Off" maps to the shared off text for every attribute, ahead of the per-attribute
            // switch.
            return this.context.getString(R.string.device_attr_params_off);
        }
        // 单独映射
        switch (attr) {
            // 表示白平衡模式
            case "White Balance":
                // Known white-balance names get their own localized text; any other value
                // continues into the Angle switch below.
                switch (value) {
                    case "Auto":
                        return this.context.getString(R.string.device_attr_params_auto);
                    case "Tungsten":
                        return this.context.getString(R.string.device_attr_white_balance_params_tungsten);
                    case "Daylight":
                        return this.context.getString(R.string.device_attr_white_balance_params_daylight);
                    case "Fluorescent":
                        return this.context.getString(R.string.device_attr_white_balance_params_fluorescent);
                    case "Cloudy":
                        return this.context.getString(R.string.device_attr_white_balance_params_cloudy);
                }
                // 未匹配时继续按视角和开关处理
            case "Angle":
                // Values matched in neither switch reach the break and the On/Off check below it.
                // For example, White Balance "On" shows the on text, and an unknown value such as
                // "Custom" shows the off text.
                switch (value) {
                    case "Wide":
                        return this.context.getString(R.string.device_attr_params_wide);
                    case "Medium":
                        return this.context.getString(R.string.device_attr_params_medium);
                    case "Narrow":
                        return this.context.getString(R.string.device_attr_params_narrow);
                }
                // 未匹配时按开关处理
            case "Distortion Calibration":
                // Distortion Calibration has no names of its own and uses only the On/Off mapping
                // below.
                break;
            case "Burst Number":
                // Keeps the digits before "P": "10P" becomes 10, which is formatted into
                // device_attr_burst_unit. A value with no "P" makes indexOf return -1, and
                // substring then throws StringIndexOutOfBoundsException.
                String formatValue = value.substring(0, value.indexOf("P"));
                return this.context.getString(R.string.device_attr_burst_unit, Integer.valueOf(formatValue));
            default:
                // Attributes without a special mapping show the device's raw text.
                return value;
        }
        // Only the attributes that break out of the switch reach this point; anything other than
        // "On" shows the off text.
        if ("On".equals(value)) {
            return this.context.getString(R.string.device_attr_params_on);
        }
        return this.context.getString(R.string.device_attr_params_off);
    }

    /**
     * 将原始数据转换成应有的属性
     */
    public Object convertSettingValue(String attr, String value) {
        // Date Stamp and Distortion Calibration become a Boolean that is true only for "On". Self
        // Timer Interval stays a String with "Sec" removed, such as "3Sec" becoming "3", which
        // toCountDownConfig later parses. Every other attribute keeps its raw String.
        switch (attr) {
            case "Date Stamp":
                // 在设置中显示将字样转换成开关
                return "On".equals(value);
            case "Self Timer Interval": {
                // 3Sec 转换成 3
                return value.replace("Sec", "");
            }
            case "Distortion Calibration": {
                // 畸变校正
                return "On".equals(value);
            }
            default:
                return value;
        }
    }

    /**
     * @return 分组
     */
    public int getSettingType(String attrKey) {
        // The two On/Off attributes get group code 202, and every other attribute gets 201.
        switch (attrKey) {
            case "Date Stamp":
            case "Distortion Calibration":
                return 202;
            default:
                return 201;
        }
    }

    /**
     * Needs attach to have set `context`; a key not listed here is shown as its raw attribute
     * name.
     */
    public String getSettingTitle(String attrKey) {
        switch (attrKey) {
            case "Resolution":
                return context.getString(R.string.set_resolution);
            case "Still Photo Time":
                return context.getString(R.string.preview_rec_photo_time);
            case "White Balance":
                return context.getString(R.string.set_white_blance);
            case "Video Encode":
                return context.getString(R.string.set_video_format);
            case "Date Stamp":
                return context.getString(R.string.set_time_stamp);
            case "Auto Power Off":
                return context.getString(R.string.set_auto_off);
            case "Screen Saver":
                return context.getString(R.string.set_auto_screen);
            case "Angle":
                return context.getString(R.string.set_angle);
            case "Self Timer Interval":
                return context.getString(R.string.preview_delay_time);
            case "Loop Recording Interval":
                return context.getString(R.string.set_loop_rec_time);
            case "Time Lapse Interval":
                return context.getString(R.string.device_attr_time_lapse_interval);
            case "Burst Number":
                return context.getString(R.string.preview_burst_num);
            case "Distortion Calibration":
                return context.getString(R.string.set_lcd);
            default:
                return attrKey;
        }
    }

    /**
     * Returns 0 when there is no icon, for example for "Screen Saver", "Auto Power Off" and "Video
     * Encode".
     */
    public int getSettingIcon(String attrKey) {
        switch (attrKey) {
            case "Resolution":
                return R.drawable.selector_device_setting_video_size;
            case "Still Photo Time":
                return R.drawable.selector_device_setting_video_and_photo_interval_time;
            case "Burst Number":
                return R.drawable.selector_device_setting_burst_number;
            case "Loop Recording Interval":
                return R.drawable.selector_device_setting_loop_record_time;
            case "Time Lapse Interval":
                return R.drawable.selector_device_setting_timelapse_interval;
            case "Self Timer Interval":
                return R.drawable.selector_device_setting_delay_time;
            case "White Balance":
                return R.drawable.selector_device_setting_white_balance;
            case "Distortion Calibration":
                return R.drawable.selector_device_setting_ldc;
            case "Angle":
                return R.drawable.selector_device_setting_fov;
            case "Date Stamp":
                return R.drawable.selector_device_setting_date_stamp;
            default:
                return 0;
        }
    }

    @Override
    public String resolveFirmwareModel(String key) {
        return DeviceHelper.resolveFirmwareModel(this, key);
    }

    @Override
    public DeviceFeature getCapability() {
        return DeviceHelper.getCapability(this);
    }

    /**
     * @param attr 具体的设置属性
     * @return Setting
     */
    public Observable<Setting> getSetting(WorkMode workMode, String attr) {
        // Unlike createSetting, this always queries with the mode's key and never with "System",
        // and it sets no icon; getWorkModeConfig uses it for the timer interval.
        return api.getSetting(workMode.getKey(), attr).map(s -> buildSetting(attr, s));
    }

    public final Setting buildSetting(String attr, String s) throws Exception {
        String value = JsonExtractor.extractString(s, valueRegex);
        String valueStr = getSettingValueText(attr, value);
        Object conver = convertSettingValue(attr, value);
        Params params = new Params(value, conver, valueStr);
        String key = getSettingTitle(attr);
        int group = getSettingType(attr);
        return new Setting(key, attr, params, 101, group);
    }

    /**
     * @return 获取电池电量
     */
    @Override
    public Observable<Setting> getBattery() {
        // An error reply throws inside parseBatterySetting before any value is read.
        return api.getBatteryStatus().map(this::parseBatterySetting);
    }

    @Override
    public Observable<MediaBean> loadDurations(List<MediaBean> dataList) {
        // Emits each bean once its thumbnail request answers, in reply order; the beans themselves
        // come back unchanged.
        return Observable.fromIterable(dataList)
                .flatMap(this::fetchThumbnail);
    }


    @Override
    public Observable<List<Params>> getParams(WorkMode mode, String attr) {
        String workMode = mode.getKey();
        String tClass = isSystemSetting(mode, attr) ? "System" : workMode;
        // Uses the same class choice as createSetting, then splits the device's item list into
        // Params.
        return api.getSettingItems(tClass, attr).map(s -> parseParamsList(attr, s));
    }

    /**
     * 指定的参数
     *
     * @param attr 具体要设置的值的属性
     */
    @Override
    public Observable<Boolean> setParam(WorkMode mode, String attr, String value) {
        String workMode = mode.getKey();
        // Reset and format are handled by their own requests below; every other attribute goes to
        // setSetting with the class chosen here.
        String tClass = isSystemSetting(mode, attr) ? "System" : workMode;
        switch (attr) {
            case "ATTR_RESET_DEVICE": {
                // 重置设置
                return resetDevice();
            }
            case "ATTR_FORMAT_SDCARD": {
                // 格式化 sd 卡
                return formatSdcard();
            }
        }
        return api
                .setSetting(tClass, attr, value)
                .map(this::checkSetResult);
    }

    /**
     * 判断单个设置是否属于 System
     */
    public boolean isSystemSetting(WorkMode workMode, String attr) {
        // Ignores workMode: these three attributes are "System" in every mode, and all other
        // attributes use the mode's key.
        switch (attr) {
            case "Screen Saver":
            case "Auto Power Off":
            case "Date Stamp":
                return true;
        }

        return false;
    }

    /**
     * Reads capacity and charge from the reply. charge "1" gives the fixed value 255 whatever the
     * capacity is; otherwise capacity is parsed, so capacity "80" with charge "0" gives 80. A
     * non-numeric capacity while not charging throws NumberFormatException.
     */
    public final Setting parseBatterySetting(String response) throws Exception {
        checkResponse(response);
        String capacity = JsonExtractor.extractString(response, "capacity=\"(.*?)\"");
        String charge = JsonExtractor.extractString(response, "charge=\"(.*?)\"");
        charge = String.valueOf(charge);
        int percent = charge.equals("1") ? 255 : Integer.valueOf(capacity);
        String title = getString(R.string.set_battery_show);
        return new Setting(title, "ATTR_BATTERY", new Params("ATTR_BATTERY", percent, capacity), 103, 204);
    }

    /**
     * 获取剩余的空间
     *
     * @return 剩余的空间 例如: 1.36G
     */
    @Override
    public Observable<String> getFreeSpace(WorkMode workMode) {
        return api.getSdcardStatus()
                .map(this::getFreeSpaceText);
    }

    /**
     * 将 sd 卡状态转换成剩余空间文本
     */
    public final String getFreeSpaceText(String response) throws Exception {
        checkResponse(response);
        SdcardStatus status = parseSdcardStatus(response);
        // Divides free bytes by 2^30 and keeps two decimals. For example, 943718400 bytes gives
        // 0.87890625, shown as "0.88G". String.format uses the default locale, so the decimal
        // separator can differ.
        return String.format("%.2f", status.getFree() / (1024.0 * 1024 * 1024)) + "G";
    }

    /**
     * 获取分组中的一项设置
     */
    public final ObservableSource<Setting> loadSettings(WorkMode workMode, String attr) throws Exception {
        // Adapts createSetting to the ObservableSource signature that flatMap in getSettings
        // needs.
        return createSetting(workMode, attr);
    }

    @Override
    public Observable<WorkMode> getCurrentWorkMode() {
        return api.getWorkMode().map(this::parseCurrentMode);
    }

    public final WorkMode parseCurrentMode(String s) throws Exception {
        // Pulls the workmode="..." value and resolves it through parseWorkMode.
        String value = JsonExtractor.extractString(s, workModeRegex);
        return parseWorkMode(value);
    }

    public final List<Params> parseParamsList(String attr, String s) throws Exception {
        // Splits the comma-joined item attribute into options. For White Balance,
        // item="Auto,Daylight" gives two Params: raw "Auto" with the localized auto text, and raw
        // "Daylight" with the daylight text.
        String merged = JsonExtractor.extractString(s, itemRegex);
        String[] split = merged.split(",");
        List<Params> list = new ArrayList<>();
        for (String item : split) {
            String valueStr = getSettingValueText(attr, item);
            Object conver = convertSettingValue(attr, item);
            list.add(new Params(item, conver, valueStr));
        }

        return list;
    }

    @Override
    public Observable<Boolean> startWork(WorkMode workMode) {
        // Video modes start recording without sending a mode key, while photo modes send the key
        // with capture.
        if (workMode.isVideo()) {
            return api.recordVideo("start").map(this::checkStartVideoResult);
        } else {
            return api.capture(workMode.getKey(), "start").map(this::checkStartPhotoResult);
        }
    }

    @Override
    public Observable<Boolean> stopWork(WorkMode workMode) {
        if (workMode.isVideo()) {
            return api.recordVideo("stop").map(this::checkStopVideoResult);
        } else {
            return api.capture(workMode.getKey(), "stop").map(this::checkStopPhotoResult);
        }

    }

    /**
     * @return 通用设置
     */
    public List<String> getGeneralSettingKeys(WorkMode workMode) {
        // Only the first two keys are real device settings; the three ATTR_ keys are built locally
        // by createSetting.
        List<String> list = new ArrayList<>();
        list.add("Screen Saver");
        list.add("Auto Power Off");
        list.add("ATTR_FORMAT_SDCARD");
        list.add("ATTR_RESET_DEVICE");
        list.add("ATTR_DEVICE_INFO");
        return list;
    }

    /**
     * @return 获取时钟相关的设置
     */
    public List<String> getDateSettingKeys(WorkMode workMode) {
        List<String> list = new ArrayList<>();
        // Video Encode is listed only for video modes, ahead of Date Stamp.
        if (workMode.isVideo()) {
            list.add("Video Encode");
        }
        list.add("Date Stamp");
        return list;
    }

    /**
     * @return 快门相关的一些设置
     */
    public List<String> getCaptureSettingKeys(WorkMode workMode) {
        List<String> list = new ArrayList<>();
        // Resolution is added for each mode that has a case here. TIME_LAPSE_PHOTO matches no
        // case, so it gets only Angle and Distortion Calibration.
        switch (workMode) {
            case NORMAL_PHOTO:
            case NORMAL_VIDEO:
                list.add("Resolution");
                break;
            case LOOP_VIDEO:
                list.add("Resolution");
                list.add("Loop Recording Interval");
                break;
            case BURST_PHOTO:
                list.add("Resolution");
                list.add("Burst Number");
                break;
            case DELAY_PHOTO:
                list.add("Resolution");
                list.add("Self Timer Interval");
                break;
            case VIDEO_PHOTO:
                list.add("Resolution");
                list.add("Still Photo Time");
                break;
            case TIME_LAPSE_VIDEO:
                list.add("Resolution");
                list.add("Time Lapse Interval");
                break;

        }
        list.add("Angle");
        list.add("Distortion Calibration");
        return list;
    }


    /**
     * @return 白平衡设置
     */
    public List<String> getWhiteBalanceKeys(WorkMode workMode) {
        List<String> list = new ArrayList<>();
        list.add("White Balance");
        return list;
    }

    @Override
    public Observable<Setting> getDeviceInfo() {
        // The reply passes checkResponse before the version text is read.
        return api.getDeviceInfo()
                .map(this::parseVersionSetting);
    }

    @Override
    public Observable<List<WorkMode>> getWorkModes() {
        // Offers seven modes in this order; TIME_LAPSE_PHOTO is initialised in attach but is not
        // part of this list.
        List<WorkMode> list = new ArrayList<>();
        list.add(WorkMode.NORMAL_PHOTO);
        list.add(WorkMode.BURST_PHOTO);
        list.add(WorkMode.DELAY_PHOTO);
        list.add(WorkMode.NORMAL_VIDEO);
        list.add(WorkMode.TIME_LAPSE_VIDEO);
        list.add(WorkMode.LOOP_VIDEO);
        list.add(WorkMode.VIDEO_PHOTO);

        return Observable.just(list);
    }

    @Override
    public Observable getCapabilities() {
        return DeviceHelper.getCapabilities(this);
    }

    /**
     * 恢复出厂设置
     *
     * @return Boolean
     */
    public Observable<Boolean> resetDevice() {
        // Every reply is mapped through rejectNullResponse, so this stream ends with ApiException
        // code 2013.
        return api.resetDevice().map(DeviceSettingRepository::rejectNullResponse);
    }

    @Override
    public Observable<DeviceEvent> observeEvents() {
        // Starts a message server on a local socket and maps each incoming message to a
        // DeviceEvent; skip(1) drops the first parsed event, whatever it holds.
        return RxServerSocket.startMessageServer(5678)
                .map(DeviceSettingRepository::parseDeviceEvent)
                // 跳过第一条消息
                .skip(1L);
    }
}
