/*
 * Adapts one camera model to the CameraDevice interface by turning each call into requests on the
 * shared CameraApi client and mapping the returned result beans into the app's MediaBean, Setting,
 * Params, WorkMode and DeviceEvent types. Each response carries a numeric result code, and
 * checkResult turns any non-zero code into an ApiException so failures travel down the Rx chain as
 * errors. Media listing accumulates into the shared mediaList across paged requests, so
 * getMediaList must start each listing to reset the page bounds and the list. attach must run
 * before any method that reads context, and connectionDevice stops any capture or recording still
 * running before the app uses the camera. Settings, modes and firmware checks translate between
 * device command keys or integer ids and the app's enums in both directions.
 */
package unnamed;

import org.json.JSONObject;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.comparator.MediaBeanDateComparator;
import com.altavan.sportdv.bean.device.DeviceFeature;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.bean.device.workmode.WorkModeConfig;
import com.altavan.sportdv.bean.icatchV77.IcatchV77Battery;
import com.altavan.sportdv.bean.icatchV77.IcatchV77CurrentParam;
import com.altavan.sportdv.bean.icatchV77.IcatchV77Media;
import com.altavan.sportdv.bean.icatchV77.IcatchV77Param;
import com.altavan.sportdv.bean.icatchV77.IcatchV77ResultBean;
import com.altavan.sportdv.bean.icatchV77.IcatchV77SdCard;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.db.entity.FirmwareVersionBean;
import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.sportdv.event.DeviceEvent;
import com.altavan.sportdv.rxjava.RxSocketNew;
import com.altavan.sportdv.rxjava.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds per-session state (context, selected mode, paging bounds and the accumulated media list)
 * in plain mutable fields that the Rx callbacks below read and write.
 */
public class IcatchV77Device implements CameraDevice {
    /**
     * Log tag passed to LogHelper for the firmware upload messages in upgrade.
     */
    public static final String TAG = "dh2";

    public final String baseUrl = CameraHost.url("http://192.168.169.1/");
    /**
     * Local port on which observeEvents starts the socket server that receives the camera's pushed
     * JSON messages.
     */
    public int messagePort = 5000;
    /**
     * Preview stream address handed out unchanged by getLiveUrl; parseMedia builds per-file
     * playback addresses from the same base plus a slash and the file name.
     */
    public String rtspUrl = CameraHost.url("rtsp://192.168.169.1/H264");
    public String model;
    /**
     * Set only by attach; every method that builds labels through getString dereferences it, so
     * attach has to run first.
     */
    public Context context;
    public final CameraApi api = ApiClient.getInstance().getApi();
    /**
     * File index bounds passed to getFileList; getMediaList resets them to 0 and 1000 and
     * loadMediaList advances them while paging.
     */
    public int pageStart = 0;
    public int pageEnd = 1000;
    /**
     * Updated only after a setWorkMode request reports result 0.
     */
    public WorkMode workMode;
    /**
     * Accumulates MediaBean entries across all pages of one listing; every listing observable
     * emits this same instance, so callers hold a live reference that the next getMediaList
     * clears.
     */
    public final List<MediaBean> mediaList = new ArrayList<>();
    public IcatchV77Device(String model){
        this.model = model;
    }

    /**
     * Resets paging and empties mediaList before loading, so repeated calls don't append
     * duplicates of earlier listings.
     */
    @Override
    public Observable<List<MediaBean>> getMediaList() {
        pageStart = 0;
        pageEnd = 1000;
        mediaList.clear();
        return loadMediaList();
    }

    /**
     * Requests the first page with the current bounds, and when the reported total exceeds
     * pageEnd, builds one request per remaining page and runs them in order with concatArray so
     * entries append to mediaList sequentially. For example with a total of 2500: the first page
     * is 0–1000, then the loop yields 1001–2001 and 2002–2500 and stops because 2500 is no longer
     * above pageEnd.
     */
    public final Observable<List<MediaBean>> loadMediaList() {
        return api.getFileList(pageStart, pageEnd)
                .flatMap((Function<IcatchV77ResultBean<List<IcatchV77Media>>, ObservableSource<List<MediaBean>>>) bean -> {
                    // A non-zero result skips parsing and emits whatever mediaList holds, which
                    // after getMediaList is empty, rather than an error.
                    if (bean.getResult() == 0) {
                        parseMedia(bean);
                        if (bean.getTotalCount() <= pageEnd) {
                            // List.sort is available on Android only from API 24 (N), so on older
                            // devices the list stays in the order the camera returned it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mediaList.sort(new MediaBeanDateComparator());
                            }
                            return Observable.just(mediaList);
                        }
                        // Request the remaining files page by page
                        List<Observable<List<MediaBean>>> pages = new ArrayList<>();
                        // Each step moves pageStart just past the previous end and caps pageEnd at
                        // the total, so the last page ends exactly at the total count and the loop
                        // terminates.
                        while (bean.getTotalCount() > pageEnd) {
                            pageStart = pageEnd + 1;
                            pageEnd = Math.min(pageEnd + 1001, bean.getTotalCount());
                            pages.add(loadMediaPage(pageStart, pageEnd));
                        }
                        // toList collects one element per page, each being the same mediaList
                        // reference; the map discards that outer list and emits the sorted
                        // mediaList once after every page has been parsed.
                        return Observable.concatArray(pages.toArray(new Observable[pages.size()])).toList()
                                .toObservable().map(list -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        mediaList.sort(new MediaBeanDateComparator());
                                    }
                                    return mediaList;
                                });
                    }
                    return Observable.just(mediaList);
                });
    }

    /**
     * Fetches one page and appends its files to mediaList through parseMedia, emitting the shared
     * list; loadMediaList uses it for every page after the first.
     */
    public final Observable<List<MediaBean>> loadMediaPage(int start, int end) {
        return api.getFileList(start, end).map(bean -> {
            parseMedia(bean);
            return mediaList;
        });
    }

    /**
     * Flattens the per-folder response into one MediaBean per file, appending to mediaList; the
     * file name as sent by the camera, folder prefix included, is joined to fixed HTTP and RTSP
     * bases to form source, download, thumbnail and playback addresses.
     */
    public final void parseMedia(IcatchV77ResultBean<List<IcatchV77Media>> bean) {
        for (int i = 0; i < bean.getInfo().size(); i++) {
            IcatchV77Media media = bean.getInfo().get(i);
            for (IcatchV77Media.FilesBean file : media.getFiles()) {
                MediaBean mediaBean = new MediaBean();
                // Only the display name drops the fixed leading folder prefix; the addresses keep
                // the full relative path.
                mediaBean.setFileName(file.getName().replace("AKASO/", ""));
                mediaBean.setFolder(media.getFolder());
                mediaBean.setPlaybackUrl(CameraHost.url("rtsp://192.168.169.1/H264/") + file.getName());
                mediaBean.setSourceUrl(CameraHost.url("http://192.168.169.1/") + file.getName());
                mediaBean.setFilePath(CameraHost.url("http://192.168.169.1/") + file.getName());
                mediaBean.setThumbUrl(CameraHost.url("http://192.168.169.1/app/getthumbnail?file=") + file.getName());
                // Case-insensitive check: a name such as supr_0001.mp4 is uppercased to
                // SUPR_0001.MP4 and flagged.
                mediaBean.setSuperSteady(file.getName().toUpperCase(Locale.ROOT).contains("SUPR_"));
                // createtime is in seconds; multiplying by 1000L gives epoch milliseconds, and the
                // long literal keeps the product from overflowing int.
                mediaBean.setDate(file.getCreatetime() * 1000L);
                // The reported size is scaled by 1000, so a reported 2048 is stored as 2048000.
                mediaBean.setSize(file.getSize() * 1000L);
                mediaBean.setDuration(file.getDuration());
                // Only type 2 is marked as video; every other type is marked as not video.
                mediaBean.setVideo(file.getType() == 2);
                mediaList.add(mediaBean);
            }
        }
    }

    @Override
    public Observable<WorkModeConfig> getWorkModeConfig(WorkMode workMode) {
        // No request is made; an empty WorkModeConfig is emitted for every mode.
        return Observable.just(new WorkModeConfig());
    }

    @Override
    public boolean attach(Context context) {
        // Labels the shared WorkMode constants with localized names and command strings; the
        // values live on the enum constants, not on this instance. The command strings match what
        // getModeName returns for the single photo, timelapse photo, timelapse video, motion-lapse
        // and slow ids, and "rec" for plain video.
        this.context = context;
        // Photo
        WorkMode.NORMAL_PHOTO.init(context.getString(R.string.mode_photo_single), "snapshot");
        WorkMode.BURST_PHOTO.init(context.getString(R.string.mode_multi_burst), "snapshot");
        WorkMode.DELAY_PHOTO.init(context.getString(R.string.mode_delay_photo), "snapshot");
        WorkMode.TIME_LAPSE_PHOTO.init(context.getString(R.string.mode_photo_timelapse), "timelapse_shot");
        // Video
        WorkMode.NORMAL_VIDEO.init(context.getString(R.string.mode_video_normal), "rec");
        WorkMode.LOOP_VIDEO.init(context.getString(R.string.mode_video_loop), "rec");
        WorkMode.TIME_LAPSE_VIDEO.init(context.getString(R.string.mode_video_timelapse), "timelapse_rec");
        WorkMode.SLOW_VIDEO.init(context.getString(R.string.mode_video_slow), "slow_move_rec");
        WorkMode.MOTION_LAPSE_VIDEO.init(context.getString(R.string.mode_video_fast_new), "move_timelapse_rec");
        // Always reports success; no request is made here.
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<Boolean> keepAlive() {
        // Completes immediately without emitting, so no periodic keep-alive traffic is sent for
        // this camera.
        return Observable.empty();
    }


    /**
     * 检查升级
     */

    @Override
    public Observable<Boolean> connectionDevice() {
        // Runs three requests in sequence: the firmware check, then the capture state, then the
        // record state. Whenever a state reports value 1, the command name from getModeName for
        // the reported mode is set to "0" before moving on. The firmware check's bean is carried
        // through both stages by map, so the final Boolean reflects only its result code: true for
        // 0, false otherwise.
        return api.checkFirmware().flatMap((Function<IcatchV77ResultBean, ObservableSource<IcatchV77ResultBean>>) icatchV77ResultBean ->
                api.getCaptureState()
                        .flatMap((Function<IcatchV77ResultBean<List<IcatchV77CurrentParam>>,
                                ObservableSource<?>>) captureState -> {
                            if (captureState.getInfo() != null && captureState.getInfo().get(0) != null
                                    && captureState.getInfo().get(0).getValue() == 1) {
                                // The mode field arrives as a string and is parsed to pick the
                                // command name; a non-numeric mode raises NumberFormatException
                                // and errors the whole chain.
                                return api.setParam(getModeName(Integer.parseInt(captureState.getInfo().get(0).getMode())), "0");
                            } else {
                                return Observable.just(true);
                            }
                        })
                        .map((Function<Object, IcatchV77ResultBean>) o -> icatchV77ResultBean)
        ).flatMap((Function<IcatchV77ResultBean, ObservableSource<IcatchV77ResultBean>>) icatchV77ResultBean -> api.getRecordState().flatMap((Function<IcatchV77ResultBean<List<IcatchV77CurrentParam>>, ObservableSource<?>>) recordState -> {
            if (recordState.getInfo() != null && recordState.getInfo().get(0) != null
                    && recordState.getInfo().get(0).getValue() == 1) {
                return api.setParam(getModeName(Integer.parseInt(recordState.getInfo().get(0).getMode())), "0");
            } else {
                return Observable.just(true);
            }
        }).map((Function<Object, IcatchV77ResultBean>) o -> icatchV77ResultBean)).flatMap((Function<IcatchV77ResultBean, ObservableSource<Boolean>>) icatchV77ResultBean -> {
            if(icatchV77ResultBean.getResult() == 0)
                return Observable.just(true);
            else return Observable.just(false);
        });
    }

    @Override
    public Observable<Boolean> upgrade(final File file, String s) {
        // Unzips the downloaded package into a "firmware" directory beside it, uploads the File
        // that ZipUtils.unzip returns, then converts the upload's result code into success or an
        // ApiException.
        return Observable.create((ObservableOnSubscribe<File>) emitter -> {
            try {
                // getParent is the archive's directory, so the extracted content lands next to the
                // zip file.
                String targetPath = new File(file.getParent(), "firmware").getAbsolutePath();
                File result = ZipUtils.unzip(file.getAbsolutePath(), targetPath);
                emitter.onNext(result);
                emitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        }).flatMap((Function<File, ObservableSource<IcatchV77ResultBean>>) firmware -> {
            RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), firmware);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", firmware.getName(), requestBody);
            LogHelper.logWarn(
                    TAG, "B8V77 OTA升级文件==========>" + firmware.getAbsolutePath());
            return api.uploadFirmware(part,
                    firmware.length());
        }).map((Function<IcatchV77ResultBean, Boolean>) v77ResultBean -> {
            LogHelper.logWarn(
                    TAG, "B8V77 OTA升级结果==========>" + v77ResultBean.toString());
            // Codes 1 to 5 each become an ApiException, with code 2011 for result 2 and -1 for the
            // rest; 0 and any other value count as success.
            if (v77ResultBean.getResult() == 1) {
                throw new ApiException(-1, "upload_fail");
            } else if (v77ResultBean.getResult() == 2) {
                throw new ApiException(2011, "请检查SD卡或格式化SD卡");
            } else if (v77ResultBean.getResult() == 3) {
                throw new ApiException(-1, "升级失败");
            } else if (v77ResultBean.getResult() == 4) {
                throw new ApiException(-1, "NO ENOUGH FREE SPACE");
            } else if (v77ResultBean.getResult() == 5) {
                throw new ApiException(-1, "batteryNotEnough");
            } else {
                return true;
            }
        });
    }

    /**
     * Maps a camera mode id to the parameter name used to start or stop it; ids 3 and any unknown
     * id fall to "rec", and getModeCode gives the opposite direction from app mode to id.
     */
    public String getModeName(Integer modeId) {
        switch (modeId) {
            case 1:
                return "snapshot";
            case 2:
                return "timelapse_shot";
            case 4:
                return "timelapse_rec";
            case 8:
                return "DELAY";
            case 5:
                return "move_timelapse_rec";
            case 6:
                return "slow_move_rec";
            case 7:
                return "BURST";
            default:
                return "rec";
        }
    }

    @Override
    public Observable<DeviceEvent> observeEvents() {
        // Queries the version first and starts the local message server only after that request
        // succeeds; each incoming string is parsed as JSON with a msgid and an optional info
        // object and mapped to a DeviceEvent.
        return api.getVersion().flatMap((Function<IcatchV77ResultBean, ObservableSource<String>>) icatchV77ResultBean -> {
                    // 启动 Socket 服务器
                    return RxSocketNew.startMessageServer(messagePort, CameraHost.get("192.168.169.1"));
                })
                .map(s -> {
                    LogHelper.logVerbose(s);
                    // Starting from an empty msgid and event code -1 means malformed JSON or an
                    // unknown msgid still yields an event with code -1 instead of an error.
                    String msgId = "";
                    JSONObject info = null;
                    DeviceEvent event = new DeviceEvent(-1);
                    try {
                        JSONObject json01=new JSONObject(s);
                        msgId = json01.optString("msgid");
                        info = json01.optJSONObject("info");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    switch (msgId) {
                        case "cap": //拍照成功
                            event = new DeviceEvent(2002);
                            break;
                        case "rec": //录像事件
                            // Only a value of 0 produces code 2002; any other rec message falls
                            // through with code -1.
                            if (info != null && info.optInt("value") == 0) {
                                return new DeviceEvent(2002);
                            }
                            break;
                        case "battery": //电池信息变化
                            event = new DeviceEvent(3001);
                            break;
                        case "sd": //SD卡事件
                            // Status 0, 1, 2, 3 and 99 map to codes; any other status, or a
                            // missing info object, leaves code -1.
                            if (info != null) {
                                int status = info.optInt("status");
                                if (status == 1) { //SD卡不存在
                                    event = new DeviceEvent(2010);
                                } else if (status == 2) {  //SD卡已移除
                                    event = new DeviceEvent(2016);
                                } else if (status == 3 || status == 99) {  //SD卡异常
                                    event = new DeviceEvent(2017);
                                } else if (status == 0) {
                                    event = new DeviceEvent(2015);
                                }
                            }
                            break;

                    }
                    // The first event mapped this way is dropped by skip, whatever its code.
                    return event;
                })
                .skip(1);
    }

    /**
     * 工作模式
     */
    @Override
    public Observable<List<WorkMode>> getWorkModes() {
        // Only normal video and single photo are offered here, and getResolutionKeys likewise
        // handles just these two modes.
        List<WorkMode> workModeList = new ArrayList<>();
        workModeList.add(WorkMode.NORMAL_VIDEO);
        workModeList.add(WorkMode.NORMAL_PHOTO);
        return Observable.just(workModeList);
    }

    /**
     * 获取当前工作模式
     *
     * @return Observable 当前工作模式
     */
    @Override
    public Observable<WorkMode> getCurrentWorkMode() {
        // The first info entry's value is the mode id; a missing or empty list, id 3 and unknown
        // ids all map to NORMAL_VIDEO, matching getModeCode's id 3 for that mode.
        return api.getCurrentMode()
                .map((Function<IcatchV77ResultBean<List<IcatchV77CurrentParam>>, WorkMode>) icatchV77ResultBean -> {
                    if (icatchV77ResultBean.getInfo() == null || icatchV77ResultBean.getInfo().isEmpty()) {
                        return WorkMode.NORMAL_VIDEO;
                    }
                    switch (icatchV77ResultBean.getInfo().get(0).getValue()) {
                        case 1:
                            return WorkMode.NORMAL_PHOTO;
                        case 2:
                            return WorkMode.TIME_LAPSE_PHOTO;
                        case 4:
                            return WorkMode.TIME_LAPSE_VIDEO;
                        case 5:
                            return WorkMode.MOTION_LAPSE_VIDEO;
                        case 6:
                            return WorkMode.SLOW_VIDEO;
                        case 7:
                            return WorkMode.BURST_PHOTO;
                        case 8:
                            return WorkMode.DELAY_PHOTO;
                        default:
                            return WorkMode.NORMAL_VIDEO;
                    }
                });
    }

    @Override
    public Observable<Boolean> setWorkMode(WorkMode workMode) {
        // checkResult throws on a non-zero result, so doOnNext only ever sees true and the stored
        // mode changes just when the camera accepted it.
        return api.setMode(getModeCode(workMode))
                .map(this::checkResult)
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            IcatchV77Device.this.workMode = workMode;
                        }
                    }
                });
    }

    /**
     * Translates an app mode to the camera's integer mode id; modes without a case, such as
     * LOOP_VIDEO, fall back to 1, the same id as NORMAL_PHOTO.
     */
    public int getModeCode(WorkMode isPhotoMode) {
        int settingMode;
        switch (isPhotoMode) {
            case NORMAL_VIDEO:
                settingMode = 3;
                break;
            case NORMAL_PHOTO:
                settingMode = 1;
                break;
            case TIME_LAPSE_PHOTO:
                settingMode = 2;
                break;
            case TIME_LAPSE_VIDEO:
                settingMode = 4;
                break;
            case MOTION_LAPSE_VIDEO:
                settingMode = 5;
                break;
            case SLOW_VIDEO:
                settingMode = 6;
                break;
            case BURST_PHOTO:
                settingMode = 7;
                break;
            case DELAY_PHOTO:
                settingMode = 8;
                break;
            default:
                settingMode = 1;
                break;
        }
        return settingMode;
    }

    @Override
    public Observable<Boolean> startWork(WorkMode workMode) {
        // getFreeSpace runs first and throws for the card states it rejects, so no start command
        // is sent in those cases; its returned text is ignored here. If the record state reports
        // 1, that recording is stopped, then the mode's key is set to "1" and checkResult turns a
        // non-zero result into an error.
        return getFreeSpace(workMode)
                .flatMap((Function<String, ObservableSource<Object>>) s -> {
                    // For video the stop command reuses the target mode's own key, while for photo
                    // it derives the key from the mode id the camera reports.
                    if (workMode.isVideo()) {
                        return api.getRecordState()
                                .flatMap(icatchV77ResultBean -> {
                                    if (icatchV77ResultBean.getInfo() != null
                                            && icatchV77ResultBean.getInfo().get(0) != null && icatchV77ResultBean.getInfo().get(0).getValue() == 1) {
                                        return api.setParam(workMode.getKey(), "0");
                                    } else {
                                        return Observable.just(true);
                                    }
                                });
                    } else {
                        return api.getRecordState()
                                .flatMap(icatchV77ResultBean -> {
                                    if (icatchV77ResultBean.getInfo() != null
                                            && icatchV77ResultBean.getInfo().get(0) != null
                                            && icatchV77ResultBean.getInfo().get(0).getValue() == 1) {
                                        return api.setParam(getModeName(Integer.parseInt(icatchV77ResultBean.getInfo().get(0).getMode())), "0");
                                    } else {
                                        return Observable.just(true);
                                    }
                                });
                    }
                })
                .flatMap(o -> api.setParam(workMode.getKey(), "1")
                        .map(this::checkResult));
    }

    @Override
    public Observable<Boolean> stopWork(WorkMode workMode) {
        // Video modes consult the record state and photo modes the capture state; a stop request
        // is sent only when the state value is 1, otherwise true is emitted without any request.
        if (workMode.isVideo()) {
            return api.getRecordState()
                    .flatMap(new Function<IcatchV77ResultBean<List<IcatchV77CurrentParam>>, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(IcatchV77ResultBean<List<IcatchV77CurrentParam>> icatchV77ResultBean) throws Exception {
                            if (icatchV77ResultBean.getInfo() == null || icatchV77ResultBean.getInfo().get(0) == null
                                    || icatchV77ResultBean.getInfo().get(0).getValue() != 1) {
                                return Observable.just(true);
                            }
                            return api.setParam(workMode.getKey(), "0").map(IcatchV77Device.this::checkResult);
                        }
                    });
        } else {
            return api.getCaptureState()
                    .flatMap(new Function<IcatchV77ResultBean<List<IcatchV77CurrentParam>>, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(IcatchV77ResultBean<List<IcatchV77CurrentParam>> icatchV77ResultBean) throws Exception {
                            if (icatchV77ResultBean.getInfo() == null || icatchV77ResultBean.getInfo().get(0) == null
                                    || icatchV77ResultBean.getInfo().get(0).getValue() != 1) {
                                return Observable.just(true);
                            }
                            return api.setParam(workMode.getKey(), "0").map(IcatchV77Device.this::checkResult);
                        }
                    });
        }
    }

    /**
     * 设置
     */
    @Override
    public Observable<Boolean> setParam(WorkMode workMode, String key, String value) {
        // Formatting is preceded by an SD status check: status 1 and 2 raise ApiException 2011 and
        // 2016 and skip the format request, while any other status proceeds to formatSdCard.
        if (key.equals("ATTR_FORMAT_SDCARD")) {
            return api.getSdCardInfo()
                    .flatMap(new Function<IcatchV77ResultBean<IcatchV77SdCard>, ObservableSource<IcatchV77ResultBean>>() {
                        @Override
                        public ObservableSource<IcatchV77ResultBean> apply(IcatchV77ResultBean<IcatchV77SdCard> icatchV77ResultBean) throws Exception {
                            int status = icatchV77ResultBean.getInfo().getStatus();
                            if (status == 1) {
                                throw new ApiException(2011, "SDCARD_NOT_EXIST");
                            } else if (status == 2) {
                                throw new ApiException(2016, "SDCARD_REMOVE");
                            } else {
                                return api.formatSdCard();
                            }
                        }
                    }).map(this::checkResult);
        }
        // Every other key is sent as-is with its string value; the workMode argument does not
        // change the request.
        return api.setParam(key, value).map(this::checkResult);
    }


    @Override
    public Observable<Setting> getBattery() {
        return api.getBattery()
                .map(new Function<IcatchV77ResultBean<IcatchV77Battery>, Setting>() {
                    @Override
                    public Setting apply(IcatchV77ResultBean<IcatchV77Battery> icatchV77ResultBean) throws Exception {
                        // Non-zero results become an ApiException. While charge is non-zero the
                        // value is fixed at 255 instead of the reported capacity, so charge 1 with
                        // capacity 80 yields 255, and charge 0 with capacity 80 yields 80.
                        if (icatchV77ResultBean.getResult() == 0) {
                            int value = 255;
                            if (icatchV77ResultBean.getInfo().getCharge() == 0) {
                                value = icatchV77ResultBean.getInfo().getCapacity();
                            }
                            Params powerParams = new Params("ATTR_BATTERY", value, "ATTR_BATTERY");
                            // 103 and 204 are passed as the Setting's type codes, the same pair
                            // getDeviceInfo uses.
                            return new Setting(context.getString(R.string.set_battery_show), "ATTR_BATTERY", powerParams,
                                    103, 204);
                        } else {
                            throw new ApiException(-1, "apierror");
                        }
                    }
                });


    }

    @Override
    public Observable<String> getFreeSpace(WorkMode workMode) {
        // Checks the result code, then rejects card states with distinct ApiException codes before
        // reading the remaining capacity; status 0 or any unlisted status passes through.
        return api.getSdCardInfo()
                .map(new Function<IcatchV77ResultBean<IcatchV77SdCard>, String>() {
                    @Override
                    public String apply(IcatchV77ResultBean<IcatchV77SdCard> icatchV77ResultBean) throws Exception {
                        checkResult(icatchV77ResultBean);
                        int status = icatchV77ResultBean.getInfo().getStatus();
                        if (status == 1) {
                            throw new ApiException(2011, "SDCARD_NOT_EXIST");
                        } else if (status == 2) {
                            throw new ApiException(2016, "SDCARD_REMOVE");
                        } else if (status == 3 || status == 99 || status == 12 || status == 13) {
                            throw new ApiException(2017, "SDCARD_EXCEPTION");
                        } else if (status == 11) {
                            throw new ApiException(2014, "SDCARD_LOW_SPEED");
                        } else if (status == 4) {
                            throw new ApiException(2012, "SDCARD_FULL");
                        }
                        String time = "";
                        try {
                            if (workMode.isVideo()) {
                                // Remaining video time is parsed from a string and formatted by
                                // TimeFormatter; a formatted "00:00" is raised to "00:01", so a
                                // card that passed the checks above never shows zero time.
                                time = TimeFormatter.formatDuration(Integer.parseInt(icatchV77ResultBean.getInfo().getRemaining_video_time()));
                                if (time.equals("00:00")) {
                                    time = "00:01";
                                }
                            } else {
                                // For photo modes the remaining count is returned as the camera's
                                // raw string.
                                time = icatchV77ResultBean.getInfo().getRemaining_photo_number();
                            }
                        } catch (Exception e) {
                            // A parse failure or missing field leaves time empty, so callers get
                            // "" rather than an error.
                            e.printStackTrace();
                        }
                        return time;
                    }
                });


    }


    /**
     * Builds one Setting from a parameter's item list and current index; the chosen item supplies
     * both the raw value from getValue and the localized hint from getDisplayValue, and the index
     * as text becomes the Params id.
     */
    public Setting buildSetting(String key, IcatchV77Param icatchV77Param) {
        if (TextUtils.isEmpty(key)) {
            return new Setting(key);
        }
        // An index outside the item list, a null list or any other failure is caught and yields a
        // bare Setting(key), so one bad parameter does not fail the stream.
        try {
            List<String> items = icatchV77Param.getItems();
            int index = icatchV77Param.getCur_index();
            Object value = getValue(key, items.get(index));
            String hint = getDisplayValue(key, items.get(index));
            Params params = new Params(String.valueOf(index), value, hint);
            int settingType = getSettingType(key);
            Setting setting = new Setting(getSettingName(key), key, params, settingType);
            setting.setIconRes(getIconRes(key));
            // Enabled only when the camera reports enable 1; getSettings filters out settings that
            // are not enabled.
            setting.setEnabled(icatchV77Param.getEnable() == 1);
            return setting;
        } catch (Exception e) {
            e.printStackTrace();
            return new Setting(key);
        }
    }

    @Override
    public Observable<String> getLiveUrl() {
        return Observable.just(rtspUrl);
    }

    @Override
    public DeviceFeature getCapability() {
        return DeviceHelper.getCapability(this);
    }

    @Override
    public Observable<List<Params>> getParams(WorkMode workMode,String key) {
        // Produces one option per item, pairing items and index entries by position, so the index
        // list must be at least as long as items; an option is grayed when its index appears in
        // items_disable. A null or empty info yields an empty list.
        return api.getParam(key).map(icatchV77ResultBean -> {
            checkResult(icatchV77ResultBean);
            List<Params> paramsList = new ArrayList<>();
            if (icatchV77ResultBean.getInfo() != null && !icatchV77ResultBean.getInfo().isEmpty()) {
                IcatchV77Param param = icatchV77ResultBean.getInfo().get(0);
                for (int i = 0; i < param.getItems().size(); i++) {
                    String itemsName = param.getItems().get(i);
                    Object value = getValue(key, itemsName);
                    String hint = getDisplayValue(key, itemsName);
                    Params params = new Params(param.getIndex().get(i).toString(), value, hint);
                    if (param.getItems_disable() != null) {
                        params.setWhetherToGray(param.getItems_disable().contains(param.getIndex().get(i)));
                    }
                    paramsList.add(params);
                }
            }
            return paramsList;
        });
    }

    @Override
    public Observable<Boolean> syncTime() {
        // Phone local time as 14 digits; Locale.US keeps the digits from being localized.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return api.setTime(time).map(icatchV77ResultBean -> checkResult(icatchV77ResultBean));
    }

    @Override
    public Observable<Setting> getDeviceInfo() {
        // The firmware version comes from otaver; a missing info object is caught and leaves an
        // empty version. checkUpgrade reads the version back from this Setting's Params.
        return api.getVersion().map(icatchV77ResultBean -> {
            checkResult(icatchV77ResultBean);
            String version = "";
            try {
                version = icatchV77ResultBean.getInfo().getOtaver();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new Setting(context.getString(R.string.set_dvr_version), "ATTR_VERSION_NAME", new Params(version), 103, 204);
        });
    }
    /**
     * 查询文件
     */
    @Override
    public Observable delete(final List<MediaBean> list) {
        return DeviceHelper.delete(this, list);
    }

    @Override
    public Observable<Float> downloadFile(String source,File target) {
        // Download progress is emitted as Float values by RxUtils; the CameraApi client is not
        // used for the transfer.
        return RxUtils.downLoadFileProgree(source, target);
    }

    @Override
    public Observable<MediaBean> loadDurations(List<MediaBean> mediaBeans) {
        // For each bean a getMediaInfo request is made and its result discarded; the bean is
        // emitted unchanged once that request responds. flatMap does not keep input order, so
        // beans may arrive in a different order than given.
        return Observable.fromIterable(mediaBeans)
                .flatMap(new Function<MediaBean, ObservableSource<MediaBean>>() {
                    @Override
                    public ObservableSource<MediaBean> apply(MediaBean mediaBean) throws Exception {
                        return api.getMediaInfo(mediaBean.getFileName())
                                .map(result -> mediaBean);
                    }
                });
    }

    /**
     * Only the osd key turns into a Boolean, true for "on"; other keys keep the item string, and a
     * null item becomes "".
     */
    public Object getValue(String key, String itemsName) {
        if (itemsName == null) {
            return "";
        }
        switch (key) {
            case "osd":
                return itemsName.equals("on");
            default:
                return itemsName;

        }
    }

    /**
     * Localizes only off, on and auto in either capitalization; any other value, such as a
     * resolution string, is shown as received. The key argument is not consulted.
     */
    public String getDisplayValue(String key, String value) {
        if (value == null) {
            return "";
        }
        switch (value) {
            case "off":
                return context.getString(R.string.device_attr_params_off);
            case "auto":
            case "Auto":
                return context.getString(R.string.device_attr_params_auto);
            case "on":
                return context.getString(R.string.device_attr_params_on);
            default:
                return value;
        }
    }

    /**
     * Type codes per key: 203 for SD format, 202 for the osd toggle, 204 for device info and 201
     * otherwise; getSetting and getDeviceInfo pass the same 203 and 204.
     */
    private Integer getSettingType(String key) {
        switch (key) {
            case "ATTR_FORMAT_SDCARD":
                return 203;
            case "osd":
                return 202;
            case "ATTR_DEVICE_INFO":
                return 204;
            default:
                return 201;

        }
    }

    /**
     * Keys without a case get an empty name.
     */
    public String getSettingName(String key) {
        switch (key) {
            case "image_size":
                return context.getString(R.string.set_photo_pixel);
            case "rec_resolution":
                return context.getString(R.string.set_resolution);
            case "continue_shot":
                return context.getString(R.string.preview_burst_num);
            case "osd":
                return context.getString(R.string.set_time_stamp);
            default:
                return "";
        }
    }

    /**
     * Keys without a case reuse the video size icon.
     */
    private Integer getIconRes(String key) {
        switch (key) {
            case "image_size":
                return R.drawable.selector_device_setting_photo_size;
            case "rec_resolution":
                return R.drawable.selector_device_setting_video_size;
            case "continue_shot":
                return R.drawable.selector_device_setting_burst_number;
            default:
                return R.drawable.selector_device_setting_video_size;
        }
    }

    @Override
    public String resolveFirmwareModel(String key) {
        return DeviceHelper.resolveFirmwareModel(this, key);
    }

    /**
     * getSettings resolves groups 302 to 304 through this list and the custom and burst lists,
     * which are all empty, so those groups produce empty setting lists.
     */
    public List<String> getEmptyKeys(WorkMode workMode) {
        return new ArrayList<>();
    }

    /**
     * Only the two offered modes have a resolution key; other modes return an empty list.
     */
    public List<String> getResolutionKeys(WorkMode workMode) {
        List<String> keys = new ArrayList<>();
        switch (workMode) {
            case NORMAL_VIDEO:
                keys.add("rec_resolution");
                break;
            case NORMAL_PHOTO:
                keys.add("image_size");
                break;
            default:
        }
        return keys;
    }

    public List<String> getCustomKeys(WorkMode workMode) {
        return new ArrayList<>();
    }

    public List<String> getBurstKeys(WorkMode workMode) {
        return new ArrayList<>();
    }

    /**
     * Device info and SD format are answered without a getParam request, format as a static action
     * Setting with type 203. Other keys read the first parameter in the response, so an empty info
     * list makes get(0) throw and errors this setting's stream.
     */
    public Observable<Setting> getSetting(WorkMode workMode, String key) {
        if (key.equals("ATTR_DEVICE_INFO")) {
            return getDeviceInfo();
        }
        if (key.equals("ATTR_FORMAT_SDCARD")) {
            Params power = new Params(key, key, context.getString(R.string.set_do_reset_sd));
            return Observable.just(new Setting(context.getString(R.string.set_reset_sd), "ATTR_FORMAT_SDCARD", power, 103, 203));
        }
        return api.getParam(key)
                .map((Function<IcatchV77ResultBean<List<IcatchV77Param>>, Setting>) icatchV77ResultBean -> {
                    checkResult(icatchV77ResultBean);
                    return buildSetting(key, icatchV77ResultBean.getInfo().get(0));
                });
    }

    @Override
    public Observable<List<Setting>> getSettings(WorkMode workMode, int group) {
        List<String> keyList;
        // An unknown group throws IllegalArgumentException directly from this call, before any
        // Observable is returned, not as an Rx error.
        switch (group) {
            case 301:
                keyList = getResolutionKeys(workMode);
                break;
            case 302:
                keyList = getBurstKeys(workMode);
                break;
            case 303:
                keyList = getCustomKeys(workMode);
                break;
            case 304:
                keyList = getEmptyKeys(workMode);
                break;
            default:
                throw new IllegalArgumentException("错误的参数 group  " + group + "  没有这个自定义组的设置");
        }
        // Settings are fetched with flatMap, so their order in the result may differ from keyList;
        // disabled ones are dropped before collection, and an error from any one getSetting fails
        // the whole list.
        return Observable.fromIterable(keyList)
                .flatMap((Function<String, ObservableSource<Setting>>) s -> getSetting(workMode,s))
                .filter(Setting::isEnabled)
                .toList()
                .toObservable();
    }

    @Override
    public Observable<Boolean> checkUpgrade() {
        // Compares the camera's reported version with the version stored in the local database for
        // this model; the database lookup runs inside map, on whichever thread delivers
        // getDeviceInfo's result.
        return getDeviceInfo()
                .map(new Function<Setting, Boolean>() {
                    @Override
                    public Boolean apply(Setting setting) throws Exception {
                        // 当前相机端显示的版本
                        String currentVersion = setting.getParams().getDisplayName();
                        FirmwareVersionDao firmwareVersionDao = LocalDataBase.getDatabase().firmwareVersionDao();
                        // The stored server version is looked up by resolveFirmwareModel(model); when
                        // no row exists, no update is reported.
                        FirmwareVersionBean firmwareVersionBean = firmwareVersionDao.get(resolveFirmwareModel(model));
                        // 服务器上获取的版本
                        String newVersion;
                        boolean hasUpdate;
                        if (firmwareVersionBean != null) {
                            newVersion = firmwareVersionBean.getVersion_name();
                            hasUpdate = isNewerVersion(currentVersion, newVersion);
                        } else {
                            hasUpdate = false;
                            newVersion = "";
                        }
                        LogHelper.logVerbose("检查更新 " +
                                "服务端版本: " + newVersion +
                                "   相机版本" + currentVersion +
                                " 需要更新 " + hasUpdate);
                        return hasUpdate;
                    }
                });
    }

    /**
     * Returns true only for result 0. A non-zero code throws ApiException(-1), and the catch wraps
     * any exception from the block, including a null bean or that ApiException itself, since it is
     * unchecked, into another ApiException(-1) with the cause attached.
     */
    public boolean checkResult(IcatchV77ResultBean icatchV77ResultBean) {
        try {
            if (icatchV77ResultBean.getResult() == 0) {
                return true;
            } else {
                throw new ApiException(-1, "api eror");
            }
        } catch (Exception e) {
            throw new ApiException(-1, "api eror", e);
        }
    }

    /**
     * Versions are compared by a date stamp and a decimal sub-version taken from the first match
     * of D...V: the text between that D and the next V is parsed as yyyyMMdd and the rest to the
     * end as a float. A later date wins; equal dates compare the floats.
     */
    public boolean isNewerVersion(String currentVersion, String newVersion) {
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Pattern datePattern = Pattern.compile("D(.*?)V(.*?)$");
        try {
            long oldDateStamp = 0;
            float oldSubVersion = 0;
            // A string without that shape leaves the stamp and sub-version at 0, so any matching
            // new version then counts as newer.
            Matcher matcher = datePattern.matcher(currentVersion);
            while (matcher.find()) {
                String dateString = matcher.group(1);
                long dateStampOM = sdf.parse(dateString).getTime();
                oldDateStamp = dateStampOM;
                String subString = matcher.group(2);
                // Float parsing drops trailing zeros: V1.10 parses as 1.1, which is lower than
                // V1.2.
                float oldSubVersion01 = Float.parseFloat(subString);
                oldSubVersion = oldSubVersion01;
            }
            LogHelper.logWarn("oldDateStamp " + oldDateStamp);
            LogHelper.logWarn("oldSubVersion " + oldSubVersion);

            long newDatestamp = 0;
            float newSubVersion = 0;
            matcher = datePattern.matcher(newVersion);
            while (matcher.find()) {
                String dateStr = matcher.group(1);
                long dateStampOM = sdf.parse(dateStr).getTime();
                newDatestamp = dateStampOM;
                String subString = matcher.group(2);
                float oldSubVersion01 = Float.parseFloat(subString);
                newSubVersion = oldSubVersion01;
            }
            LogHelper.logWarn("newDateStamp " + newDatestamp);
            LogHelper.logWarn("newSubVersion " + newSubVersion);
            if (newDatestamp > oldDateStamp) {
                return true;
            } else if (newDatestamp == oldDateStamp && newSubVersion > oldSubVersion) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // A date or number that fails to parse makes the whole comparison report no update.
            e.printStackTrace();
            return false;
        }
    }
}
