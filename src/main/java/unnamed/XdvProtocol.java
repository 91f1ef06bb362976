/*
 * Drives a camera over the RPToolUtil IOCtrl channel, turning each command into an RxJava
 * Observable that sends one message through RxXdvMsg and decodes the matching reply type. The
 * connection path runs from connectionDevice through processSearchResponse, which builds and
 * registers the RPDevice whose sid the commands read, and then to loadSettings, which fills
 * settingIds and settingValues from two XML responses fetched through ApiClient. attach must run
 * before parseCurrentMode, getSetting or observeEvents, because it fills workModes.
 * getCurrentWorkMode sets the currentMode that observeEvents switches on. Media listing waits for
 * the device database download and then maps each RPFile to a MediaBean, while subclasses supply
 * setting names, types, icons and raw values, and store parameter lists.
 */
package unnamed;

import com.blankj.utilcode.util.FileUtils;
import android.content.Context;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.PathUtils;
import com.rp.api.Packet;
import com.rp.api.RPIOCtrlDefs;
import com.rp.api.RPToolUtil;
import com.rp.rpdltool.RPDLToolInfoListener;
import com.rp.rpfiledatapool.model.RPFile;
import com.rp.rptool.model.IOCtrlMessage;
import com.rp.rptool.model.IOCtrlReturnMsg;
import com.rp.rptool.model.RPDevice;
import com.rp.rptool.model.SettingKeys;
import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.device.DeviceFeature;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.sportdv.event.DeviceEvent;
import com.altavan.sportdv.rxjava.RxMediaMetadataRetriever;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.xdvlib.CCGlobal;
import com.altavan.xdvlib.RxXdvMsg;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class XdvProtocol implements CameraDevice {
    /**
     * Application context taken from SportApplication in the constructor; destroy sets it back to
     * null.
     */
    public Context appContext;
    /**
     * Mode last decoded by parseCurrentMode; null until then, or when the device reports an id
     * that is not a key of workModes. observeEvents switches on it.
     */
    public WorkMode currentMode;
    /**
     * Raw mode id from the last parseCurrentMode reply; getSetting looks it up in workModes while
     * building its diagnostic text, so it has to be a key there.
     */
    public int dvMode = 0;
    public final Map<String, List<String>> settingValues = new HashMap<>(); // 各设置项的选项
    public final Map<String, List<String>> settingIds = new HashMap<>(); // 各设置列表包含的设置项
    /**
     * Event types observeEvents subscribes to; 1635 and 1633 are the same numbers as the reply
     * types startWork waits for.
     */
    public int[] eventTypes = {1638, 1635, 1633};
    /**
     * Device mode id to WorkMode, built by attach; null before attach has run.
     */
    public HashMap<Integer, WorkMode> workModes;
    /**
     * Context given to attach; getDeviceInfo reads its version label through it.
     */
    public Context context;
    public String deviceUid;
    public final RxXdvMsg xdvMsg;

    /**
     * Sets the shared MAIN_DIR to an xdv folder under the external-first cache path before
     * initialising RPToolUtil, since initFileDataPool later uses MAIN_DIR as its local directory;
     * initApp receives the application context before initTool runs.
     */
    public XdvProtocol(String uid) {
        deviceUid = uid;
        this.appContext = SportApplication.getInstance();
        CCGlobal.MAIN_DIR = PathUtils.getCachePathExternalFirst() + "/xdv";
        RPToolUtil.getInstance().initApp(appContext);
        RPToolUtil.getInstance().initTool();
        xdvMsg = RxXdvMsg.getInstance();
        LogHelper.logVerbose("XdvPrptocol", "initTool");
    }

    /**
     * Decodes the mode-status reply, stores the raw id in dvMode and the matching WorkMode in
     * currentMode, and returns that WorkMode. workModes must already be filled by attach; an id
     * missing from the map yields null. getCurrentWorkMode uses this as its mapper.
     */
    public final WorkMode parseCurrentMode(IOCtrlReturnMsg msg) throws Exception {
        RPIOCtrlDefs.AW_V5TP_NowModeStatusResp modeResp = new RPIOCtrlDefs.AW_V5TP_NowModeStatusResp(msg.getData());
        dvMode = modeResp.mode;
        currentMode = workModes.get(modeResp.mode);
        LogHelper.logVerbose("XdvPrptocol", "当前模式 mode :" + dvMode + "  msg" + msg.toString() + "   工作模式:" + currentMode);
        return currentMode;
    }

    /**
     * Handles a search reply inside connectionDevice's inner Observable. Failures are reported
     * through emitter.onError, but success emits nothing: it registers the device and asks
     * RPToolUtil to connect, and the later connect-success event is what produces the Boolean.
     */
    public final void processSearchResponse(ObservableEmitter<Boolean> emitter, IOCtrlReturnMsg returnMsg) {
        // A negative sid marks a search that timed out.
        if (returnMsg.getSid() <= -1) {
            if (!emitter.isDisposed())
                emitter.onError(new Throwable("respSearchDevice() overtime!"));
            return;
        }
        // Number of whole LanSearchInfo records in the payload; integer division, so a payload
        // shorter than one record gives 0 and fails. Only the first record, at offset 0, is used
        // below.
        int searchNum = returnMsg.getLen() / RPIOCtrlDefs.LanSearchInfo.getTotalSize();
        if (searchNum == 0) {
            if (!emitter.isDisposed())
                emitter.onError(new Throwable("respSearchDevice() returnMsg to num == 0!"));
            return;
        }

        RPIOCtrlDefs.LanSearchInfo info = new RPIOCtrlDefs.LanSearchInfo(returnMsg.getData(), 0);
        LogHelper.logVerbose("XdvPrptocol", "respSearchDevice() info = " + info);


        String uid = "";
        try {
            // trim strips leading and trailing characters up to space, NUL included, so a UID
            // field holding only such characters ends empty and is rejected below.
            uid = new String(info.UID, "UTF-8").trim();
            LogHelper.logVerbose("XdvPrptocol", "******* uid = " + uid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            emitter.onError(new Throwable("uid 2 String error"));
            return;
        }
        if (uid == null || "".equals(uid)) {
            emitter.onError(new Throwable("uid null error"));
            return;
        }
        // Build files and the file-data pool are fetched as soon as a device is found, before the
        // connect request goes out.
        RPToolUtil.getInstance().downloadBuildFile();
        RPToolUtil.getInstance().downloadBuildFileForTP();
        // Points the file-data pool at the device's database file and at MAIN_DIR; getMediaList
        // repeats the same call on each subscription.
        RPToolUtil.getInstance().initFileDataPool(CameraHost.url("http://192.168.10.1:8082/tmp/data/.data/sqlite/sunxi.db"), CCGlobal.MAIN_DIR);

        String ip = "";
        try {
            // A failed IP decode is only printed; the device is then created with an empty IP.
            ip = new String(info.IP, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The RPDevice stored below is the one read by every getDevice() and getDeviceSid() call
        // in this class, so the commands depend on this method having run.
        final RPDevice device = new RPDevice(uid, "12345", -1, ip, -1);
        device.setProducttype("Dv-Tp");
        device.setCustomizetype("V3H-3");
        device.setSid(returnMsg.getSid());

        RPToolUtil.getInstance().setDevice(device);

        LogHelper.logVerbose("XdvPrptocol", " sendConnectDevice ");

        // The outcome of this request arrives as event 12289 or 12290, which connectionDevice
        // handles.
        RPToolUtil.getInstance().sendConnectDevice(device.getUid(), device.getPassword());

    }

    public void setContext(Context context) {
        this.context = context;
    }

    /*********************  设备属性  **********************/
    @Override
    public Observable<Setting> getDeviceInfo() {
        // Reads the device info text over HTTP and takes the first softwareversion="..." value
        // with a non-greedy regex, so softwareversion="X" yields X. The label comes from context,
        // so attach must have run first.
        return ApiClient.getInstance().getApi().getDeviceInfo()
                .map(s -> {
                    String version = JsonExtractor.extractFirstGroup(s, "softwareversion=\"(.*?)\"");
                    return new Setting(context.getString(R.string.set_dvr_version), "ATTR_VERSION_NAME", new Params(version), 103, 204);
                })
                .subscribeOn(Schedulers.io());
    }

    public Observable<Setting> getSdCardSetting() {
        // Command 1607 with value 1; reply 1608 is decoded as AW_cdr_tf_capacity.
        IOCtrlMessage message = new IOCtrlMessage(RPToolUtil.getInstance().getDevice().getSid(), 1607, RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(1), RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
        return xdvMsg.sendIOCtrlMsgToDevs(message, 1608)
                .map(returnMsg -> {
                    RPIOCtrlDefs.AW_cdr_tf_capacity spaceResp = new RPIOCtrlDefs.AW_cdr_tf_capacity(returnMsg.getData());
                    // Caches free and total size on the RPDevice; startWork calls this method and
                    // then checks these cached values.
                    RPToolUtil.getInstance().getDevice().setSize_left(spaceResp.free_space);
                    RPToolUtil.getInstance().getDevice().setSize_total(spaceResp.capacity);
                    // Integer division by 1024 truncates: free_space 1500 shows as 1GB, and
                    // anything under 1024 shows as 0GB.
                    return new Setting(getString(R.string.set_sd_show), "ATTR_SDCARD_STATUS", new Params(spaceResp.free_space / 1024 + "GB"), 103, 204);
                });
    }

    @Override
    public Observable<Setting> getBattery() {
        // Same 1636/1637 mode-status exchange as getCurrentWorkMode; only the battery field is
        // used here.
        IOCtrlMessage modeStatusMessage = new IOCtrlMessage(RPToolUtil.getInstance().getDeviceSid(), 1636, null, 0);
        return xdvMsg.sendIOCtrlMsgToDevs(modeStatusMessage, 1637)
                .map(msg -> {
                    RPIOCtrlDefs.AW_V5TP_NowModeStatusResp respData = new RPIOCtrlDefs.AW_V5TP_NowModeStatusResp(msg.getData());
                    int battery = respData.battery;
                    // A negative battery reading is reported as 255, e.g. -1 becomes 255.
                    if (battery <= -1) battery = 255;
                    return new Setting(getString(R.string.set_battery_show), "ATTR_BATTERY", new Params("ATTR_BATTERY", battery, String.valueOf(battery)), 103, 204);
                });
    }

    /**
     * 获取所有设置 项
     *
     * @return 所有设置项
     */
    public Observable<int[]> getSystemSettings() {
        // Asks for mode configuration 8 with command 1619 (reply 1620); the reply is decoded
        // exactly as in getModeConfig.
        IOCtrlMessage message = new IOCtrlMessage(RPToolUtil.getInstance().getDeviceSid(), 1619, RPIOCtrlDefs.AW_V5TP_GetModeCfgData_cmd.combindContent(8), RPIOCtrlDefs.AW_V5TP_GetModeCfgData_cmd.getTotalSize());
        return xdvMsg.sendIOCtrlMsgToDevs(message, 1620).map(returnMsg -> {
            RPIOCtrlDefs.AW_V5TP_ModeCfgDataResp modeCfg = new RPIOCtrlDefs.AW_V5TP_ModeCfgDataResp(returnMsg.getData());
            // A negative count is clamped to 0, which produces an empty array.
            int count = Math.max(0, (int) modeCfg.count);
            int[] paramsIndex = new int[count];
            int len = modeCfg.count;
            for (int i = 0; i < count; i++) {
                // Each item is 8 bytes. The loop stops once the slot field at bytes 4–5 would run
                // past the buffer: with a 20-byte buffer and count 3, i=2 needs 22 bytes, so only
                // two items are read.
                if (modeCfg.items == null || (i * 8) + 6 > modeCfg.items.length) break;
                // The little-endian short at offset 0 is the value getSetting later uses as an
                // option index, and the short at offset 4 is the slot it fills. Out-of-range slots
                // are skipped, and slots never written stay 0.
                short setting = Packet.byteArrayToShort_Little(modeCfg.items, i * 8);
                short paramsIndexI = Packet.byteArrayToShort_Little(modeCfg.items, (i * 8) + 4);

                if (paramsIndexI < 0 || paramsIndexI >= paramsIndex.length) continue;
                paramsIndex[paramsIndexI] = setting;
            }
            new StringBuilder().append("获取系统设置参数 Config  ").append(Arrays.toString(paramsIndex)).append("  length ").append(len);
            return paramsIndex;
        });
    }

    @Override
    public Observable<Boolean> syncTime() {
        // Fields come from a Calendar in the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Calendar.MONTH is zero-based, hence +1: March is read as 2 and sent as 3.
        byte[] byteArrayToShort_Little = RPIOCtrlDefs.AW_cdr_set_time.combindContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), hour, minutes, second);
        IOCtrlMessage ctrlMessage = new IOCtrlMessage(RPToolUtil.getInstance().getDevice().getSid(), 1599, byteArrayToShort_Little, RPIOCtrlDefs.AW_cdr_set_time.getTotalSize());
        return xdvMsg.sendIOCtrlMsgToDevs(ctrlMessage, 1600)
                .map(returnMsg -> {
                    RPIOCtrlDefs.AW_cdr_cmd_resp resp = new RPIOCtrlDefs.AW_cdr_cmd_resp(returnMsg.getData());
                    // Reply value 0 means success; any other value emits false instead of an
                    // error.
                    if (resp.value == 0) return true;
                    else return false;
                });
    }

    @Override
    public Observable<String> getFreeSpace(WorkMode mode) {
        // Same 1607/1608 capacity exchange and size caching as getSdCardSetting; mode is not used.
        IOCtrlMessage message = new IOCtrlMessage(RPToolUtil.getInstance().getDevice().getSid(), 1607, RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(1), RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
        return xdvMsg.sendIOCtrlMsgToDevs(message, 1608)
                .map(returnMsg -> {
                    RPIOCtrlDefs.AW_cdr_tf_capacity spaceResp = new RPIOCtrlDefs.AW_cdr_tf_capacity(returnMsg.getData());
                    RPToolUtil.getInstance().getDevice().setSize_left(spaceResp.free_space);
                    RPToolUtil.getInstance().getDevice().setSize_total(spaceResp.capacity);
                    return spaceResp.free_space / 1024 + "GB";
                });
    }

    @Override
    public Observable getCapabilities() {
        // Capability queries are delegated to DeviceHelper with this instance.
        return DeviceHelper.getCapabilities(this);
    }


    @Override
    public DeviceFeature getCapability() {
        return DeviceHelper.getCapability(this);
    }

    @Override
    public String resolveFirmwareModel(String key) {
        return DeviceHelper.resolveFirmwareModel(this, key);
    }

    /**
     * 恢复出厂设置
     */
    public Observable<Boolean> restoreFactoryDefaults() {
        // Command 1808 with value 1; reply 1809.
        IOCtrlMessage reset = new IOCtrlMessage(RPToolUtil.getInstance().getDevice().getSid(),
                1808, RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(1), RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
        return xdvMsg
                .sendIOCtrlMsgToDevs(reset, 1809)
                .map(returnMsg -> {
                    RPIOCtrlDefs.AW_cdr_cmd_resp resp = new RPIOCtrlDefs.AW_cdr_cmd_resp(returnMsg.getData());
                    // Both outcomes end in an error, so this Observable never emits: value 0 is
                    // signalled as ApiException 2013, whose message says the reset needs a
                    // disconnect, and any other value as IllegalArgumentException.
                    if (resp.value == 0) {
                        throw new ApiException(2013, "恢复出厂设置需要断开连接");
                    } else {
                        throw new IllegalArgumentException("设置失败");
                    }
                });
    }

    /*************************** 文件  ***********************************/
    @Override
    public Observable<List<MediaBean>> getMediaList() {
        // Waits for the device database download. The create block installs a download listener
        // that reacts only to sunxi.db, emitting its name on success or an error on failure, and
        // removes itself in both cases; other file names are ignored. After success, on an io
        // thread, all files ordered by time are mapped through buildMediaBean and collected into
        // one list.
        return Observable.create(
                new ObservableOnSubscribe<String>() { // subscribe第一次时回调
                    @Override
                    public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                        RPToolUtil.getInstance().setDLInfoListener(new RPDLToolInfoListener() {

                            @Override
                            public void downloadFailRtn(String filename) {
                                LogHelper.logVerbose("XdvPrptocol", "downloadFailRtn " + filename);
                                if (filename.equals("sunxi.db")) {
                                    RPToolUtil.getInstance().setDLInfoListener(null);
                                    if (!emitter.isDisposed())
                                        emitter.onError(new Throwable(filename));
                                }
                            }

                            @Override
                            public void downloadSuccessRtn(String filename) {
                                LogHelper.logVerbose("XdvPrptocol", "downloadSuccessRtn " + filename);
                                if (filename.equals("sunxi.db")) {
                                    RPToolUtil.getInstance().setDLInfoListener(null);
                                    emitter.onNext(filename);
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap((Function<String, ObservableSource<MediaBean>>) s -> Observable.fromIterable(
                        RPToolUtil.getInstance().getFilesOrderByTime(RPToolUtil.getInstance().getAllFilesCount())
                )
                        .subscribeOn(Schedulers.io())
                        .map(XdvProtocol.this::buildMediaBean))
                .toList()
                .toObservable()
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Starts the database download when the chain is subscribed; the listener
                        // above turns its completion into the emission that triggers the file
                        // query.
                        RPToolUtil.getInstance().initFileDataPool(CameraHost.url("http://192.168.10.1:8082/tmp/data/.data/sqlite/sunxi.db"), CCGlobal.MAIN_DIR);
                    }
                });
    }

    /**
     * Converts one RPFile into a MediaBean; file type 2 is treated as video.
     */
    public final MediaBean buildMediaBean(RPFile rpFile) {
        long startTime = System.currentTimeMillis();

        boolean isVideo = rpFile.getType() == 2;
        String filename = rpFile.getName();
        String filepath = rpFile.getPath_dev();
        String url = rpFile.getPath_origin();
        // Video thumbnails replace the extension with thm, so a/b/c.mp4 becomes a/b/c.thm, and a
        // url without a dot gives just thm. Photos instead use the whole url prefixed with
        // xdv-thumb-.
        String thumbUrl = url.substring(0, url.lastIndexOf(".") + 1) + "thm";
        if (!isVideo) thumbUrl =  "xdv-thumb-" + url;
        String type = FileUtils.getFileExtension(filename);

        int duration = 0;
        // Video duration comes from a MediaBean saved earlier and matched by name and time;
        // without one it stays 0, which marks the bean for loadDurations.
        if (isVideo) {
            MediaBean firmwareVersion = LocalDataBase.getDatabase()
                    .mediaDao().findByNameAndTime(filename, rpFile.getTime());
            if (firmwareVersion != null)
                duration = firmwareVersion.getDuration();
        }

        MediaBean mediaBean = new MediaBean(filename, filepath, 0L, thumbUrl, url, type, isVideo);
        // Playback uses the small-resolution path, while the source url is the original path.
        mediaBean.setPlaybackUrl(rpFile.getSmall_resolution_path());
        mediaBean.setDate(rpFile.getTime());
        mediaBean.setDuration(duration);
        return mediaBean;
    }

    @Override
    public Observable<MediaBean> loadDurations(List<MediaBean> videos) {
        // Probes only videos whose duration is still 0. Each source url is read by
        // RxMediaMetadataRetriever on an io thread, and the bean is given its duration and saved,
        // so buildMediaBean finds it on the next listing.
        return Observable.fromIterable(videos)
                .filter(bean -> bean.isVideo() && bean.getDuration() == 0)
                .flatMap((Function<MediaBean, ObservableSource<MediaBean>>) bean -> {
                    return new RxMediaMetadataRetriever(bean.getSourceUrl())
                            .subscribeOn(Schedulers.io())
                            .map(duration -> {
                                // Values under 1000 are stored as 1 rather than 0, so a short clip
                                // is not probed again; other values use integer division by 1000,
                                // so 65432 becomes 65.
                                if (duration < 1000){
                                    bean.setDuration(1);
                                } else {
                                    bean.setDuration(duration/1000);
                                }
                                LocalDataBase.getDatabase().mediaDao().save(bean);
                                return bean;
                            });
                });
    }

    @Override
    public Observable<Boolean> upgrade(File file, String pathInDevice) {
        // Completes at once without emitting.
        return Observable.empty();

    }

    @Override
    public Observable<Float> downloadFile(String sourceUrl, File targetFile) {
        // Progress values come from RxUtils' download observable.
        return RxUtils.downLoadFileProgree(sourceUrl, targetFile);
    }

    @Override
    public Observable<MediaBean> delete(List<MediaBean> files) {
        // Sends command 1828 (reply 1829) for each file, with its device path as UTF-8 bytes, and
        // emits the bean once its reply arrives. flatMap runs the requests concurrently, so beans
        // can come out in a different order than the list.
        return Observable
                .fromIterable(files)
                .flatMap((Function<MediaBean, ObservableSource<MediaBean>>) bean -> {
                    byte[] filepath = bean.getFilePath().getBytes("UTF-8");
                    IOCtrlMessage message = new IOCtrlMessage(RPToolUtil.getInstance().getDeviceSid(), 1828, RPIOCtrlDefs.AW_cdr_handle_file.combindContent(filepath), RPIOCtrlDefs.AW_cdr_handle_file.getTotalSize());
                    return xdvMsg
                            .sendIOCtrlMsgToDevs(message, 1829)
                            .map(aBoolean -> bean);
                })
                .doOnComplete(() -> {
                    // Runs only after every delete has completed, refreshing the device's file
                    // database and list. An empty list completes at once and still refreshes; an
                    // error ends the stream before this point.
                    RPToolUtil.getInstance().refreshFileDBInfo();
                    RPToolUtil.getInstance().refreshFileList();
                });
    }

    /****************************** 模式 *********************************/

    public Observable<int[]> getModeConfig(final int dvMode) {
        // Asks for the configuration of the given mode id with 1617 (reply 1618). The result holds
        // one option index per setting slot and is what getSetting consumes.
        IOCtrlMessage modeConfig = new IOCtrlMessage(RPToolUtil.getInstance().getDeviceSid(), 1617, RPIOCtrlDefs.AW_V5TP_GetModeCfgData_cmd.combindContent(dvMode), RPIOCtrlDefs.AW_V5TP_GetModeCfgData_cmd.getTotalSize());
        return xdvMsg.sendIOCtrlMsgToDevs(modeConfig, 1618)
                .map(returnMsg -> {
                    RPIOCtrlDefs.AW_V5TP_ModeCfgDataResp modeCfg = new RPIOCtrlDefs.AW_V5TP_ModeCfgDataResp(returnMsg.getData());
                    int count = Math.max(0, (int) modeCfg.count);
                    int[] paramsIndex = new int[count];
                    int len = modeCfg.count;
                    // Example: count 2 with items [5,0,0,0,1,0,0,0,2,0,0,0,0,0,0,0] gives [2,5]:
                    // the first item puts 5 in slot 1, and the second puts 2 in slot 0.
                    for (int i = 0; i < count; i++) {
                        if (modeCfg.items == null || (i * 8) + 6 > modeCfg.items.length) break;
                        short setting = Packet.byteArrayToShort_Little(modeCfg.items, i * 8);
                        short paramsIndexI = Packet.byteArrayToShort_Little(modeCfg.items, (i * 8) + 4);

                        if (paramsIndexI < 0 || paramsIndexI >= paramsIndex.length) continue;
                        paramsIndex[paramsIndexI] = setting;
                    }
                    new StringBuilder().append("模式参数 dvMode ").append(dvMode).append(" Config  ").append(Arrays.toString(paramsIndex)).append("  length ").append(len);
                    return paramsIndex;
                });
    }


    @Override
    public Observable<DeviceEvent> observeEvents() {
        // Maps device events to DeviceEvents according to currentMode, so getCurrentWorkMode must
        // have set currentMode before a 1638 event arrives.
        return xdvMsg
                .subscribeEvents(eventTypes)
                .flatMap(new Function<IOCtrlReturnMsg, ObservableSource<DeviceEvent>>() {
                    @Override
                    public ObservableSource<DeviceEvent> apply(@NonNull IOCtrlReturnMsg ioCtrlReturnMsg) throws Exception {
                        // Only type 1638 is handled. For the other subscribed types this inner
                        // Observable completes without emitting.
                        return Observable.create(new ObservableOnSubscribe<DeviceEvent>() {
                            @Override
                            public void subscribe(ObservableEmitter<DeviceEvent> emitter) throws Exception {
                                // The decoded state is read against the current mode. SLOW_VIDEO
                                // and TIME_LAPSE_VIDEO have no case, so their events emit nothing.
                                if (ioCtrlReturnMsg.getIOCTRLType() == 1638) {
                                    RPIOCtrlDefs.AW_V5TP_DevStateRESP devStateRESP = new RPIOCtrlDefs.AW_V5TP_DevStateRESP(ioCtrlReturnMsg.getData());
                                    LogHelper.logVerbose("XdvPrptocol", "event 状态同步 " + ioCtrlReturnMsg.getIOCTRLType() + " state " + devStateRESP.state + " value  " + devStateRESP.value + "  " + currentMode.getDisplayName());
                                    switch (currentMode) {
                                        case NORMAL_VIDEO:
                                        case LOOP_VIDEO:
                                            // Video modes: state 6 forwards its value as event
                                            // 4000, and state 5 gives 2002.
                                            if (devStateRESP.state == 6) { // 录像中
                                                DeviceEvent event = new DeviceEvent(4000);
                                                event.setIntValue(devStateRESP.value);
                                                emitter.onNext(event);
                                            } else if (devStateRESP.state == 5) { // 停止录像
                                                LogHelper.logVerbose("XdvPrptocol", "停止录像 state " + devStateRESP.state + " value  " + devStateRESP.value);

                                                emitter.onNext(new DeviceEvent(2002));
                                            }
                                            break;
                                        case TIME_LAPSE_PHOTO:
                                            // Time-lapse photo: state 8 forwards its value as
                                            // 4003; state 4 gives 2005 when the value is 0 and
                                            // 2002 otherwise.
                                            if (devStateRESP.state == 8) {
                                                DeviceEvent event = new DeviceEvent(4003);
                                                event.setIntValue(devStateRESP.value);
                                                emitter.onNext(event);
                                            }else if (devStateRESP.state == 4) {
                                                if (devStateRESP.value == 0) {
                                                    emitter.onNext(new DeviceEvent(2005));
                                                } else {
                                                    emitter.onNext(new DeviceEvent(2002));
                                                }
                                            }
                                            break;
                                        case NORMAL_PHOTO:
                                        case BURST_PHOTO:
                                            if (devStateRESP.state == 4) { // 拍照
                                                emitter.onNext(new DeviceEvent(2002));
                                            }
                                            break;
                                        case DELAY_PHOTO:
                                            // Delay photo: state 8 forwards its value as 4002, and
                                            // state 4 gives 2002.
                                            if (devStateRESP.state == 8) {
                                                DeviceEvent event = new DeviceEvent(4002);
                                                event.setIntValue(devStateRESP.value);
                                                emitter.onNext(event);
                                            } else if (devStateRESP.state == 4) {
                                                emitter.onNext(new DeviceEvent(2002));
                                            }
                                            break;
                                    }
                                }
                                // Completing each inner Observable lets flatMap release it while
                                // the outer event subscription stays open.
                                emitter.onComplete();
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<WorkMode> getCurrentWorkMode() {
        // Mode-status command 1636 with no payload; reply 1637 goes to parseCurrentMode, which
        // also updates dvMode and currentMode.
        IOCtrlMessage message = new IOCtrlMessage(RPToolUtil.getInstance().getDeviceSid(), 1636, null, 0);
        return xdvMsg.sendIOCtrlMsgToDevs(message, 1637).map(this::parseCurrentMode);
    }

    /**
     * Reverse lookup in workModes by identity. It returns 0 when the mode is absent, and if one
     * WorkMode were mapped twice, the last key seen in iteration would win.
     */
    public int getModeId(WorkMode mode) {
        int dvMode = 0;
        for (Map.Entry<Integer, WorkMode> entry : workModes.entrySet()) {
            if (entry.getValue() == mode)
                dvMode = entry.getKey();
        }
        return dvMode;
    }

    @Override
    public Observable<List<Params>> getParams(WorkMode mode, final String settingKey) {
        // Builds one Params per option string stored in settingValues for settingKey, using the
        // list position as its id. For example, options [Off, On] give ids 0 and 1, with display
        // values from getDisplayValue. The list goes to saveParams before it is emitted, and mode
        // is not used. settingValues must already hold settingKey, which loadSettings fills.
        return Observable.create(emitter -> {
            List<String> paramsKey = settingValues.get(settingKey);
            List<Params> paramsList = new java.util.ArrayList<>();
            for (int i = 0; i < paramsKey.size(); i++) {
                String s = paramsKey.get(i);
                Object value = getRawValue(settingKey, s);
                paramsList.add(new Params(String.valueOf(i), value, getDisplayValue(settingKey, s)));
            }
            saveParams(settingKey, paramsList);
            LogHelper.logVerbose("paramsList " + paramsList.toString());
            emitter.onNext(paramsList);
            emitter.onComplete();
        });
    }

    @Override
    public Observable<Boolean> startWork(final WorkMode mode) {
        // Refreshes the card sizes first, because the checks below read the sizes getSdCardSetting
        // caches on the RPDevice.
        return getSdCardSetting()
                .flatMap((Function<Setting, ObservableSource<IOCtrlMessage>>) setting -> {
                    int spaceMin = 900;
                    // A total of 0 is treated as a missing card (ApiException 2011), and free
                    // space at or below 900 as a full card (2012): 900 fails and 901 passes.
                    if (RPToolUtil.getInstance().getDevice().getSize_total() == 0) {
                        throw new ApiException(2011, "sdcard not exist");
                    }
                    long size_left = RPToolUtil.getInstance().getDevice().getSize_left();
                    LogHelper.logVerbose("XdvPrptocol", "可用空间 "+size_left);
                    if (size_left <= spaceMin) {
                        throw new ApiException(2012, "sdcard is full");
                    }
                    // Photo modes send 1632 with no payload and wait for 1633; video modes send
                    // 1634 with value 0 and wait for 1635. stopWork sends 1634 with value 1.
                    int ioCtrlMsg = 1632;
                    byte[] msgSize = null;
                    int msgLength = 0;
                    if (mode.isVideo()) {
                        ioCtrlMsg = 1634;
                        msgSize = RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(0);
                        msgLength = RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize();
                    }
                    IOCtrlMessage message = new IOCtrlMessage(RPToolUtil.getInstance().getDeviceSid(), ioCtrlMsg, msgSize, msgLength);
                    return Observable.just(message);
                })
                .flatMap((Function<IOCtrlMessage, ObservableSource<IOCtrlReturnMsg>>) message -> {
                    if (mode.isVideo())
                        return xdvMsg.sendIOCtrlMsgToDevs(message, 1635);
                    return xdvMsg.sendIOCtrlMsgToDevs(message, 1633);
                })
                .map(returnMsg -> {
                    RPIOCtrlDefs.AW_cdr_cmd_resp aw_cdr_cmd_resp = new RPIOCtrlDefs.AW_cdr_cmd_resp(returnMsg.getData());
                    // Reply value 0 is success; any other value errors with ApiException -1
                    // carrying that value.
                    if (aw_cdr_cmd_resp.value == 0) {
                        return true;
                    } else {
                        throw new ApiException(-1, "模式启动失败 value " + aw_cdr_cmd_resp.value);
                    }
                });
    }

    @Override
    public Observable<Boolean> stopWork(WorkMode mode) {
        // Sends 1634 with value 1 whatever the mode is and waits for 1635; a nonzero reply errors.
        IOCtrlMessage stopy = new IOCtrlMessage(RPToolUtil.getInstance().getDeviceSid(), 1634, RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(1), RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
        return xdvMsg.sendIOCtrlMsgToDevs(stopy, 1635)
                .map(returnMsg -> {
                    RPIOCtrlDefs.AW_cdr_cmd_resp resp = new RPIOCtrlDefs.AW_cdr_cmd_resp(returnMsg.getData());
                    if (resp.value == 0) {
                        return true;
                    } else {
                        throw new ApiException(-1, "停止模式失败");
                    }
                });
    }

    /**
     * Resolves one setting through three lookups. The position of displayName in the
     * settingListKey list picks a slot in paramsIndex, and that slot's value picks an option from
     * settingValues for displayName. Example: list [res, fps], displayName fps gives slot 1;
     * paramsIndex [3,2] gives option 2, i.e. the third entry of settingValues for fps.
     */
    public Setting getSetting(String settingListKey, String displayName, @NonNull int[] paramsIndex) {
        //获取每个模式中的Setting打开index，根据这个index获取模式组中的RPSetting展示logo和key的名称
        List<String> settingIds = this.settingIds.get(settingListKey);
        Integer settingIndex = settingIds.indexOf(displayName);
        // -1 means displayName is not in this list, and an index at or past the config length
        // means the device sent fewer slots; both return a default Setting.
        if (settingIndex >= paramsIndex.length || settingIndex == -1) {
            new StringBuilder().append("没有这个设置 settingListKey ")
                    .append(settingListKey).append("  settingId ").append(displayName)
                    .append("  settingIndex ").append(settingIndex)
                    .append("  configLength ").append(paramsIndex.length);
            return new Setting();
        }
        // Building this text calls workModes.get(dvMode), so dvMode must be a key of workModes.
        new StringBuilder().append(" dvMode ").append(dvMode)
                .append("  workmode ").append(workModes.get(dvMode).getDisplayName())
                .append(" settinglistKey ").append(settingListKey)
                .append(" settingIndex ").append(settingIndex)
                .append("  settingId   ").append(displayName)
                .append("  dvModeConfig长度 ").append(paramsIndex.length);

        //展示名称
        String settingName = getSettingName(displayName);

        int paramsIndexI = paramsIndex[settingIndex];
        List<String> paramsKeyList = this.settingValues.get(displayName);
        // An option index of -1, or one past the end of the option list, gives a disabled Setting
        // with empty Params and type 204.
        if (paramsIndexI == -1 || paramsIndexI >= paramsKeyList.size()) {
            Setting result = new Setting(settingName, displayName, new Params(""), 204);
            result.setEnabled(false);
            return result;
        } else {
            int type = getSettingType(displayName);
            // For an enabled setting, the Params id is the option index as text, and the raw and
            // display values both derive from the same option key; type and icon come from the
            // subclass.
            String key = paramsKeyList.get(paramsIndexI);
            //展示名称对应的在param中的展示名称
            String displayObjName = getDisplayValue(displayName, key);
            //Param中对应入参
            Object value = getRawValue(displayName, key);
            Setting result = new Setting(settingName, displayName, new Params(String.valueOf(paramsIndexI), value, displayObjName), type);
            new StringBuilder().append(Arrays.toString(paramsIndex)).append("  paramsindex ").append(paramsIndexI).append(" paramsKey ").append(key);
            result.setIconRes(getSettingIcon(displayName));
            result.setEnabled(true);
            return result;
        }

    }

    /**
     * Receives the list getParams builds, right before getParams emits it.
     */
    public abstract void saveParams(String settingListKey, List<Params> paramsList);

    /**
     * Its result becomes the value of each Params built by getParams and getSetting.
     */
    public abstract Object getRawValue(String displayName, String key);

    /**
     * getSetting passes the setting's id here and uses the result as the Setting's title.
     */
    public abstract String getSettingName(String settingListKey);

    public abstract int getSettingType(String displayName);

    public abstract int getSettingIcon(String displayName);

    /**
     * 获取支持的工作模式
     */
    @Override
    public boolean attach(Context context) {
        // Stores the context and rebuilds workModes, mapping device mode ids 0–3 to the video
        // modes and 4–7 to the photo modes, with localized names. Returns false.
        setContext(context);
        workModes = new HashMap<>();
        workModes.put(4, WorkMode.NORMAL_PHOTO.init(context.getString(R.string.mode_photo_single)));
        workModes.put(6, WorkMode.BURST_PHOTO.init(context.getString(R.string.mode_multi_burst)));
        workModes.put(7, WorkMode.DELAY_PHOTO.init(context.getString(R.string.mode_delay_photo)));
        workModes.put(5, WorkMode.TIME_LAPSE_PHOTO.init(context.getString(R.string.mode_photo_timelapse)));
        workModes.put(0, WorkMode.NORMAL_VIDEO.init(context.getString(R.string.mode_video_normal)));
        workModes.put(2, WorkMode.LOOP_VIDEO.init(context.getString(R.string.mode_video_loop)));
        workModes.put(1, WorkMode.SLOW_VIDEO.init(context.getString(R.string.mode_video_slow)));
        workModes.put(3, WorkMode.TIME_LAPSE_VIDEO.init(context.getString(R.string.mode_video_timelapse)));
        return false;
    }


    @Override
    public void destroy() {
        // Disconnects before deinitialising the tool, then tears down RxXdvMsg; afterwards
        // appContext is null.
        LogHelper.logVerbose("XdvPrptocol", "destory");
        RPToolUtil.getInstance().sendDisConnectDevice();
        RPToolUtil.getInstance().deinitTool();
        xdvMsg.destory();
        appContext = null;
    }

    @Override
    public Observable<String> getLiveUrl() {
        // Emits the fixed string live.
        return Observable.just("live");
    }

    @Override
    public Observable<Boolean> connectionDevice() {
        // Listens for search replies (12322) and connect results (12289 success, 12290 failure),
        // and starts the device search when the chain is subscribed.
        return xdvMsg
                .subscribeEvents(12322, 12289, 12290)
                .doOnSubscribe(disposable -> {
                    LogHelper.logDebug("XdvPrptocol", "sendSearchDevice");
                    RPToolUtil.getInstance().sendSearchDevice();
                })
                .flatMap((Function<IOCtrlReturnMsg, ObservableSource<Boolean>>) returnMsg ->
                        Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                // A search reply makes processSearchResponse send the connect
                                // request, whose result returns as 12289 or 12290. Only 12289
                                // emits, so take(1) keeps that TRUE and then loads settings; 12290
                                // or a failed search terminates the chain with an error.
                                switch (returnMsg.getIOCTRLType()) {
                                    case 12289: {
                                        LogHelper.logDebug("XdvPrptocol", "连接成功");
                                        emitter.onNext(Boolean.TRUE);
                                        emitter.onComplete();
                                        break;
                                    }
                                    case 12290:
                                        LogHelper.logDebug("XdvPrptocol", "连接失败 " + returnMsg.toString());
                                        emitter.onError(new Throwable("连接失败"));
                                        break;
                                    case 12322:
                                        LogHelper.logDebug("XdvPrptocol", "搜索到设备" + returnMsg.toString());
                                        processSearchResponse(emitter, returnMsg);
                                        break;
                                }
                            }
                        })
                )
                .take(1)
                .flatMap(this::loadSettingsOnConnect);
    }

    /**
     * Adapter for flatMap; the connect flag is ignored and loadSettings runs.
     */
    public final ObservableSource loadSettingsOnConnect(Boolean isConnected) throws Exception {
        return loadSettings();
    }

    /**
     * Fetches the setting-list XML into settingIds, then the option XML into settingValues, and
     * emits true once the values step has run. Everything runs on an io thread.
     */
    public final Observable<Boolean> loadSettings() {
        return ApiClient.getInstance().getApi().getSettingKeys()
                .doOnNext(s -> {
                    try {
                        // If the keys response does not parse, the built-in SettingKeys.settingKey
                        // XML is parsed instead.
                        parseStringArrayInto(s, settingIds);
                    } catch (Exception e) {
                        e.printStackTrace();
                        parseStringArrayInto(SettingKeys.settingKey, settingIds);
                    }
                })
                .flatMap((Function<String, ObservableSource<String>>) s -> ApiClient.getInstance().getApi().getSettingValues())
                .doOnNext(s -> {
                    try {
                        // Every & is rewritten as &amp; before parsing so the parser accepts the
                        // text. A parse failure is only printed, and settingValues keeps whatever
                        // entries it already had.
                        String array = s.replaceAll("&", "&amp;");
                        parseStringArrayInto(array, settingValues);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .map(s -> true)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Reads every string-array element below the root and stores its name attribute as the key,
     * with the trimmed text of its direct item children in document order. For example,
     * <string-array name="k"><item> a </item><item>b</item></string-array> gives k → [a, b].
     * Existing keys are overwritten, and keys absent from the XML stay in the map.
     */
    public final void parseStringArrayInto(String xml, Map map) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // External entities are switched off where the parser supports it; a parser that
            // rejects these features keeps its defaults.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 解析器不支持这些特性时沿用默认设置
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        StringReader sr = new StringReader(xml);
        InputSource is = new InputSource(sr);
        Element documentElement = db.parse(is).getDocumentElement();
        NodeList array = documentElement.getElementsByTagName("string-array");// 获取string-array节点
        // 遍历string-array节点
        for (int i = 0; i < array.getLength(); i++) {
            //获取当前节点的settingKey
            Node settingNode = array.item(i);
            String settingKey = settingNode.getAttributes().getNamedItem("name").getNodeValue();

            //与settingKey对应的的Values
            NodeList nodeArray = settingNode.getChildNodes();
            List<String> valueList = new ArrayList<>();
            for (int j = 0; j < nodeArray.getLength(); j++) {
                Node node = nodeArray.item(j);
                if ("item".equals(node.getNodeName())) {
                    String nodeValue = node.getTextContent().trim();
                    valueList.add(nodeValue);
                }
            }
            map.put(settingKey, valueList);
        }
        sr.close();
    }

    public String getString(@StringRes int resId, Object... formatArgs) {
        return SportApplication.getInstance().getString(resId, formatArgs);
    }

    /**
     * Maps spelling variants of unlimited, on and off to localized strings; any other key, such as
     * 1080P, is returned unchanged. displayName is not used.
     */
    public String getDisplayValue(String displayName, String key) {
        switch (key) {
            case "Unlimited":
            case "unlimited": {
                return getString(R.string.device_attr_unlimit);
            }
            case "On":
            case "ON":
            case "Turn On": {
                return getString(R.string.device_attr_params_on);
            }
            case "OFF":
            case "Off":
            case "Turn Off": {
                return getString(R.string.device_attr_params_off);
            }
        }
        return key;

    }

    public Observable<Boolean> enableCdr() {
        // Command 1605 with value 1, reply 1606; succeeds only on reply value 0 and otherwise
        // throws IllegalArgumentException.
        IOCtrlMessage enableCdr = new IOCtrlMessage(RPToolUtil.getInstance().getDevice().getSid(), 1605, RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(1), RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
        return xdvMsg.sendIOCtrlMsgToDevs(enableCdr, 1606)
                .map(returnMsg -> {
                    RPIOCtrlDefs.AW_cdr_cmd_resp resp = new RPIOCtrlDefs.AW_cdr_cmd_resp(returnMsg.getData());
                    if (resp.value == 0) {
                        return true;
                    }
                    throw new IllegalArgumentException("设置失败");
                });
    }
}
