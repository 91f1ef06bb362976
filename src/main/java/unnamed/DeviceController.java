/*
 * Adapts a networked camera, reached over HTTP through a command API that answers with small XML
 * documents, to the app's CameraDevice interface as RxJava streams. Most calls send one or more
 * numbered commands through cameraApi and pull fields such as Status and Value out of the reply
 * with regular expressions. A non-zero status becomes an ApiException, so failures travel down the
 * error channel instead of arriving as false values. Settings are built from two caches: getParams
 * rebuilds paramsByCmd from the device menu, findStatusByCmd rebuilds statusByCmd from the
 * setting-status reply, and buildSettingFor combines them into a Setting. attach must run first,
 * because it sets the context and gives each WorkMode the key string that is sent to the camera
 * and parsed back from it.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import android.content.Context;
import android.os.Build;

import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.comparator.MediaBeanDateComparator;
import com.altavan.sportdv.bean.device.DeviceFeature;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.bean.device.workmode.CountDownConfig;
import com.altavan.sportdv.bean.device.workmode.IntervalConfig;
import com.altavan.sportdv.bean.device.workmode.WorkModeConfig;
import com.altavan.sportdv.bean.novatek.MenuModel;
import com.altavan.sportdv.bean.novatek.NovatekFileModel;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.db.entity.FirmwareVersionBean;
import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.sportdv.event.DeviceEvent;
import com.altavan.sportdv.rxjava.RxSocket;
import com.altavan.sportdv.rxjava.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DeviceController implements CameraDevice {
    /**
     * Log tag passed to LogHelper; getTag exposes it to the anonymous mapper in getParams.
     */
    public static final String TAG;
    /**
     * One client from the ApiClient singleton; every camera request made by this class goes
     * through this object.
     */
    public final NovatekCameraApi cameraApi = ApiClient
            .getInstance()
            .getNovatekCameraApi();
    /**
     * Options for each command number, rebuilt from scratch on every getParams call.
     * buildSettingFor looks up the selected option here and marks a setting enabled only when its
     * command has an entry. The keys are Integer, unlike the String keys of statusByCmd.
     */
    public Map<Integer, List<Params>> paramsByCmd = new HashMap<>();
    public Context context;
    /**
     * Last known work mode. setWorkMode sets it on success, handleModeStatus sets it from the
     * camera's reply, and getCurrentWorkMode reads it when it has to switch the camera back.
     */
    public WorkMode currentMode;
    /**
     * Address given at construction; checkUpgrade passes it through resolveFirmwareModel to find
     * the stored firmware record.
     */
    public String deviceAddress;
    /**
     * Current value of each command, keyed by the command as a string. findStatusByCmd clears and
     * refills it from a status reply, and cacheIfSuccess overwrites one entry after a successful
     * setParam, so fetchSettingOrDefault can answer the later commands of a group without another
     * request.
     */
    public HashMap<String, String> statusByCmd = new HashMap<>();
    /**
     * Version row cached by getDeviceInfo; buildSetting returns it for command 3012 once it
     * exists.
     */
    public Setting versionSetting;

    static {
        TAG = "r14";
    }

    /**
     * Only records the address; attach must still be called before anything reads context or mode
     * keys.
     */
    public DeviceController(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * Succeeds only when the reply's Status is "0". Any other status becomes an ApiException whose
     * code is that status, so a reply with Status -3 fails with code -3. Non-numeric status text
     * throws NumberFormatException from parseInt instead.
     */
    public static Boolean checkUpdateResult(String s) throws Exception {
        String status = JsonExtractor.extract(s, "<Status>(.*?)</Status>");
        LogHelper.logDebug(TAG, "updateFw==========>" + status);
        if (!status.equals("0")) {
            throw new ApiException(Integer.parseInt(status), "UPDATE_ERROR");
        }
        return true;
    }

    /**
     * Ignores the reply and reports success, so release completes with true whenever the command
     * returns any reply at all.
     */
    public static Boolean acknowledge(String s) throws Exception {
        return true;
    }

    /**
     * Returns the bean unchanged, so delete re-emits each item once the camera has answered its
     * file command.
     */
    public static MediaBean attachFilePath(MediaBean mediaBean, String filePath) throws Exception {
        return mediaBean;

    }

    /**
     * Checks Status first, so a failed reply throws before its Value is read; returns the text
     * between the first pair of Value tags.
     */
    private String parseValueFromResponse(String s) throws Exception {
        checkApiSuccess(s);
        return JsonExtractor.extract(s, "<Value>(.*?)</Value>");

    }

    /**
     * Converts the camera's file listing into MediaBeans. The device path loses its drive prefix
     * and switches to forward slashes, so A:\Movie\F1.MP4 becomes Movie/F1.MP4. That path is
     * appended to the camera's base URL to form both the playback URL and the source URL, and the
     * thumbnail URL is the same URL with a query string added. Any exception stops the loop and
     * returns the beans built so far, unsorted, instead of failing the stream.
     */
    public static List toMediaBeans(NovatekFileModel bean) throws Exception {
        List<MediaBean> DVRMediaBeans = new ArrayList<>();

        try {
            List<NovatekFileModel.ALLFileBean> ALLFileBeans = bean.getALLFile();
            // A listing with no file array yields an empty list, not an error.
            if (ALLFileBeans == null) {
                return DVRMediaBeans;
            }
            for (int i = 0; i < ALLFileBeans.size(); i++) {
                MediaBean mediaBean = new MediaBean();
                NovatekFileModel.ALLFileBean fileBean = ALLFileBeans.get(i);
                mediaBean.setFileName(fileBean.getName());
                String path = fileBean.getPath().replace("A:\\", "").replace("\\", "/");
                String sourceUrl = CameraHost.url("http://192.168.1.254/") + path;
                mediaBean.setPlaybackUrl(sourceUrl);
                mediaBean.setSourceUrl(sourceUrl);
                mediaBean.setFilePath(fileBean.getPath());
                String thumbUrl = sourceUrl + "?custom=1&cmd=4001";
                mediaBean.setThumbUrl(thumbUrl);
                mediaBean.setDate(new Date(fileBean.getTime()).getTime());
                // Long.parseLong throws on a missing or non-numeric size; the catch below then
                // ends the conversion and keeps the earlier entries.
                mediaBean.setSize(Long.parseLong(fileBean.getSize()));
                if (fileBean.getDuration() != null) {
                    mediaBean.setDuration(Integer.parseInt(fileBean.getDuration()));
                }
                // Type is judged by the name alone and is case-sensitive. Names containing .MOV or
                // .MP4 are videos; everything else, including a lowercase .mp4, is treated as a
                // photo.
                mediaBean.setVideo(fileBean.getName().contains(".MOV") || fileBean.getName().contains(".MP4"));
                DVRMediaBeans.add(mediaBean);
            }
            // List.sort exists only from API 24, so on older Android versions the list keeps the
            // camera's order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DVRMediaBeans.sort(new MediaBeanDateComparator());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DVRMediaBeans;
    }

    /**
     * Pass-through used after getParams in fetchParamsForSetting. It returns the status reply it
     * receives as key and drops the params list, which was loaded only to refill paramsByCmd.
     */
    public static String resolveValueA(String key, List list) throws Exception {
        return key;
    }

    /**
     * Same pass-through for resolveParamsB: the status reply continues down the chain and the
     * freshly loaded option list is discarded.
     */
    public static String resolveValueB(String key, List list) throws Exception {
        return key;
    }

    //倒计时
    public static String resolveValueC(String key, List list) throws Exception {
        // Same pass-through for fetchDelayTimeParams: the status reply continues and the option
        // list for 9010 is discarded.
        return key;
    }

    /**
     * Builds an enabled countdown from the selected option of the setting. It expects that
     * option's valid value to be a string of digits; otherwise parseInt throws and the stream
     * errors.
     */
    public static WorkModeConfig buildCountDownConfig(Setting setting) throws Exception {
        Params params = setting.getParams();
        String seconds = (String) params.getValidValue();
        int time = Integer.parseInt(seconds);
        return new CountDownConfig(true, time);
    }

    /**
     * Pass-through for fetchTimelapseParams; only the status reply in value moves on.
     */
    public static String resolveTimelapseInterval(String value, List params) throws Exception {
        return value;
    }

    /**
     * Interval config, enabled, with the selected interval in seconds as its last argument. The
     * middle argument is fixed at Integer.MAX_VALUE / 2, which is 1073741823.
     */
    public static WorkModeConfig buildIntervalConfig(Setting setting) throws Exception {
        Params value = setting.getParams();
        String seconds = (String) value.getValidValue();
        int time = Integer.parseInt(seconds);
        return new IntervalConfig(true, Integer.MAX_VALUE / 2, time);
    }

    /**
     * Success handler for the fire-and-forget request in stopPreview; it only logs the reply.
     */
    public static void logExitPreview(String s) throws Exception {
        LogHelper.logVerbose(TAG, "退出预览 ====>" + s);
    }

    /**
     * Error handler for stopPreview. The failure is printed and dropped, so stopPreview never
     * passes errors to its caller.
     */
    public static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * Ignores the event-channel reply and starts a socket message server on port 3333.
     * observeEvents calls this once for every reply the channel emits.
     */
    public static ObservableSource openMessageServer(String t) throws Exception {
        final int port = 3333;
        return RxSocket.startMessageServer(port);
    }

    /**
     * Like every check wrapper here, it returns true or throws. cacheIfSuccess in setParam
     * therefore only ever receives true.
     */
    private Boolean checkStatus(String value) throws Exception {
        return checkApiSuccess(value);

    }

    /**
     * Status -11 is turned into SDCARD_FULL with code 2012 before the general check, which would
     * otherwise report it as the generic -1 error. checkOperationResult uses this for photo
     * capture.
     */
    private Boolean checkStatusForOnly(String s) throws Exception {
        String status = JsonExtractor.extract(s, "<Status>(.*?)</Status>");
        int value = Integer.parseInt(status);
        if (value == -11) {
            throw new ApiException(2012, "SDCARD_FULL");
        }
        return checkApiSuccess(s);
    }

    /**
     * Same -11 handling as checkStatusForOnly, applied to the reply to start recording.
     */
    public final Boolean checkStatusForVideo(String s) throws Exception {
        String status = JsonExtractor.extract(s, "<Status>(.*?)</Status>");
        int value = Integer.parseInt(status);
        if (value == -11) {
            throw new ApiException(2012, "SDCARD_FULL");
        }
        return checkApiSuccess(s);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Maps the SD card Value for startWork. "1" lets work continue; "0", "3024" and "3029" become
     * codes 2011, 2017 and 2012; any other value becomes 2010.
     */
    public static Boolean checkSdCardValue(String s) throws Exception {
        String value = JsonExtractor.extract(s, "<Value>(.*?)</Value>");
        switch (value) {
            case "0":
                throw new ApiException(2011, "SDCARD_NOT_EXIST");
            case "1":
                return true;
            case "3024":
                throw new ApiException(2017, "SDCARD_EXCEPTION");
            case "3029":
                throw new ApiException(2012, "SDCARD_FULL");
            default:
                throw new ApiException(2010, "SDCARD_NOT_READY");
        }
    }

    private Boolean checkVideoStatus(String value) throws Exception {
        return checkApiSuccess(value);

    }

    /**
     * Static accessor that the anonymous mapper in checkUpgrade uses to reach the address.
     */
    public static String getDeviceAddress(DeviceController controller) {
        return controller.deviceAddress;
    }

    /**
     * Check wrapper for the capture command that stopWork sends in time-lapse photo mode.
     */
    private Boolean checkTimelapseStatus(String value) throws Exception {
        return checkApiSuccess(value);
    }

    /**
     * Unzips the downloaded archive into a folder named firmware next to it, emits the file that
     * ZipUtils.unzip returns, then completes. Any failure goes to onError, so the upgrade chain
     * stops before any upload request.
     */
    public static void writeFirmwareFile(File file, ObservableEmitter subscriber) throws Exception {
        try {

            File targetFile = new File(file.getParent(), "firmware");
            File firmwareFile = ZipUtils.unzip(file.getAbsolutePath(), targetFile.getAbsolutePath());
            subscriber.onNext(firmwareFile);
            subscriber.onComplete();

        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }

    /**
     * Commands 3010 and 3011 are actions, not values: they go to checkSdCard and resetDevice and
     * value is ignored. For every other command both key and value must be decimal integers,
     * because parseInt throws at call time, before any Observable exists. On success the new value
     * is written into statusByCmd, so a later fetchSettingOrDefault shows it without reloading.
     */
    @Override
    public Observable<Boolean> setParam(WorkMode workMode, String key, String value) {
        int cmd = Integer.parseInt(key);
        switch (cmd) {
            case 3010:
                return checkSdCard();
            case 3011:
                return resetDevice();
        }
        return cameraApi
                .sendCommand(Integer.parseInt(key), Integer.parseInt(value))
                .map(t -> checkStatus(t))
                .map(b -> cacheIfSuccess(key, value, b));
    }

    /**
     * Check wrapper for the mode-switch reply in setWorkMode.
     */
    public final Boolean checkResponse(String t) throws Exception {
        return checkApiSuccess(t);
    }

    /**
     * Reads the firmware version string from the String tag and wraps it as a Setting whose name
     * and Params key are that string. The result is also stored in versionSetting, which
     * buildSetting then reuses for command 3012.
     */
    @Override
    public Observable<Setting> getDeviceInfo() {
        return cameraApi
                .getVersion()
                .map(new Function<String, Setting>() {
                    @Override
                    public Setting apply(String t) throws Exception {
                        checkApiSuccess(t);
                        String key = JsonExtractor.extract(t, "<String>(.*?)</String>");
                        Setting versionSetting = new Setting(key, "ATTR_VERSION_NAME", new Params(key), 103, 204);
                        DeviceController.this.versionSetting = versionSetting;
                        return versionSetting;
                    }
                });
    }

    /**
     * Resolves one command to a Setting. 3010 and 3011 become fixed action rows built from string
     * resources, and 3012 returns the cached version row when getDeviceInfo has already run.
     * Commands found in one of the three group lists go through fetchSettingOrDefault; any other
     * command makes a fresh status request and a menu request.
     */
    public Observable<Setting> buildSetting(WorkMode mode, String key) {
        int cmd = Integer.parseInt(key);
        switch (cmd) {
            case 3010:
                Setting deleteItem = new Setting(context.getString(R.string.set_reset_sd),
                        String.valueOf(cmd),
                        new Params(context.getString(R.string.set_do_reset_sd)), 103, 203);
                return Observable.just(deleteItem);
            case 3011:
                Setting resetItem = new Setting(context.getString(R.string.set_reset_default),
                        String.valueOf(cmd),
                        new Params(context.getString(R.string.set_do_reset_default)), 103, 203);
                return Observable.just(resetItem);
            case 3012:
                // While versionSetting is still null, the switch ends without returning. 3012 is
                // then found at index 3 of getDefaultCommands below, so it is built from
                // statusByCmd and paramsByCmd like any other cached entry.
                if (versionSetting != null) {
                    versionSetting.setDisplayName(context.getString(R.string.set_dvr_version));
                    return Observable.just(versionSetting);
                }

        }

        // Groups are checked in a fixed order. A key is handled by the first list that holds it,
        // and its index in that list decides whether a request is made; for example 2002 in
        // NORMAL_VIDEO is index 0 of getCommandsForMode, so it reloads.
        List<String> commands = getCommandsForMode(mode);
        if (commands.contains(key)) {
            return fetchSettingOrDefault(getCommandsForMode(mode), key, mode);
        }
        commands = getOtherCommands(mode);
        if (commands.contains(key)) {
            return fetchSettingOrDefault(getOtherCommands(mode), key, mode);
        }
        commands = getDefaultCommands(mode);
        if (commands.contains(key)) {
            return fetchSettingOrDefault(getDefaultCommands(mode), key, mode);
        }
        // For a command outside every group, load the full status reply, then the menu so that
        // paramsByCmd is fresh, then pick this command's status and build the Setting.
        return cameraApi
                .getSettingStatus()
                .flatMap(s -> fetchParamsForSetting(mode, key, s))
                .map(new Function<String, Setting>() {
                    @Override
                    public Setting apply(String s) throws Exception {
                        s = findStatusByCmd(s, key);
                        return buildSettingFor(key, s);
                    }
                });
    }

    /**
     * On the reload path the status reply passes through resolveParamsB, which refreshes
     * paramsByCmd, and findStatusByCmd then refills statusByCmd for every command in the reply.
     * The cached path builds its Setting as soon as this method is called, so it shows whatever
     * the two caches hold at that moment, not the result of a reload still in flight.
     */
    public final Observable<Setting> fetchSettingOrDefault(List<String> commands, String key, WorkMode mode) {
        // only the first command of a group reloads the status cache, the others read from it
        if (commands.indexOf(key) == 0) {
            return cameraApi
                    .getSettingStatus()
                    .flatMap(s -> resolveParamsB(mode, key, s))
                    .map(new Function<String, Setting>() {
                        @Override
                        public Setting apply(String s) throws Exception {
                            s = findStatusByCmd(s, key);
                            return buildSettingFor(key, s);
                        }
                    });
        }
        // Either cache may lack the key here. A missing status gives no selected option, and a
        // command absent from paramsByCmd yields a disabled Setting that getSettings filters out.
        return Observable.just(buildSettingFor(key, statusByCmd.get(key)));
    }

    /**
     * Loads the menu only for its effect on paramsByCmd, then passes the status reply s on
     * unchanged so that findStatusByCmd can read it.
     */
    public final ObservableSource<String> fetchParamsForSetting(WorkMode mode, String key, String s) throws Exception {
        return getParams(mode, key)
                .map(t -> resolveValueA(s, t));
    }

    /**
     * Adapter for the flatMap in getSettings. A non-numeric command makes buildSetting throw
     * NumberFormatException, which flatMap turns into a stream error.
     */
    public final ObservableSource<Setting> buildSettingForCommand(WorkMode workMode, String command) throws Exception {
        return buildSetting(workMode, command);
    }

    /**
     * Writes the raw value sent to the camera into statusByCmd under the command string, so cached
     * rows in the same group show it; nothing is written when the check failed.
     */
    public final Boolean cacheIfSuccess(String key, String value, Boolean b) throws Exception {
        if (b) {
            statusByCmd.put(key, value);
        }
        return b;
    }

    /**
     * Sends the phone's current local date and then its time as two requests. The time request
     * starts only after the date reply has passed checkApiSuccess, because a failed status throws
     * and ends the chain.
     */
    @Override
    public Observable<Boolean> syncTime() {
        // The yyyy-MM-dd HH:mm:ss text is split at its single space into a date part and a time
        // part. Taking both parts from one format call keeps them consistent even across midnight,
        // and Locale.US keeps the digits ASCII.
        String[] dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()).split(" ");
        return cameraApi
                .setDate(dateTime[0])
                .map(s -> checkDateResult(s))
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean b) throws Exception {
                        return cameraApi
                                .setTime(dateTime[1])
                                .map(new Function<String, Boolean>() {
                                    @Override
                                    public Boolean apply(String s) throws Exception {
                                        return checkApiSuccess(s);
                                    }
                                });
                    }
                });
    }

    public final Boolean checkDateResult(String s) throws Exception {
        return checkApiSuccess(s);
    }

    /**
     * Switches the camera with mode value 8 before it asks for the file list; the reply to the
     * switch is not inspected. A later getCurrentWorkMode sees status 8 and switches the camera
     * back to currentMode.
     */
    @Override
    public Observable<List<MediaBean>> getMediaList() {
        return cameraApi
                .switchMode(8)
                .flatMap(new Function<String, ObservableSource<List<MediaBean>>>() {
                    @Override
                    public ObservableSource<List<MediaBean>> apply(String t) throws Exception {
                        return fetchMediaList(t);
                    }
                });
    }

    /**
     * The switch reply t is ignored. The listing is converted by toMediaBeans, which returns a
     * partial list instead of throwing when entries are malformed.
     */
    public final ObservableSource<List<MediaBean>> fetchMediaList(String t) throws Exception {
        return cameraApi
                .getFileList()
                .map(new Function<NovatekFileModel, List<MediaBean>>() {
                    @Override
                    public List<MediaBean> apply(NovatekFileModel t) throws Exception {
                        return toMediaBeans(t);
                    }
                });
    }

    /**
     * Reads the camera's current mode; handleModeStatus either maps it directly or, for status 8,
     * first switches the camera back.
     */
    @Override
    public Observable<WorkMode> getCurrentWorkMode() {
        return cameraApi
                .getCurrentMode()
                .flatMap(new Function<String, ObservableSource<WorkMode>>() {
                    @Override
                    public ObservableSource<WorkMode> apply(String t) throws Exception {
                        return handleModeStatus(t);
                    }
                });
    }

    /**
     * Maps the Value level to a percentage: 0 gives 100, 1 gives 70, 2 gives 50, 3 gives 30, 4
     * gives 15, 5 gives 0xFF (255), and any other level leaves 0. A missing or non-numeric Value
     * throws NumberFormatException inside map, so the stream errors.
     */
    @Override
    public Observable<Setting> getBattery() {
        return cameraApi
                .getBatteryLevel()
                .map(new Function<String, Setting>() {
                    @Override
                    public Setting apply(String t) throws Exception {
                        String back = JsonExtractor.extract(t, "<Value>(.*?)</Value>");
                        int level = Integer.parseInt(back);
                        int percentage = 0;
                        switch (level) {
                            case 0:
                                percentage = 100;
                                break;
                            case 1:
                                percentage = 70;
                                break;
                            case 2:
                                percentage = 50;
                                break;
                            case 3:
                                percentage = 30;
                                break;
                            case 4:
                                percentage = 15;
                                break;
                            case 5:
                                percentage = 0xFF;
                                break;
                        }
                        Params params = new Params("ATTR_BATTERY", percentage, "ATTR_BATTERY");
                        return new Setting(context.getString(R.string.set_battery_show), "ATTR_BATTERY", params, 103, 204);
                    }
                });
    }

    /**
     * Sends one file command for each bean. flatMap subscribes to all of them at once and emits
     * each bean as its reply arrives, so the output order need not match the input order, and the
     * first failure ends the stream. An empty list completes without emitting.
     */
    @Override
    public Observable<MediaBean> delete(List<MediaBean> mediaBeans) {
        return Observable
                .fromIterable(mediaBeans)
                .flatMap(new Function<MediaBean, ObservableSource<MediaBean>>() {
                    @Override
                    public ObservableSource<MediaBean> apply(MediaBean mediaBean) throws Exception {
                        return toMediaWithFile(mediaBean);
                    }
                });
    }

    /**
     * Sends the device-side path that toMediaBeans stored, with its drive prefix, not the HTTP
     * URL.
     */
    public final ObservableSource<MediaBean> toMediaWithFile(MediaBean b) throws Exception {
        return cameraApi
                .sendFileCommand(b.getFilePath())
                .map(new Function<String, MediaBean>() {
                    @Override
                    public MediaBean apply(String s) throws Exception {
                        return attachFilePath(b, s);
                    }
                });
    }

    /**
     * The switch reply is ignored and currentMode is derived again from its own key. This works
     * because attach gave each mode one of the keys parseWorkMode knows: SLOW_VIDEO has key "4",
     * which maps back to SLOW_VIDEO.
     */
    public final WorkMode updateCurrentMode(String s) throws Exception {
        currentMode = parseWorkMode(currentMode.getKey());
        return currentMode;
    }

    /**
     * Checks the SD card first. checkSdCardValue throws for every value except "1", so recording
     * or capture starts only when that check passes.
     */
    @Override
    public Observable<Boolean> startWork(WorkMode workMode) {
        return cameraApi
                .getSdCardStatus()
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String t) throws Exception {
                        return checkSdCardValue(t);
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean b) throws Exception {
                        return checkOperationResult(workMode, b);
                    }
                });
    }

    /**
     * Video modes set recording to 1; every other mode sends a single capture command.
     */
    public final ObservableSource<Boolean> checkOperationResult(WorkMode workMode, Boolean aBoolean) throws Exception {
        if (workMode.isVideo()) {
            return cameraApi
                    .setRecording(1)
                    .map(b -> checkStatusForVideo(b));
        }

        return cameraApi.capturePhoto().map(b -> checkStatusForOnly(b));


    }

    /**
     * Runs three steps in order when subscribed: unzip the archive, upload the extracted file
     * behind the SD card check, then require Status 0 in the final reply.
     */
    @Override
    public Observable<Boolean> upgrade(File file, String name) {
        return Observable
                .<File>create(subscriber -> writeFirmwareFile(file, subscriber))
                .flatMap(firmware -> uploadFirmware(firmware))
                .map(f -> checkUpdateResult(f));

    }

    /**
     * Status "8" triggers a switch back to the remembered mode. For any other status, currentMode
     * becomes the parsed mode and that mode is emitted; an unknown status maps to NORMAL_VIDEO.
     */
    public final ObservableSource<WorkMode> handleModeStatus(String s) throws Exception {
        s = JsonExtractor.extract(s, "<Status>(.*?)</Status>");
        if (s.equals("8")) {
            // With no mode remembered yet, the camera is sent back to normal video.
            if (currentMode == null) {
                currentMode = WorkMode.NORMAL_VIDEO;
            }
            return cameraApi
                    .switchMode(Integer.parseInt(currentMode.getKey()))
                    .map(r -> updateCurrentMode(r));
        }
        currentMode = parseWorkMode(s);
        return Observable.just(parseWorkMode(s));
    }

    /**
     * The key strings match those assigned in attach. Anything else, such as "8", falls back to
     * NORMAL_VIDEO.
     */
    public final WorkMode parseWorkMode(String key) {
        switch (key) {
            case "0":
                return WorkMode.NORMAL_PHOTO;
            case "1":
                return WorkMode.TIME_LAPSE_PHOTO;
            case "2":
                return WorkMode.NORMAL_VIDEO;
            case "3":
                return WorkMode.TIME_LAPSE_VIDEO;
            case "4":
                return WorkMode.SLOW_VIDEO;
            case "5":
                return WorkMode.MOTION_LAPSE_VIDEO;
            case "6":
                return WorkMode.DELAY_PHOTO;
            case "7":
                return WorkMode.BURST_PHOTO;
        }
        return WorkMode.NORMAL_VIDEO;
    }

    /**
     * Value "1" means the same here as in checkSdCardValue: video modes then report remaining
     * record time and other modes report remaining shots. The other values throw ApiException with
     * codes 2011, 2012 or 2010.
     */
    public final ObservableSource<String> handleSdCardStatus(WorkMode workMode, String s) throws Exception {
        switch (s) {
            case "1":
                if (workMode.isVideo()) {
                    return cameraApi.getRemainingRecordTime()
                            .map(new Function<String, String>() {
                                @Override
                                public String apply(String s) throws Exception {
                                    return parseRecordTime(s);
                                }
                            });
                } else {
                    return cameraApi.getRemainingPhotos()
                            .map(new Function<String, String>() {
                                @Override
                                public String apply(String s) throws Exception {
                                    return parseRemainingShots(s);
                                }
                            });
                }
            case "0":
                throw new ApiException(2011, "SDCARD_NOT_EXIST");

            case "3029":
                throw new ApiException(2012, "SDCARD_NOT_EXIST");
            default:
                throw new ApiException(2010, "SDCARD_NOT_READY");
        }

    }


    /**
     * Status is checked outside the try, so a failed reply still errors. Counts above 999 are
     * shown as "999+", so 1500 becomes "999+" while 42 stays "42". A non-numeric Value is returned
     * as it came.
     */
    public final String parseRemainingShots(String s) throws Exception {
        checkApiSuccess(s);
        String value = "";
        try {
            value = JsonExtractor.extract(s, "<Value>(.*?)</Value>");
            int shots = Integer.parseInt(value);
            if (shots > 999) {
                value = "999+";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Status is checked first. The Value is passed as an int to TimeFormatter.formatDuration; if
     * it isn't numeric, the raw text is returned instead of failing.
     */
    public final String parseRecordTime(String s) throws Exception {
        checkApiSuccess(s);
        String value = "";
        try {
            value = JsonExtractor.extract(s, "<Value>(.*?)</Value>");
            int time = Integer.parseInt(value);
            value = TimeFormatter.formatDuration(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Compares only the part between LE_ and _V, read as yyyyMMdd; the text after _V plays no
     * part. A string that doesn't match keeps stamp 0, so a remote string that matches against a
     * current one that doesn't returns true. Equal dates return false, and any parse exception
     * returns false.
     */
    public boolean isNewerVersion(String current, String remote) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Pattern p = Pattern.compile("LE_(.*?)_V(.*?)$");
        try {
            long oldDateStamp = 0;
            Matcher m1 = p.matcher(current);
            while (m1.find()) {
                oldDateStamp = format.parse(m1.group(1)).getTime();
            }
            System.out.println("oldDateStamp " + oldDateStamp);
            long newDateStamp = 0;
            Matcher m2 = p.matcher(remote);
            while (m2.find()) {
                newDateStamp = format.parse(m2.group(1)).getTime();
            }
            System.out.println("newDateStamp " + newDateStamp);
            if (newDateStamp > oldDateStamp) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Delegates to DeviceHelper with this controller.
     */
    @Override
    public Observable loadDurations(List commands) {
        return DeviceHelper.loadDurations(this, commands);
    }

    /**
     * Fire and forget: command 8880 with 0 is sent on the io scheduler and the method returns at
     * once. release sends the same command with 1.
     */
    @Override
    public void stopPreview() {
        cameraApi
                .sendCommand(8880, 0)
                .subscribeOn(Schedulers.io())
                .subscribe(s -> logExitPreview(s), throwable -> logError(throwable));
    }

    /**
     * The first entry of each list is the one fetchSettingOrDefault reloads, so order matters: in
     * TIME_LAPSE_PHOTO, 1002 triggers the request and 1012 reads statusByCmd. Modes without a
     * case, such as DELAY_PHOTO and MOTION_LAPSE_VIDEO, get an empty list.
     */
    public List<String> getCommandsForMode(WorkMode mode) {
        List<String> commands = new ArrayList<>();
        switch (mode) {
            case NORMAL_VIDEO://2002	视频分辨率
                commands.add(String.valueOf(2002));
                break;
            case NORMAL_PHOTO: //1002	照片分辨率
                commands.add(String.valueOf(1002));
                break;
            case TIME_LAPSE_PHOTO: //间隔拍照 1012 间隔时间
                commands.add(String.valueOf(1002));
                commands.add(String.valueOf(1012));
                break;
            case SLOW_VIDEO: //慢动作
                commands.add(String.valueOf(2002));
                commands.add(String.valueOf(9134));
                break;
            case TIME_LAPSE_VIDEO: //时间延时
                commands.add(String.valueOf(2002));
                commands.add(String.valueOf(3040));
                break;
            case BURST_PHOTO:
                commands.add(String.valueOf(1002));
                commands.add(String.valueOf(9015));
                break;
        }
        return commands;
    }

    /**
     * Group 302 holds no commands, so getSettings emits an empty list for it.
     */
    public List<String> getExtraCommands(WorkMode mode) {
        return new ArrayList<>();
    }

    /**
     * Group 303 is empty too, so the second lookup in buildSetting never matches.
     */
    public List<String> getOtherCommands(WorkMode mode) {
        List<String> commands = new ArrayList<>();

        return commands;
    }

    /**
     * Shared by every mode. 3061 comes first, so it alone triggers a status reload for this group;
     * 3010, 3011 and, once cached, 3012 are answered earlier by the switch in buildSetting.
     */
    public List<String> getDefaultCommands(WorkMode mode) {
        List<String> commands = new ArrayList<>();
        commands.add(String.valueOf(3061));
        commands.add(String.valueOf(3010));//删除卡
        commands.add(String.valueOf(3011));//重置默认
        commands.add(String.valueOf(3012));//相机版本

        return commands;
    }

    /**
     * Maps a command to a localized title. Two commands use literal Chinese text when the app
     * language is zh, an unknown command gives an empty string, and a non-numeric key throws
     * NumberFormatException.
     */
    public String getSettingTitle(String key) {
        Integer res = 0;
        int cmd = Integer.parseInt(key);
        switch (cmd) {
            case 1002:
                res = R.string.set_photo_pixel;
                break;
            case 2002:
                res = R.string.set_resolution;
                break;
            case 1060:
                res = R.string.shutter;
                break;
            case 1006:
                res = R.string.sharpness;
                break;
            case 1007:
                res = R.string.set_white_blance;
                break;
            case 1009:
                res = R.string.device_attr_iso;
                break;
            case 1012:
                // Under zh this title comes from a literal instead of the resource.
                String language = LocaleHelper.getLanguage(context);
                if (language.equals("zh")) {
                    return "间隔时间";
                }
                res = R.string.preview_delay_time;
                break;
            case 3040:
                res = R.string.duration_motion;
                break;
            case 3082:
                res = R.string.device_attr_motion_lapse_speed_new;
                break;
            case 2880:
            case 1080:
            case 3071:
            case 3073:
                res = R.string.record_durtion;
                break;
            case 9010:
                language = LocaleHelper.getLanguage(context);
                if (language.equals("zh")) {
                    return "倒计时";
                }
                res = R.string.photo_count_down_new;
                break;
            case 3061:
                res = R.string.set_auto_screen;
                break;
            case 9057:
                res = R.string.device_attr_wind_noise_reduction;
                break;
            case 9056:
                res = R.string.one_key_fast_shooting;
                break;
            case 9055:
                res = R.string.dart_light_strong;
                break;
            case 2062:
                res = R.string.set_lcd;
                break;
            case 2007:
                res = R.string.device_attr_video_recording_switch_new;
                break;
            case 2008:
                res = R.string.set_time_stamp;
                break;
            case 9018:
                res = R.string.device_attr_metering_mode;
                break;
            case 2005:
                res = R.string.device_attr_exposure_compensation;
                break;
            case 2032:
                res = R.string.device_attr_slow_video_codec;
                break;
            case 2022:
                res = R.string.deviceattr_image_stabilization;
                break;
            case 9034:
                res = R.string.rotation_str;
                break;
            case 2067:
                res = R.string.external_mic;
                break;
            case 9015:
                res = R.string.preview_burst_num;
                break;
            case 3007:
                res = R.string.set_auto_off;
                break;
            case 2066:
                res = R.string.filter_new;
                break;
            case 3012:
                res = R.string.set_dvr_version;
                break;
            case 3060:
                res = R.string.anti_flicker;
                break;
            case 3080:
            case 3081:
                res = R.string.set_resolution;
                break;
            case 2003:
                res = R.string.set_loop_rec_time;
                break;
            case 9134:
                res = R.string.device_attr_slow_motion_speed_new;
                break;
            case 2061:
                res = R.string.video_timelapse_inteerval_new;
                break;
            case 2064:
                res = R.string.bitrate;
                break;
            default:
                return "";

        }
        // Every case that reaches this line has set a real resource id; the default case has
        // already returned, so the initial 0 never reaches getString.
        String hhh = context.getString(res);

        return hhh;
    }

    /**
     * Every command gets an icon; commands without a case keep the motion-lapse-speed selector set
     * on the first line.
     */
    public Integer getSettingIcon(String key) {
        Integer res = R.drawable.selector_device_motinon_lapse_speed;
        int cmd = Integer.parseInt(key);
        switch (cmd) {
            case 1002:
                res = R.drawable.selector_device_setting_photo_size;
                break;
            case 1012:
            case 3040:
                res = R.drawable.selector_device_setting_timelapse_interval;
                break;
            case 1060:
                res = R.drawable.selector_device_setting_photo_shutter;
                break;
            case 1009:
                res = R.drawable.selector_device_setting_iso;
                break;
            case 1007:
                res = R.drawable.selector_device_setting_white_balance;
                break;
            case 2002:
                res = R.drawable.selector_device_setting_video_size;
                break;
            case 2880:
            case 1080:
            case 3071:
            case 3073:
                res = R.drawable.selector_device_setting_timelapse_duration;
                break;
            case 9010:
                res = R.drawable.selector_device_setting_delay_time;
                break;
            case 2005:
                res = R.drawable.selector_device_setting_exposure_compensation;
                break;
            case 2066:
                res = R.drawable.selector_device_setting_special_effects;
                break;
            case 9018:
                res = R.drawable.selector_device_setting_metering_mode;
                break;
            case 3080:
            case 3081:
                res = R.drawable.selector_device_setting_video_size;
                break;
            case 9015:
                res = R.drawable.selector_device_setting_burst_number;
                break;
            case 9134:
                res = R.drawable.selector_device_slow_motinon_speed;
                break;
        }
        return res;
    }

    /**
     * Produces the machine value stored in Params. The nine on/off commands give Boolean true only
     * for "ON"; 1012 drops SEC, so 10SEC becomes "10", and 9010 drops S, so 5S becomes "5". Other
     * ids stay as they are and a null id yields an empty string. These nine commands are the ones
     * getSettingType marks as type 202.
     */
    public Object formatParamValue(String key, String value) {
        int cmd = Integer.parseInt(key);
        if (value == null) {
            return "";
        }
        switch (cmd) {
            case 9055:
            case 9056://快拍
            case 9057://消除风噪
            case 9034://旋转
            case 2007://AV录制
            case 2008://时间戳
            case 2022://防抖
            case 2062://屏幕亮度
            case 2067://外接麦克风
                return value.equals("ON");
            case 1012://间隔时间
                return value.replace("SEC", "");
            case 9010:// 倒计时拍照
                return value.replace("S", "");
        }
        return value;
    }

    /**
     * Produces the label shown for an option. OFF, AUTO and INF are translated for every command
     * before the per-command switch. Commands 3040, 1012 and 1060, and 2066 values without a case,
     * break out to the end, where SEC becomes s, so 10SEC shows as 10s.
     */
    public String formatValue(String key, String value) {
        int cmd = Integer.parseInt(key);
        if (value == null) {
            return "";
        }
        if (value.equals("OFF")) {
            return context.getString(com.dalrivio.pro.R.string.close);
        }
        if (value.equals("AUTO")) {
            return context.getString(R.string.device_attr_params_auto);
        }
        if (value.equals("INF")) {
            return context.getString(R.string.unlimited);
        }
        switch (cmd) {
            case 9018:
                switch (value) {
                    case "SPOT":
                        return "SM";
                    case "AIAE":
                        return "AM";
                    case "CENTER":
                        return "CAM";
                }
            case 1006: //锐度
                switch (value) {
                    case "SHARP":
                        return context.getString(R.string.sharpness_1);
                    case "SOFT":
                        return context.getString(R.string.yiban);
                    case "NORMAL":
                        return context.getString(R.string.sharpness_2);
                }
            case 2064:
                switch (value) {
                    case "LOW":
                        return context.getString(R.string.device_attr_params_low);
                    case "MIDDLE":
                        return context.getString(R.string.device_attr_params_medium);
                    case "HIGH":
                        return context.getString(R.string.device_attr_params_high);
                }
            case 2066:
                switch (value) {
                    case "STANDER":
                        return context.getString(R.string.sharpness_2);
                    case "BRIGHT":
                        return context.getString(R.string.vivid);
                    case "NIGHT":
                        return context.getString(R.string.night_view);
                    case "SNOW":
                        return context.getString(R.string.snow_view);
                    case "BW":
                        return context.getString(R.string.black_white);
                    case "RIDER":
                        return context.getString(R.string.rdding);
                    case "UNDERWATER":
                        return context.getString(R.string.diving_mode);
                }
                break;
            case 3040: //间隔时间
            case 1012:
            case 1060://快门 SEC
                break;
            // A value such as 3PIC becomes 3 followed by the burst unit string; a value without
            // PIC is returned unchanged.
            case 9015://连拍数 PIC 照片
                if (value.contains("PIC"))
                    return value.replace("PIC", "") + context.getString(R.string.device_continuous_shooting_unit);
                return value;
            // Known resolution strings are shortened: 1920x1080P60 becomes 1080P60 and
            // 3840x2160P30 becomes 4K30. Unlisted strings pass through unchanged.
            case 2002://分辨率 + 帧率
                switch (value) {
                    case "1280x720P30":
                        value = "720P30";
                        break;
                    case "1280x720P60":
                        value = "720P60";
                        break;
                    case "1280x720P120":
                        value = "720P120";
                        break;
                    case "1920x1080P30":
                        value = "1080P30";
                        break;
                    case "1920x1080P60":
                        value = "1080P60";
                        break;
                    case "1920x1080P120":
                        value = "1080P120";
                        break;
                    case "2560x1440P30":
                        value = "1440P30";
                        break;
                    case "2560x1440P60":
                        value = "1440P60";
                        break;
                    case "2688x1520P30":
                        value = "2.7K30";
                        break;
                    case "3840x2160P30":
                        value = "4K30";
                        break;
                }
                return value;
            default:
                return value;
        }
        if (value.contains("SEC")) {
            return value.replace("SEC", "s");
        }

        return value;
    }

    /**
     * status is an option index taken from findStatusByCmd, and the Params whose key equals it
     * becomes the selection, because getParams keys each option by its menu index. Status "2"
     * selects the option with index 2. With no match or no status, the Params stay null. Enabled
     * depends only on whether the menu listed this command.
     */
    public Setting buildSettingFor(String cmd, String status) {
        String title = getSettingTitle(cmd);
        Params pa = null;
        List<Params> paramsList = paramsByCmd.get(Integer.parseInt(cmd));
        if (paramsList != null) {
            for (int i = 0; i < paramsList.size(); i++) {
                Params params = paramsList.get(i);
                if (params.getKey().equals(status)) {
                    pa = params;
                    break;
                }
            }
        }

        Setting setting = new Setting(title, cmd, pa, 101, getSettingType(cmd));
        setting.setIconRes(getSettingIcon(cmd));
        setting.setEnabled(paramsByCmd.containsKey(Integer.parseInt(cmd)));
        return setting;
    }

    /**
     * Defaults to 201. It gives 202 for the nine on/off commands, 203 for the action commands 3010
     * and 3011, and 204 for the version row 3012; the fixed rows in buildSetting pass the same 203
     * directly.
     */
    public Integer getSettingType(String key) {
        int cmd = Integer.parseInt(key);
        int type = 201;
        switch (cmd) {
            case 9057:
            case 9056:
            case 9055:
                type = 202;
                break;
            case 2007://视频录音
                type = 202;
                break;
            case 2022:
            case 9034:
            case 2067:
            case 2008:
            case 2062://屏幕亮度
                type = 202;
                break;
            case 3011://重置
            case 3010://删除sd卡
                type = 203;
                break;
            case 3012:
                type = 204;
                break;
        }

        return type;
    }

    /**
     * Each group number maps to one command list. An unknown group throws IllegalArgumentException
     * at call time, not through the stream. Every command is resolved by buildSetting and disabled
     * rows are dropped. Because flatMap merges, the list follows completion order, and any single
     * failure fails the whole list.
     */
    @Override
    public Observable<List<Setting>> getSettings(WorkMode mode, int group) {
        List<String> commands;
        switch (group) {
            case 304:
                commands = getDefaultCommands(mode);
                break;
            case 302:
                commands = getExtraCommands(mode);
                break;
            case 303:
                commands = getOtherCommands(mode);
                break;
            case 301:
                commands = getCommandsForMode(mode);
                break;
            default:
                throw new IllegalArgumentException("错误的参数 group  " + group + "  没有这个自定义组的设置");
        }
        return Observable
                .fromIterable(commands)
                .flatMap(s -> buildSettingForCommand(mode, s))
                .filter(t -> t.isEnabled())
                .toList()
                .toObservable();
    }

    /**
     * setParam routes command 3010 here. Status -52 becomes code 2011 before the general check,
     * and any other non-zero status becomes the generic -1 error.
     */
    public Observable<Boolean> checkSdCard() {
        return cameraApi
                .formatSdCard()
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        String status = JsonExtractor.extract(s, "<Status>(.*?)</Status>");
                        int sta = Integer.parseInt(status);
                        if (sta == -52) {
                            throw new ApiException(2011, "SDCARD_NOT_EXIST");
                        }
                        return checkApiSuccess(s);
                    }
                });
    }

    /**
     * Gate inside uploadFirmware. Only Value "1" moves on to the prepare request; "0" gives code
     * 2011 and every other value gives 2010.
     */
    public final ObservableSource<String> checkSdCardReady(String s) throws Exception {
        String value = JsonExtractor.extract(s, "<Value>(.*?)</Value>");
        switch (value) {
            case "1":
                return cameraApi.prepareFirmwareUpload();
            case "0":
                throw new ApiException(2011, "SDCARD_NOT_EXIST");

            default:
                throw new ApiException(2010, "SDCARD_NOT_READY");
        }

    }

    /**
     * The reply to the prepare request is ignored; this step uploads the multipart part.
     */
    public final ObservableSource<String> sendFirmwareFile(MultipartBody.Part part, String s) throws Exception {
        return cameraApi.uploadFirmwareFile(part);
    }

    /**
     * The upload reply is ignored; this starts the update, and checkUpdateResult judges its reply.
     */
    public final ObservableSource<String> fetchFirmwareInfo(String s) throws Exception {
        return cameraApi.startFirmwareUpdate();
    }

    /**
     * The multipart part named fw is built up front from the file with a wildcard media type and
     * the file's own name. The three requests then run strictly one after another.
     */
    public final ObservableSource<String> uploadFirmware(File file) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("*/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("fw", file.getName(), body);
        return cameraApi
                .getSdCardStatus()
                .flatMap(s -> checkSdCardReady(s))
                .flatMap(s -> sendFirmwareFile(part, s))
                .flatMap(s -> fetchFirmwareInfo(s));
    }

    /**
     * Sends the mode's key as an integer. currentMode changes only after a successful reply;
     * checkResponse throws on failure, so a failed switch errors the stream and leaves currentMode
     * as it was.
     */
    @Override
    public Observable<Boolean> setWorkMode(WorkMode workMode) {
        return cameraApi
                .switchMode(Integer.parseInt(workMode.getKey()))
                .map(t -> checkResponse(t))
                .doOnNext(b -> {
                    if (b) {
                        currentMode = workMode;
                    }
                });
    }

    /**
     * Completes at once without emitting and makes no request.
     */
    @Override
    public Observable<Boolean> keepAlive() {
        return Observable.empty();
    }

    /**
     * Fetches the whole menu on every call, whatever cmd is. paramsByCmd is cleared and refilled
     * for all items; each option becomes a Params keyed by its menu index, with a machine value
     * from formatParamValue and a label from formatValue. The list for cmd is returned, or a new
     * empty list when the menu lacks it, after onParamsLoaded has seen it.
     */
    @Override
    public Observable<List<Params>> getParams(WorkMode mode, String cmd) {
        return cameraApi
                .getMenu()
                .map(new Function<MenuModel, List<Params>>() {
                    @Override
                    public List<Params> apply(MenuModel menuModel) throws Exception {
                        List<MenuModel.ItemBean> items = menuModel.getItem();
                        LogHelper.logDebug(getTag(), menuModel.toString());

                        // Clearing first makes commands missing from the new menu disappear from
                        // paramsByCmd, so buildSettingFor then marks their settings disabled.
                        paramsByCmd.clear();
                        for (int i = 0; i < items.size(); i++) {
                            List<Params> params = new ArrayList<>();
                            MenuModel.ItemBean itemBean = items.get(i);
                            int cmd = itemBean.getCmd();
                            MenuModel.MenuListBean menuListBean = itemBean.getMenuList();
                            List<MenuModel.OptionBean> options = menuListBean.getOption();
                            for (int j = 0; j < options.size(); j++) {
                                MenuModel.OptionBean optionBean = options.get(j);
                                String id = optionBean.getId();
                                params.add(new Params(String.valueOf(optionBean.getIndex()),
                                        formatParamValue(String.valueOf(cmd), id),
                                        formatValue(String.valueOf(cmd), id)));
                            }
                            paramsByCmd.put(cmd, params);
                        }
                        List<Params> paramsList = paramsByCmd.get(Integer.parseInt(cmd));
                        if (paramsList == null) {
                            paramsList = new ArrayList<>();
                        }
                        onParamsLoaded(paramsList, mode, cmd);
                        return paramsList;
                    }
                });
    }

    /**
     * Empty hook called from getParams with the freshly built list. It runs inside the map
     * operator, on whichever thread delivered the menu.
     */
    public void onParamsLoaded(List<Params> paramsList, WorkMode mode, String cmd) {
    }

    /**
     * Reloads the menu for fetchSettingOrDefault, then passes the status reply s on unchanged.
     */
    public final ObservableSource<String> resolveParamsB(WorkMode workMode, String cmd, String s) throws Exception {
        return getParams(workMode, cmd)
                .map(t -> resolveValueB(s, t));
    }

    /**
     * Loads the menu for command 9010 on the DELAY_PHOTO path of getWorkModeConfig and hands the
     * status reply t on.
     */
    public final ObservableSource<String> fetchDelayTimeParams(WorkMode workMode, String t) throws Exception {
        return getParams(workMode, String.valueOf(9010))
                .map(s -> resolveValueC(t, s));
    }

    /**
     * Only TIME_LAPSE_PHOTO and DELAY_PHOTO make requests. Each loads the status reply and the
     * menu, picks the selected option of 1012 or 9010, and turns its number into an interval or
     * countdown config. Every other mode gets a default WorkModeConfig without contacting the
     * camera.
     */
    @Override
    public Observable<WorkModeConfig> getWorkModeConfig(WorkMode mode) {
        switch (mode) {
            case TIME_LAPSE_PHOTO: {
                int cmd = 1012;
                return cameraApi
                        .getSettingStatus()
                        .flatMap(new Function<String, ObservableSource<String>>() {
                            @Override
                            public ObservableSource<String> apply(String s) throws Exception {
                                return fetchTimelapseParams(mode, s);
                            }
                        })
                        .map(new Function<String, Setting>() {
                            @Override
                            public Setting apply(String s) throws Exception {
                                s = findStatusByCmd(s, String.valueOf(cmd));
                                return buildSettingFor(String.valueOf(cmd), s);
                            }
                        })
                        .map(s -> buildIntervalConfig(s));
            }
            case DELAY_PHOTO: {
                int cmd = 9010;
                return cameraApi
                        .getSettingStatus()
                        .flatMap(new Function<String, ObservableSource<String>>() {
                            @Override
                            public ObservableSource<String> apply(String s) throws Exception {
                                return fetchDelayTimeParams(mode, s);
                            }
                        })
                        .map(new Function<String, Setting>() {
                            @Override
                            public Setting apply(String s) throws Exception {
                                s = findStatusByCmd(s, String.valueOf(cmd));
                                return buildSettingFor(String.valueOf(cmd), s);
                            }
                        })
                        .map(s -> buildCountDownConfig(s));
            }
            default:
                return Observable.just(new WorkModeConfig());
        }
    }

    /**
     * Loads the menu for command 1012 on the TIME_LAPSE_PHOTO path and hands the status reply t
     * on.
     */
    public final ObservableSource<String> fetchTimelapseParams(WorkMode workMode, String t) throws Exception {
        return getParams(workMode, String.valueOf(1012))
                .map(s -> resolveTimelapseInterval(t, s));
    }

    /**
     * Returns true for Status 0 and otherwise throws; it never returns false. The inner
     * ApiException is caught by the same catch, so a non-zero status, a missing tag and
     * non-numeric text all leave as ApiException code -1 with the cause attached. Callers that
     * want a specific code test the status before calling this.
     */
    public boolean checkApiSuccess(String api2) {
        try {

            String back = JsonExtractor.extract(api2, "<Status>(.*?)</Status>");
            int result = Integer.parseInt(back);
            if (result != 0) {
                throw new ApiException(-1, "api eror");
            }
            return true;
        } catch (Exception e) {
            throw new ApiException(-1, "api eror", e);
        }

    }

    /**
     * Delegates to DeviceHelper with this controller.
     */
    @Override
    public String resolveFirmwareModel(String address) {
        return DeviceHelper.resolveFirmwareModel(this, address);
    }

    /**
     * Must run before any call that reads context or WorkMode keys. It stores the context and
     * gives each mode its display name and the key string the camera uses, "0" to "7". init is
     * called on the WorkMode constants themselves, so these names and keys are shared by every
     * user of WorkMode. It always returns true.
     */
    @Override
    public boolean attach(Context context) {
        this.context = context;

        WorkMode.NORMAL_PHOTO.init(context.getString(R.string.final_photo), "0");
        WorkMode.BURST_PHOTO.init(context.getString(R.string.mode_multi_burst), "7");
        WorkMode.DELAY_PHOTO.init(context.getString(R.string.final_photo_timer), "6");

        // Under zh the time-lapse photo label is a literal instead of the resource.
        String language = LocaleHelper.getLanguage(context);
        String string = context.getString(R.string.final_time_lapse_photo);
        if (language.equals("zh")) {
            string = "间隔拍照";
        }
        WorkMode.TIME_LAPSE_PHOTO.init(string, "1");
        WorkMode.NORMAL_VIDEO.init(context.getString(R.string.final_video), "2");
        WorkMode.SLOW_VIDEO.init(context.getString(R.string.mode_video_slow), "4");
        WorkMode.MOTION_LAPSE_VIDEO.init(context.getString(R.string.mode_video_motion_lapse), "5");
        WorkMode.TIME_LAPSE_VIDEO.init(context.getString(R.string.final_time_lapse_video), "3");
        return true;
    }

    /**
     * Parses a status reply of Cmd and Status elements and pairs them by position, the i-th Cmd
     * with the i-th Status. It refills statusByCmd for every command before returning the one
     * asked for; Cmd 2002 paired with Status 3 stores "2002" mapped to "3". A parse error is
     * printed and leaves the map empty, and an absent command returns null.
     */
    public String findStatusByCmd(String response, String cmd) {
        try {
            statusByCmd.clear();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // refuse DTDs so that no external entity is ever resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // If the parser rejects that feature, entity expansion is turned off instead.
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The reply is turned into UTF-8 bytes before parsing.
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes("utf-8"))));
            NodeList cmds = doc.getElementsByTagName("Cmd");
            NodeList status = doc.getElementsByTagName("Status");
            for (int i = 0; i < cmds.getLength(); i++) {
                statusByCmd.put(cmds.item(i).getTextContent(), status.item(i).getTextContent());
            }
        } catch (IOException | SAXException | ParserConfigurationException e) {
            e.printStackTrace();
        }
        return statusByCmd.get(cmd);
    }

    /**
     * Fixed list of seven modes, video modes first. DELAY_PHOTO is not listed although attach
     * gives it a key.
     */
    @Override
    public Observable<List<WorkMode>> getWorkModes() {
        List<WorkMode> workModes = new ArrayList<>();
        workModes.add(WorkMode.NORMAL_VIDEO);
        workModes.add(WorkMode.TIME_LAPSE_VIDEO);
        workModes.add(WorkMode.MOTION_LAPSE_VIDEO);
        workModes.add(WorkMode.SLOW_VIDEO);
        workModes.add(WorkMode.NORMAL_PHOTO);
        workModes.add(WorkMode.BURST_PHOTO);

        workModes.add(WorkMode.TIME_LAPSE_PHOTO);
        return Observable.just(workModes);
    }

    /**
     * Checks Status, then reads the card Value; handleSdCardStatus turns a ready card into
     * remaining time or shots and turns any other value into an ApiException.
     */
    @Override
    public Observable<String> getFreeSpace(WorkMode mode) {

        return cameraApi.getSdCardStatus()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        return parseValueFromResponse(s);
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String value) throws Exception {
                        return handleSdCardStatus(mode, value);
                    }
                });
    }

    /**
     * Opens the event channel, starts the message server on port 3333 for each reply, and maps
     * every message the server emits to a DeviceEvent.
     */
    @Override
    public Observable<DeviceEvent> observeEvents() {
        return cameraApi
                .openEventChannel()
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception {
                        return openMessageServer(s);
                    }
                })
                .map(t -> parseDeviceEvent(t))
                .skip(0);
    }

    /**
     * Cmd is tested first: 8003 maps to event 3001 whatever the status, and 9153 with Status 1
     * maps to 2002. Otherwise Status decides: 26 gives 2002; 2, 12, 18, 22 and 24 give 2004; -7
     * gives 2012; anything else gives -1. Cmd 9153 with Status 0 yields -1. A message without a
     * numeric Status throws and ends the event stream.
     */
    public static DeviceEvent parseDeviceEvent(String s) throws Exception {
        String cmd = JsonExtractor.extract(s, "<Cmd>(.*?)</Cmd>");
        if (cmd != null && cmd.equals("8003")) {
            return new DeviceEvent(3001);
        }
        String status = JsonExtractor.extract(s, "<Status>(.*?)</Status>");
        if (cmd != null && cmd.equals("9153") && Integer.parseInt(status) == 1) {
            return new DeviceEvent(2002);
        }

        int sta = Integer.parseInt(status);
        switch (sta) {
            case 26:
                return new DeviceEvent(2002);
            case 2:
            case 18:
            case 12:
            case 22:
            case 24:
                LogHelper.logMessage("监听的====" + status);
                return new DeviceEvent(2004);
            case -7:
                return new DeviceEvent(2012);

        }
        return new DeviceEvent(-1);
    }

    /**
     * setParam routes command 3011 here. A successful reset arrives as ApiException 2013 on the
     * error channel, not as a value, so subscribers must treat that code as success. A failed
     * reset also errors, with the generic -1 code from checkApiSuccess.
     */
    public Observable<Boolean> resetDevice() {
        return cameraApi
                .resetToDefault()
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        boolean ok = checkApiSuccess(s);
                        if (ok) {
                            throw new ApiException(2013, "重置成功断开设备连接");
                        }
                        return false;
                    }
                });
    }

    /**
     * Delegates to RxUtils, which reports download progress as Float values.
     */
    @Override
    public Observable<Float> downloadFile(String savePath, File saveFile) {
        return RxUtils.downLoadFileProgree(savePath, saveFile);
    }

    /**
     * Sends command 8880 with 1. Any reply counts as success through acknowledge, so only a failed
     * request makes this stream error.
     */
    @Override
    public Observable<Boolean> release() {
        return cameraApi
                .sendCommand(8880, 1)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        return acknowledge(s);
                    }
                });
    }

    /**
     * Emits the fixed RTSP stream URL after CameraHost.url has processed it, without making a
     * request.
     */
    @Override
    public Observable<String> getLiveUrl() {
        return Observable.just(CameraHost.url("rtsp://192.168.1.254/stream0/svc0"));
    }

    /**
     * Video modes set recording to 0, and TIME_LAPSE_PHOTO sends a capture command. Every other
     * mode emits true without a request.
     */
    @Override
    public Observable<Boolean> stopWork(WorkMode workMode) {
        if (workMode.isVideo()) {
            return cameraApi.setRecording(0)
                    .map(new Function<String, Boolean>() {
                        @Override
                        public Boolean apply(String s) throws Exception {
                            return checkVideoStatus(s);
                        }
                    });
        }
        if (workMode == WorkMode.TIME_LAPSE_PHOTO) {
            return cameraApi.capturePhoto()
                    .map(new Function<String, Boolean>() {
                        @Override
                        public Boolean apply(String s) throws Exception {
                            return checkTimelapseStatus(s);
                        }
                    });
        }
        return Observable.just(true);
    }

    /**
     * Reads the device version, then the firmware record stored for this device's model. With no
     * record it emits false; otherwise the dates that isNewerVersion compares decide. The database
     * query runs inside map, on the thread that delivers the version reply.
     */
    @Override
    public Observable<Boolean> checkUpgrade() {
        return getDeviceInfo()
                .map(new Function<Setting, Boolean>() {
                    @Override
                    public Boolean apply(Setting setting) throws Exception {
                        boolean hadUpdate = false;
                        String deviceVersion = setting.getParams().getDisplayName();
                        String version = "";
                        FirmwareVersionDao mediaDao = LocalDataBase.getDatabase().firmwareVersionDao();
                        FirmwareVersionBean byKey = mediaDao.get(resolveFirmwareModel(getDeviceAddress(DeviceController.this)));
                        if (byKey != null) {
                            version = byKey.getVersion_name();
                            hadUpdate = isNewerVersion(deviceVersion, version);

                        }
                        LogHelper.logMessage("检查更新 服务端版本: " + version + "   相机版本" + deviceVersion + " 需要更新 " + hadUpdate);
                        return hadUpdate;
                    }
                });
    }

    /**
     * Delegates to DeviceHelper with this controller.
     */
    @Override
    public DeviceFeature getCapability() {
        return DeviceHelper.getCapability(this);
    }
}
