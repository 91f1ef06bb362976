/*
 * Drives one network camera through the camera-control and pancam SDK clients and exposes it to
 * the app as a CameraDevice built from RxJava observables. connectionDevice runs initSessions
 * (transport, then camera session, then pancam session), and on success initClients fills the
 * client fields that most other methods read, so those methods assume a finished connection. Work
 * modes are read from and written to the camera's numeric camera mode and preview mode plus a few
 * properties (burst, delay, slow, fast, loop), and currentWorkMode caches the last mode read or
 * applied. Settings travel as numeric property ids that getSetting reads into Setting objects and
 * applySetting writes back. Preview starts, media listing and setting writes first check for a
 * running stream or busy camera and signal RetryException for the RxUtils retry transformer.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.evsalor.control.customer.ICatchCameraAssist;
import com.evsalor.control.customer.ICatchCameraControl;
import com.evsalor.control.customer.ICatchCameraInfo;
import com.evsalor.control.customer.ICatchCameraListener;
import com.evsalor.control.customer.ICatchCameraPlayback;
import com.evsalor.control.customer.ICatchCameraProperty;
import com.evsalor.control.customer.ICatchCameraSession;
import com.evsalor.control.customer.ICatchCameraState;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchDevicePropException;
import com.evsalor.control.customer.exception.IchStorageFormatException;
import com.evsalor.control.customer.type.ICatchCamEvent;
import com.evsalor.pancam.customer.ICatchIPancamControl;
import com.evsalor.pancam.customer.ICatchIPancamImage;
import com.evsalor.pancam.customer.ICatchIPancamPreview;
import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback;
import com.evsalor.pancam.customer.ICatchPancamConfig;
import com.evsalor.pancam.customer.ICatchPancamSession;
import com.evsalor.pancam.customer.gl.ICatchIPancamGL;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.stream.ICatchIStreamStablization;
import com.evsalor.pancam.customer.type.ICatchGLColor;
import com.evsalor.pancam.customer.type.ICatchGLDisplayPPI;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;
import com.evsalor.reliant.customer.exception.IchNotSupportedException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.exception.IchTryAgainException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchH264StreamParam;
import com.evsalor.reliant.customer.type.ICatchJPEGStreamParam;
import com.evsalor.reliant.customer.type.ICatchStreamParam;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;
import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.comparator.MediaBeanDateComparator;
import com.altavan.sportdv.bean.device.DeviceFeature;
import com.altavan.sportdv.bean.device.DevicePlatform;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.bean.device.WorkModeStatus;
import com.altavan.sportdv.bean.device.workmode.CountDownConfig;
import com.altavan.sportdv.bean.device.workmode.IntervalConfig;
import com.altavan.sportdv.bean.device.workmode.TimerVideoConfig;
import com.altavan.sportdv.bean.device.workmode.WorkModeConfig;
import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.sportdv.event.DeviceEvent;
import com.altavan.sportdv.event.DisconnectDeviceEvent;
import com.altavan.sportdv.event.SdCardRemoveEvent;
import com.altavan.sportdv.exception.RetryException;
import com.altavan.sportdv.rxjava.RxICatchFileDownload;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.ui.device.DevicePreviewActivity;
import com.altavan.sportdv.ui.device.DeviceSetParamActivity;
import com.altavan.sportdv.ui.device.DeviceSettingsActivity;
import com.altavan.sportdv.ui.media.DeviceAlbumActivity;
import com.altavan.sportdv.ui.media.DownloadManagerActivity;
import com.altavan.sportdv.ui.media.MediaDetailsListActivity;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared state lives in public mutable fields. The session and client fields stay null until
 * initSessions and initClients succeed, and destroy releases the sessions but keeps the old client
 * references in their fields.
 */
public class CameraController implements CameraDevice {
    /**
     * Slow-motion value written when slow motion must be off. As an uninitialised static int it is
     * 0. emitWorkMode, applyWorkMode and setPropertyInternal all pass it to setSlowMotion.
     */
    public static int normalMotionFlag;
    /**
     * Value applyWorkMode writes with setSlowMotion for SLOW_VIDEO. emitWorkMode reports
     * SLOW_VIDEO when getCurrentSlowMotion returns 1, so the two agree only while this stays 1.
     */
    public static int slowMotionFlag = 1;
    public static final Integer[] ONE_TO_SEVEN = {1, 2, 3, 4, 5, 6, 7};
    public static final Integer[] ONE_TO_FOUR = {1, 2, 3, 4};
    /**
     * Passed negated as the second argument of previewClient.start in startPreviewInternal, so
     * setting it true sends false on every later preview start.
     */
    public static boolean previewBlocked = false;
    public static boolean reservedFlag = false;

    public final String deviceModel;
    public Context context;

    /**
     * Set true by initSessions once the camera session is ready, and cleared first in destroy.
     * While it is true, initSessions returns TRUE at once without touching the transport.
     */
    public boolean connected = false;
    public String logTag = "IcatchProtocol";
    /**
     * Network transport built by initSessions or initSync. Both session types are prepared on it,
     * and destroy releases it before the sessions.
     */
    public ICatchITransport transport;
    /**
     * Camera session that hands out the control, info, property, playback and state clients in
     * initClients.
     */
    public ICatchCameraSession cameraSession;
    /**
     * Pancam session prepared with a black GL background and the screen's dpi. It supplies the
     * image, preview, video playback and control clients.
     */
    public ICatchPancamSession panSession;
    /**
     * This and the client fields below are filled only by initClients, so any call into them
     * before a successful connection fails with NullPointerException.
     */
    public ICatchCameraControl controlClient;
    public ICatchCameraInfo cameraInfo;
    public ICatchCameraProperty cameraProperty;
    public ICatchCameraPlayback playbackClient;
    public ICatchCameraState cameraState;
    public ICatchIPancamImage imageClient;
    public ICatchIPancamPreview previewClient;
    public ICatchIPancamGL glClient;
    public ICatchIPancamVideoPlayback videoPlayback;
    public ICatchIStreamStablization streamStabilization;
    public ICatchIPancamControl panControl;
    /**
     * Last mode read by emitWorkMode or applied by setWorkMode. It picks the preview mode in
     * getLiveUrl and the status in getWorkModeStatus, suppresses UI refresh for event 35, and
     * drives the option filtering in loadSupportedParams.
     */
    public WorkMode currentWorkMode;
    public ICatchCameraAssist cameraAssist;
    /**
     * Set by startPreviewInternal from previewClient.disableRender, so it stays null until a
     * preview has been started.
     */
    public ICatchIStreamProvider streamProvider;
    /**
     * Uses ASCII digits (Locale.US). It formats the time sent to the camera and parses the
     * camera's file dates.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
    /**
     * Stream parameter of the last preview that started. buildStreamParam falls back to it when
     * the camera's streaming info can't be read or parsed.
     */
    public ICatchStreamParam streamParam = null;
    /**
     * Lazily loaded list of property ids the camera reports. Null means not yet loaded or the last
     * load threw.
     */
    public List<Integer> supportedProperties;
    /**
     * Listener from the latest observeEvents subscription. The same instance is registered for
     * every id in eventIds, and unregisterEventListeners removes that instance.
     */
    public ICatchCameraListener eventListener;

    // 监听的设备事件 ID
    public int[] eventIds = {35, 82, 81, 55, 33, 34, 36, 74, 19, 20};
    /**
     * Guards unregisterEventListeners so listeners are removed once per observeEvents call.
     * observeEvents sets it back to true.
     */
    public boolean listening = true;

    /**
     * Preview mode last sent by changePreviewModeChecked or inferred by emitWorkMode, using the
     * numbering from changePreviewModeChecked's comments. startPreviewInternal reads it to pick
     * which capacity query to make.
     */
    public int previewMode;
    /**
     * Filled in onInitResult after a successful connection.
     */
    public String deviceVersion;
    public boolean restarting = false;

    /** Switch-type property values. */
    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 0;
    /** The slow-motion property value that turns slow motion on. */
    public static final int slowMotionValue = SWITCH_ON;

    /**
     * Only the model is set here. attach must supply the Context before any method that builds
     * setting names or display texts, because those read context.
     */
    public CameraController(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Marks the controller disconnected, then releases transport, camera session and pancam
     * session in that order; each failure is printed and the next step still runs. Being
     * synchronized like initSessions, a teardown can't interleave with a connection attempt.
     */
    @SuppressLint("CheckResult")
    @Override
    public synchronized void destroy() {
        connected = false;
        boolean retValue;
        if (null != transport) {
            try {
                transport.destroyTransport();
            } catch (IchTransportException e) {
                e.printStackTrace();
            }
        }
        if (cameraSession != null) {
            try {
                retValue = cameraSession.destroySession();
                new StringBuilder().append("End  destroyICatchCameraSession,retValue=").append(retValue);
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            }
        }
        if (panSession != null) {
            try {
                retValue = panSession.destroySession();
                new StringBuilder().append("End  destroyPancamSession,retValue=").append(retValue);
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Connects transport, camera session and pancam session in order and returns the pancam
     * result. A transport or camera-session failure returns FALSE and leaves connected false. Once
     * the camera session is up, connected becomes true even when the pancam session then fails and
     * FALSE is returned.
     */
    public final synchronized Boolean initSessions(Emitter<Boolean> emitter) {
        if (connected) { //如果已经连接了就直接返回已连接状态
            return Boolean.TRUE;
        }
        // The phone's local IP pairs with the camera host from CameraHost to build the transport.
        String ip = SystemPropertyReader.getLocalIp(SportApplication.getInstance());
        this.transport = new ICatchINETTransport(CameraHost.get("192.168.1.1"), ip);
        try {
            this.transport.prepareTransport(); //准备传输层
        } catch (IchTransportException e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
        if (!prepareCameraSession()) {
            return Boolean.FALSE;
        }
        boolean flag = preparePancamSession();
        this.connected = true;
        return flag;
    }

    /**
     * Enables PTP/IP on the transport config, creates a fresh camera session and prepares it,
     * retrying once after 2 seconds. A failed enablePTPIP is only logged. Any exception during
     * preparation is printed and the flag reached so far is returned, which is false unless a
     * prepare call had already succeeded.
     */
    public final boolean prepareCameraSession() {
        try {
            ICatchCameraSession.getCameraConfig(this.transport).enablePTPIP();
        } catch (IchInvalidArgumentException e) {
            LogHelper.logE(this.logTag, "enablePTPIP IchInvalidArgumentException");
            e.printStackTrace();
        }
        this.cameraSession = ICatchCameraSession.createSession();
        boolean flag = false;
        try {
            flag = this.cameraSession.prepareSession(this.transport);
            if (!flag) {
                Thread.sleep(2000);
                flag = this.cameraSession.prepareSession(this.transport);
                new StringBuilder().append("init ICatchCameraSession :").append(flag);
                if (!flag) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Same one-retry pattern for the pancam session, passing the system display's x and y dpi so
     * GL rendering matches the screen density. An exception is printed and the flag reached so far
     * is returned.
     */
    public final boolean preparePancamSession() {
        boolean flag = false;
        try {
            this.panSession = ICatchPancamSession.createSession();
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            ICatchGLDisplayPPI ppi = new ICatchGLDisplayPPI(dm.xdpi, dm.ydpi);
            flag = panSession.prepareSession(this.transport, ICatchGLColor.BLACK, ppi);
            if (!flag) {
                Thread.sleep(2000);
                flag = panSession.prepareSession(this.transport, ICatchGLColor.BLACK, ppi);
                new StringBuilder().append("init mICatchPancamSession :").append(flag);
                if (!flag) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public Observable<Boolean> connectionDevice() {
        // Runs initSessions on subscription, on whatever scheduler the caller applies.
        // onInitResult sees the result before downstream does, so the clients are set by the time
        // TRUE reaches the subscriber.
        return Observable.<Boolean>create(emitter -> this.initInBackground(emitter)).doOnNext(aBoolean -> onInitResult(aBoolean));
    }

    /**
     * Emits exactly one connection result and then completes.
     */
    public final void initInBackground(ObservableEmitter emitter) throws Exception {
        emitter.onNext(initSessions(emitter));
        emitter.onComplete();
    }

    /**
     * Only a TRUE result builds the clients and reads the device version. The isPropertySupported
     * call fills the supportedProperties cache while the session is fresh; its answer is
     * discarded.
     */
    public final void onInitResult(Boolean initOK) throws Exception {
        if (initOK) {
            LogHelper.logV(this.logTag, "初始化成功: ");
            initClients();
            this.deviceVersion = SystemPropertyReader.getDeviceVersion(SportApplication.getInstance());
            isPropertySupported(55345);
        }
    }

    /**
     * Takes every client from the two sessions. The first exception stops the chain, so fields
     * after the failing call keep their old values. The order matters: glClient comes from
     * imageClient and streamStabilization from videoPlayback.
     */
    public void initClients() {
        try {
            //-------------------- Client for Control SDK------------------
            this.controlClient = this.cameraSession.getControlClient();
            this.cameraInfo = this.cameraSession.getInfoClient();
            this.cameraProperty = this.cameraSession.getPropertyClient();
            this.playbackClient = this.cameraSession.getPlaybackClient();
            this.cameraState = this.cameraSession.getStateClient();

            //-------------------- Client for Preview SDK ------------------
            this.imageClient = this.panSession.getImage();
            // GL rendering is enabled on the image client, and the returned GL handle is kept in
            // glClient.
            this.glClient = this.imageClient.enableGLRender(1);
            this.previewClient = this.panSession.getPreview();
            this.videoPlayback = this.panSession.getVideoPlayback();
            this.streamStabilization = this.videoPlayback.getStreamStablization();
            this.panControl = this.panSession.getControl();
            this.cameraAssist = ICatchCameraSession.getCameraAssist(this.transport);
        } catch (IchInvalidSessionException
                | IchNotSupportedException
                | IchStreamNotRunningException
                | IchPermissionDeniedException
                | IchInvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the supported-id list once and answers later calls from it. If cameraProperty is null
     * or the load throws, the cache stays null and the answer is false, and the next call tries
     * the load again. Example: with the list loaded as [20483, 54789], 54789 gives true and 55078
     * false.
     */
    public boolean isPropertySupported(int propId) {
        if ((this.supportedProperties == null)
                && (this.cameraProperty != null)) {
            try {
                this.supportedProperties = this.cameraProperty
                        .getSupportedProperties();
            } catch (IchCameraModeException | IchSocketException | IchInvalidSessionException | IchDevicePropException e) {
                e.printStackTrace();
            }
        }

        // contains boxes propId to an Integer, so the comparison is by value.
        return (this.supportedProperties != null)
                && (this.supportedProperties.contains(propId));
    }

    @Override
    public Observable<Setting> getDeviceInfo() {
        return Observable.empty();
    }

    @Override
    public Observable<Boolean> keepAlive() {
        // Completes without emitting anything.
        return Observable.empty();
    }

    @Override
    public DeviceFeature getCapability() {
        // Capability queries are delegated to DeviceHelper with this controller.
        return DeviceHelper.getCapability(this);
    }

    @Override
    public Observable getCapabilities() {
        return DeviceHelper.getCapabilities(this);
    }

    @Override
    public String resolveFirmwareModel(String tag) {
        return DeviceHelper.resolveFirmwareModel(this, tag);
    }

    @Override
    public Observable<Boolean> syncTime() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    Date date = new Date();
                    cameraProperty.setStringPropertyValue(20497, dateFormat.format(date));
                    emitter.onNext(true);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<WorkMode> getCurrentWorkMode() {
        return Observable.create(emitter -> emitWorkMode(emitter));
    }

    /**
     * The tag is read as a numeric property id. Any read failure is printed by fallbackSetting and
     * replaced with a blank Setting, so one bad property doesn't fail the whole getSettings list.
     */
    public Observable<Setting> getSettingObservable(WorkMode workMode, String tag) {
        return Observable.<Setting>create(emitter -> emitSetting(tag, emitter)).onErrorResumeNext(e -> {
            return fallbackSetting(e);
        });
    }

    /**
     * Integer.valueOf runs outside the try, so a non-numeric tag throws NumberFormatException from
     * subscribe, which RxJava routes to onError and fallbackSetting then absorbs. Read failures
     * are wrapped with the id and its display name so the printed trace shows which property
     * failed.
     */
    public final void emitSetting(String tag, ObservableEmitter emitter) throws Exception {
        Integer key = Integer.valueOf(tag);
        try {
            Setting setting = getSetting(key);
            LogHelper.logV(logTag, "attr " + setting.toString());
            emitter.onNext(setting);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(new Throwable("Property ID :" + tag + "  " + getSettingName(key.intValue()), e));
        }
    }

    // 读取失败时返回一个空设置
    public static ObservableSource<Setting> fallbackSetting(Throwable e) throws Exception {
        e.printStackTrace();
        return Observable.just(new Setting());
    }

    @Override
    public Observable<List<Setting>> getSettings(WorkMode workMode, int group) {
        List<Integer> ids;
        switch (group) {
            case 301:
                ids = getGroup1Ids(workMode);
                break;
            case 302:
                ids = getGroup2Ids(workMode);
                break;
            case 303:
                ids = getGroup3Ids(workMode);
                break;
            case 304:
                ids = getGroup4Ids(workMode);
                break;
            default:
                throw new IllegalArgumentException("错误的参数 group  " + group + "  没有这个自定义组的设置");
        }
        return Observable
                .fromIterable(ids)
                .flatMap(integer -> settingFor(workMode, integer))
                .filter(setting -> isSettingEnabled(setting))
                .toList()
                .toObservable();
    }

    @Override
    public Observable<MediaBean> delete(List<MediaBean> mediaBeans) {
        return Observable.fromIterable(mediaBeans)
                .map(this::deleteMediaFile);
    }

    /**
     * Rebuilds the camera file from the text toMediaBean stored as the source URL. A false from
     * deleteFile becomes ApiException with code -1.
     */
    public final MediaBean deleteMediaFile(MediaBean mediaBean) throws Exception {
        ICatchFile file = FileConverter.fromJson(mediaBean.getSourceUrl(), ICatchFile.class);
        if (!playbackClient.deleteFile(file)) {
            throw new ApiException(-1, "删除失败");
        }
        return mediaBean;
    }

    /**
     * Builds a query-style stream description that StreamInfoParser reads in buildStreamParam.
     * Codec 41 gives an H264 prefix and codec 64 an MJPG prefix; any other codec, or a failed
     * read, yields null. When property 55214 is supported the frame rate is appended with a
     * trailing ampersand, e.g. 1920x1080 at bitrate 8000000 and 30 fps gives
     * H264?W=1920&H=1080&BR=8000000&FPS=30&.
     */
    public String getStreamingUrl() {
        String url = null;
        ICatchVideoFormat format = null;
        try {
            format = this.cameraProperty.getCurrentStreamingInfo();
        } catch (IchSocketException | IchCameraModeException | IchInvalidSessionException | IchDevicePropException e) {
            e.printStackTrace();
        }
        if (format == null) {
            return null;
        }
        if (isPropertySupported(55214)) {
            if (format.getCodec() == 41) {
                url = "H264?" + "W=" + format.getVideoW() + "&H=" + format.getVideoH() + "&BR=" + format.getBitrate() + "&FPS=" + format.getFrameRate() + "&";
            } else if (format.getCodec() == 64) {
                url = "MJPG?" + "W=" + format.getVideoW() + "&H=" + format.getVideoH() + "&BR=" + format.getBitrate() + "&FPS=" + format.getFrameRate() + "&";
            }
        } else {
            if (format.getCodec() == 41) {
                url = "H264?" + "W=" + format.getVideoW() + "&H=" + format.getVideoH() + "&BR=" + format.getBitrate();
            } else if (format.getCodec() == 64) {
                url = "MJPG?" + "W=" + format.getVideoW() + "&H=" + format.getVideoH() + "&BR=" + format.getBitrate();
            }
        }
        return url;
    }

    @Override
    public Observable<Float> downloadFile(String key, File targetFolder) {
        ICatchFile file = FileConverter.fromJson(key, ICatchFile.class);
        return RxICatchFileDownload.downloadFile(playbackClient, file, targetFolder);
    }

    @Override
    public Observable<String> getLiveUrl() {
        return Observable.create(
                new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        try {
                            // With no cached work mode, the camera's current preview mode is left
                            // alone.
                            if (currentWorkMode != null) {
                                int mode;
                                // Time-lapse photo maps to preview mode 3 and time-lapse video to
                                // 4. The listed photo modes map to 1, and every other mode, the
                                // video modes included, to 2.
                                switch (currentWorkMode) {
                                    case TIME_LAPSE_PHOTO:
                                        mode = 3;
                                        break;
                                    case TIME_LAPSE_VIDEO:
                                        mode = 4;
                                        break;
                                    case NORMAL_PHOTO:
                                    case DELAY_PHOTO:
                                    case BURST_PHOTO:
                                    case LONG_EXPOSURE_PHOTO:
                                    case LIGHT_PAINTING_PHOTO:
                                        mode = 1;
                                        break;
                                    default:
                                        mode = 2;
                                        break;
                                }
                                changePreviewModeChecked(mode);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callStartPreview(CameraController.this)) {
                            emitter.onNext("");
                            emitter.onComplete();
                        } else {
                            // A disposed emitter gets no error, since an onError after disposal
                            // would go to the RxJava global error handler.
                            if (!emitter.isDisposed()) {
                                emitter.onError(new Throwable("start Preview failed"));
                            }
                        }
                    }
                })
                .compose(RxUtils.composeRetryException());
    }

    /**
     * Reads the camera mode and, when property 55293 is supported, that property as the elapsed
     * time, else 0. Camera modes 17, 7 and 8 count as working and 1, 3, 9 and 10 as idle. SDK
     * exceptions thrown inside subscribe reach the subscriber through onError.
     */
    public Observable<WorkModeStatus> getWorkModeStatus() {
        return Observable.create(new ObservableOnSubscribe<WorkModeStatus>() {
            @Override
            public void subscribe(ObservableEmitter<WorkModeStatus> emitter) throws Exception {
                final WorkModeStatus status = new WorkModeStatus();
                int cameraMode = controlClient.getCurrentCameraMode();
                int recordingTime = 0;
                if (isPropertySupported(55293)) {
                    recordingTime = cameraProperty.getCurrentPropertyValue(55293);
                }
                status.setTime(recordingTime);
                status.setWorkMode(currentWorkMode);
                LogHelper.logV(logTag, "camera 模式 " + cameraMode + "  当前录像时间" + recordingTime);
                switch (cameraMode) {
                    case 1:
                    case 3:
                        status.setWorking(false);
                        break;
                    case 17:
                    case 7:
                    case 8:
                        status.setWorking(true);
                        break;
                    case 9:
                    case 10:
                        status.setWorking(false);
                        break;
                    // For an unrecognised camera mode, playback, recording and time-lapse are each
                    // stopped if active, and the status is still emitted with the working flag
                    // left at WorkModeStatus's default.
                    default:
                        LogHelper.logV(logTag, "不知道啥模式 " + cameraMode);
                        if (cameraState.isMoviePlaying()) {
                            LogHelper.logV(logTag, "停止回放 ");
                            videoPlayback.stop();
                        }
                        if (cameraState.isMovieRecording()) {
                            LogHelper.logV(logTag, "停止录像模式");
                            controlClient.stopMovieRecord();
                        }
                        if (cameraState.isTimeLapseStillOn() || cameraState.isTimeLapseVideoOn()) {
                            LogHelper.logV(logTag, "停止缩时模式 CameraMode:");
                            controlClient.stopTimeLapse();
                        }
                        break;
                }
                emitter.onNext(status);
                emitter.onComplete();
            }
        });
    }

    // 开启工作模式
    @Override
    public Observable<Boolean> startWork(WorkMode workMode) {
        return Observable.create(emitter -> startWorkModeInternal(workMode, emitter));
    }

    /**
     * Checks storage, may stop the preview, then triggers the action for the mode and emits
     * whether the camera accepted it. A missing card gives ApiException 2011. Video needs a
     * remaining recording time of at least 2 and photos at least one free image, else ApiException
     * 2012; that error and its early return happen only while the emitter is not disposed.
     */
    public final void startWorkModeInternal(WorkMode workMode, ObservableEmitter emitter) throws Exception {
        if (!controlClient.isSDCardExist()) {
            emitter.onError(new ApiException(2011, "sdcard not exist"));
            return;
        }
        if (workMode.isVideo()) {  //如果是录像，检测剩余录像时间2s
            if (controlClient.getRemainRecordingTime() < 2) {
                if (emitter.isDisposed() == false) {
                    emitter.onError(new ApiException(2012, "sdcard is full"));
                    return;
                }
            }
        } else {    //检测拍照
            if (controlClient.getFreeSpaceInImages() < 1) {
                if (emitter.isDisposed() == false) {
                    if (emitter.isDisposed() == false) {
                        emitter.onError(new ApiException(2012, "sdcard is full"));
                        return;
                    }
                }
            }
        }

        // Holds the firmware string only for the two models checked below, and stays empty
        // otherwise; the capture branch reuses it to decide on a pause.
        String fwVer = "";
        // For those two models, a photo capture on firmware whose property 20511 string starts
        // with neither listed prefix stops a running preview first, calling stop again every 100
        // ms until it returns true. Firmware with a matching prefix keeps the preview running and
        // only logs the version.
        if (DevicePlatform.EK7000_ICATCH.getDevicelModel().equals(deviceModel)
                || DevicePlatform.EK7000PRO_ICATCH.getDevicelModel().equals(deviceModel)) {
            if (!workMode.isVideo()) {  //EK7000 系列 设备拍摄需要停止预览
                LogHelper.logV(logTag, "ek7000 系列 设备拍摄需要停止预览");
                fwVer = cameraProperty.getCurrentStringPropertyValue(20511);
                if (!(fwVer.startsWith("SN-AX-")
                        || fwVer.startsWith("SNZ-AX-"))) {
                    try {
                        if (previewClient.isStreamingOn()) {
                            boolean isStop = previewClient.stop();
                            if (isStop == false) {  //停止失败
                                while (isStop == false) {    //如果停止失败立马重试
                                    Thread.sleep(100);

                                    isStop = previewClient.stop();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogHelper.logD(fwVer);
                }
            }
        }

        int cameraMode = controlClient.getCurrentCameraMode();
        LogHelper.logV(logTag, "startWorkMode: " + cameraMode);
        boolean isSuccess = true;
        // 按 WorkMode 序号分派：0-3 拍照，6/8/10/11 录像，4/7 缩时
        switch (workMode.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
                // The 100 ms pause before capture applies to the same models and firmware that had
                // their preview stopped above.
                if (DevicePlatform.EK7000_ICATCH.getDevicelModel().equals(deviceModel)
                        || DevicePlatform.EK7000PRO_ICATCH.getDevicelModel().equals(deviceModel)) {
                    if (!workMode.isVideo()) {
                        if (fwVer.startsWith("SN-AX-")
                                || fwVer.startsWith("SNZ-AX-")) {
                            LogHelper.logD(fwVer);
                        } else {
                            Thread.sleep(100);
                        }
                    }
                }
                isSuccess = controlClient.triggerCapturePhoto();
                break;
            case 6:
            case 8:
            case 10:
            case 11:
                // startMovieRecord signals failure with a negative value; zero or positive counts
                // as success.
                if (controlClient.startMovieRecord() < 0) {
                    isSuccess = false;
                }
                break;
            case 7:
            case 4:
                isSuccess = controlClient.startTimeLapse();
                break;
            default:
                isSuccess = false;
        }
        emitter.onNext(isSuccess);
        emitter.onComplete();
    }

    //单次工作模式 拍照或者录像
    @Override
    public Observable<Boolean> setWorkMode(WorkMode workMode) {
        // Waits until the preview stream is off, then applies the mode. currentWorkMode changes
        // only when applyWorkMode reports success, so a failed switch keeps the previous cached
        // mode.
        return ensurePreviewStopped().flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                return Observable.create(emitter -> applyMode(workMode, emitter));
            }

            private void applyMode(WorkMode workMode, ObservableEmitter emitter) throws Exception {
                boolean aBoolean = applyWorkMode(workMode);
                if (aBoolean) {
                    currentWorkMode = workMode;
                }
                emitter.onNext(aBoolean);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> stopWork(WorkMode workMode) {
        // stopAllInternal decides what to stop from the camera's own state flags.
        return Observable.create(emitter -> stopAllInternal(emitter));
    }

    @Override
    public Observable<Setting> getBattery() {
        return Observable.create(new ObservableOnSubscribe<Setting>() {

            @Override
            public void subscribe(ObservableEmitter<Setting> emitter) throws Exception {
                int currentBatteryLevel = controlClient.getCurrentBatteryLevel();
                final Setting setting = new Setting(getStringRes(R.string.set_battery_show),
                        "ATTR_BATTERY",
                        new Params("ATTR_BATTERY", currentBatteryLevel, String.valueOf(currentBatteryLevel)),
                        103,
                        204);
                emitter.onNext(setting);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<WorkModeConfig> getWorkModeConfig(WorkMode workMode) {
        return Observable.fromCallable(() -> buildWorkModeConfig(workMode));
    }

    @Override
    public Observable<List<WorkMode>> getWorkModes() {
        List<WorkMode> list = new ArrayList<>();
        list.add(WorkMode.NORMAL_PHOTO);
        list.add(WorkMode.BURST_PHOTO);
        list.add(WorkMode.DELAY_PHOTO);
        list.add(WorkMode.TIME_LAPSE_PHOTO);
        list.add(WorkMode.NORMAL_VIDEO);
        list.add(WorkMode.LOOP_VIDEO);
        list.add(WorkMode.TIME_LAPSE_VIDEO);
        list.add(WorkMode.SLOW_VIDEO);
        list.add(WorkMode.FAST_VIDEO);
        return Observable.just(list);
    }

    @Override
    public Observable<String> getFreeSpace(WorkMode workMode) {
        return Observable
                .create(emitter -> emitRemainingCapacity(workMode, emitter));
    }

    /**
     * Emits remaining capacity as display text: recording time formatted by TimeFormatter for
     * video modes, or the free image count capped at 999+ for photo modes. Both thresholds, one
     * free image and 2 units of recording time, must hold before either value is shown, else 00:00
     * or 0 is emitted. Example: 1500 free images in a photo mode shows 999+, 42 shows 42. A
     * missing card, or an exception while reading, gives ApiException 2011.
     */
    public final void emitRemainingCapacity(WorkMode workMode, ObservableEmitter emitter) throws Exception {
        if (!controlClient.isSDCardExist()) {
            emitter.onError(new ApiException(2011, "sdcard not exist"));
            return;
        }
        if (controlClient.getFreeSpaceInImages() >= 1 && controlClient.getRemainRecordingTime() >= 2) {
            String capacity;
            try {
                if (workMode.isVideo()) {
                    capacity = TimeFormatter.formatDuration(controlClient.getRemainRecordingTime());
                } else {
                    int freeSpaceInImages = controlClient.getFreeSpaceInImages();
                    capacity = freeSpaceInImages > 999 ? "999+" : String.valueOf(freeSpaceInImages);
                }
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(new ApiException(2011, "sdcard not exist"));
                return;
            }
            emitter.onNext(capacity);
            emitter.onComplete();
            return;
        }
        if (workMode.isVideo()) {
            emitter.onNext("00:00");
        } else {
            emitter.onNext("0");
        }
        emitter.onComplete();
    }

    @Override
    public Observable<List<MediaBean>> getMediaList() {
        return Observable.fromCallable(() -> checkBeforeMediaFetch())
                .compose(RxUtils.composeRetryException())
                .flatMap(new Function<Boolean, ObservableSource<MediaBean>>() {
                    @Override
                    public ObservableSource<MediaBean> apply(Boolean aBoolean) throws Exception {
                        return getMediaBeans(15);
                    }
                })
                .sorted(new MediaBeanDateComparator())
                .toList()
                .toObservable();
    }

    /**
     * Throws RetryException(1000) while recording, or after asking a running preview to stop, and
     * returns TRUE only when neither is active. The preview case throws even after a successful
     * stop, so the next attempt checks the state again.
     */
    public final Boolean checkBeforeMediaFetch() throws Exception {
        new StringBuilder().append("获取媒体前检查当前状态").append(describeCameraState());
        if (cameraState.isMovieRecording()) {
            LogHelper.logD("视频播放中， 重试" + Thread.currentThread().getName());
            throw new RetryException(1000);
        }
        if (previewClient.isStreamingOn()) {
            previewClient.stop();
            LogHelper.logD("预览中， 重试" + Thread.currentThread().getName());
            throw new RetryException(1000);
        }
        return Boolean.TRUE;
    }

    /**
     * Lists files once and converts each with toMediaBean; an SDK error in either step ends the
     * stream.
     */
    public Observable<MediaBean> getMediaBeans(int fileType) {
        return Observable.<List<ICatchFile>>create(emitter -> emitFileList(fileType, emitter))
                .flatMap(Observable::fromIterable)
                .map(this::toMediaBean);
    }

    /**
     * Chooses between one full listFiles call and paged listing. If property 55359 is unsupported
     * and the model differs from the one DevicePlatform constant compared here, the full call is
     * used. Otherwise the model string decides: three models page only when their firmware build
     * date is after a fixed cutoff, three always use the full call, and any other model always
     * pages. A null list becomes empty.
     */
    public final void emitFileList(int fileType, ObservableEmitter emitter) throws Exception {
        int fileCount = playbackClient.getFileCount();
        List<ICatchFile> list;
        if (!isPropertySupported(55359) && !DevicePlatform.V50X_V35.getDevicelModel().equals(this.deviceModel)) {
            list = playbackClient.listFiles(fileType);
        } else {
            long time = 0L;
            // 固件日期晚于指定日期时分页获取文件列表
            switch (deviceModel) {
                // Property 20511 holds the firmware string, and the first regex group is parsed as
                // a yyMMdd date. With several matches the last wins, and with none time stays 0,
                // which is not after the cutoff and so selects the full listing. A parse failure
                // gives an empty list rather than an error.
                case "V50X Cube": {
                    String version = cameraProperty.getCurrentStringPropertyValue(20511);
                    DateFormat format = new SimpleDateFormat("yyMMdd", Locale.US);
                    Pattern pattern = Pattern.compile("SN-AX-(.*?)-V(.*?)$");
                    try {
                        Matcher matcher = pattern.matcher(version);
                        while (matcher.find()) {
                            time = format.parse(matcher.group(1)).getTime();
                        }
                        if (time > format.parse("241105").getTime()) {
                            list = listFilesPaged(fileType, fileCount, 60);
                        } else {
                            list = playbackClient.listFiles(fileType);
                        }
                    } catch (Exception e) {
                        list = new ArrayList<>();
                        e.printStackTrace();
                    }
                    break;
                }
                // Same firmware-date test, but this pattern captures up to the V without requiring
                // a hyphen before it. DateFormat.parse reads only the leading yyMMdd digits, so
                // trailing characters in the group don't stop the parse.
                case "EK7000 Pro": {
                    String version = cameraProperty.getCurrentStringPropertyValue(20511);
                    DateFormat format = new SimpleDateFormat("yyMMdd", Locale.US);
                    Pattern pattern = Pattern.compile("SN-AX-(.*?)V(.*?)$");
                    try {
                        Matcher matcher = pattern.matcher(version);
                        while (matcher.find()) {
                            time = format.parse(matcher.group(1)).getTime();
                        }
                        if (time > format.parse("240119").getTime()) {
                            list = listFilesPaged(fileType, fileCount, 60);
                        } else {
                            list = playbackClient.listFiles(fileType);
                        }
                    } catch (Exception e) {
                        list = new ArrayList<>();
                        e.printStackTrace();
                    }
                    break;
                }
                case "V50pro_V39AX":
                case "Brave4 V35":
                case "Brave4Pro Icatch":
                    list = playbackClient.listFiles(fileType);
                    break;
                // Same test and pattern as the first case, with its own cutoff.
                case "V50X_V35": {
                    String version = cameraProperty.getCurrentStringPropertyValue(20511);
                    DateFormat format = new SimpleDateFormat("yyMMdd", Locale.US);
                    Pattern pattern = Pattern.compile("SN-AX-(.*?)-V(.*?)$");
                    try {
                        Matcher matcher = pattern.matcher(version);
                        while (matcher.find()) {
                            time = format.parse(matcher.group(1)).getTime();
                        }
                        if (time > format.parse("231221").getTime()) {
                            list = listFilesPaged(fileType, fileCount, 60);
                        } else {
                            list = playbackClient.listFiles(fileType);
                        }
                    } catch (Exception e) {
                        list = new ArrayList<>();
                        e.printStackTrace();
                    }
                    break;
                }
                // Any model not named above always pages.
                default:
                    list = listFilesPaged(fileType, fileCount, 60);
                    break;
            }
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        new StringBuilder().append("获取媒体数量 :").append(list.size())
                .append("    \n获取文件总个数:").append(fileCount);
        emitter.onNext(list);
        emitter.onComplete();
    }

    // 每次最多取 500 个文件
    public final List<ICatchFile> listFilesPaged(int fileType, int total, int timeout) throws Exception {
        List<ICatchFile> list = new ArrayList<>();
        int start = 1;
        int end;
        if (total < 500) {
            end = total;
        } else {
            end = 500;
        }
        while (total >= start) {
            list.addAll(playbackClient.listFiles(fileType, start, end, timeout));
            start = end + 1;
            // Math.min keeps the last range from running past total.
            end = Math.min(end + 500, total);
        }
        return list;
    }

    /**
     * Copies file metadata into a MediaBean. The SDK file's toString becomes the source URL, which
     * deleteMediaFile and downloadFile pass back into FileConverter.fromJson, so the two formats
     * must stay compatible. The thumbnail URL is that string plus a fixed suffix, and file type 2
     * marks a video.
     */
    public MediaBean toMediaBean(ICatchFile file) throws IchInvalidSessionException, IchSocketException, IchCameraModeException,
            IchDevicePropException {
        String key = file.toString();
        MediaBean bean = new MediaBean();
        bean.setFileName(file.getFileName());
        bean.setFilePath(file.getFilePath());
        bean.setSuffix(FileUtils.getFileExtension(bean.getFileName()));
        bean.setSize(file.getFileSize());
        bean.setSourceUrl(key);
        bean.setThumbUrl(key.concat(".icach_thumb"));
        bean.setVideo(file.getFileType() == 2);
        // Duration arrives in milliseconds and is truncated to seconds, with 0 raised to 1, e.g.
        // 800 ms shows as 1 and 2500 ms as 2.
        int duration = file.getFileDuration() / 1000;
        bean.setDuration(duration != 0 ? duration : 1);
        bean.setWidth((int) file.getFileWidth());
        bean.setHeight((int) file.getFileHeight());
        bean.setFps(file.getFrameRate());
        bean.setFileHandle(file.getFileHandle());
        bean.setFileType(file.getFileType());
        long time;
        try {
            // The file date uses the same pattern as syncTime. An unparseable date is stored as 0.
            time = dateFormat.parse(file.getFileDate()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0L;
        }
        bean.setDate(time);
        return bean;
    }

    @Override
    public Observable<DeviceEvent> observeEvents() {
        listening = true;
        return Observable
                .create(emitter -> registerEventListeners(emitter))
                .doOnDispose(() -> scheduleUnregister())
                .cast(DeviceEvent.class);
    }

    @Override
    public Observable<Boolean> setParam(WorkMode workMode, String tag, String value) {
        if (Integer.parseInt(tag) == 55481) {
            boolean result;
            try {
                result = applySetting(workMode, Integer.parseInt(tag), value);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return Observable.just(result);
        } else {
            return ensurePreviewStopped().flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                @Override
                public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                    return Observable.create(emitter -> applySettingInternal(workMode, tag, value, emitter));
                }

                public final void applySettingInternal(WorkMode workMode, String tag, String value, ObservableEmitter emitter) throws Exception {
                    emitter.onNext(applySetting(workMode, Integer.parseInt(tag), value));
                    emitter.onComplete();
                }
            });
        }
    }

    @Override
    public Observable<List<Params>> getParams(WorkMode workMode, String tag) {
        return Observable.create(emitter -> emitSupportedParams(tag, emitter));
    }

    @Override
    public Observable<Boolean> upgrade(File file, String remotPath) {
        return Observable.just(false);
    }

    /**
     * Picks the mode-specific setting ids and skips any the camera doesn't report as supported;
     * modes without a case get an empty list. Resolution 54789 leads every video mode and image
     * size 20483 every photo mode.
     */
    public List<Integer> getGroup1Ids(WorkMode workMode) {
        List<Integer> ids = new ArrayList<>();
        switch (workMode) {
            case NORMAL_VIDEO:               //录像
                addIfSupported(ids, 54789);
                break;
            case LOOP_VIDEO:                 //循环录像
                addIfSupported(ids, 54789);
                addIfSupported(ids, 55077);  //循环录像时长
                break;
            case TIME_LAPSE_VIDEO:           //缩时录像
                addIfSupported(ids, 54789);
                addIfSupported(ids, 20507);  //缩时间隔
                addIfSupported(ids, 20506);  //缩时时长
                break;
            case SLOW_VIDEO:
                addIfSupported(ids, 54789);
                break;
            case FAST_VIDEO:
                addIfSupported(ids, 54789); //分辨率
                addIfSupported(ids, 55078); //快动作倍数
                break;
            case NORMAL_PHOTO:                //拍照
                addIfSupported(ids, 20483);  //图片大小
                break;
            case BURST_PHOTO:                 //连拍
                addIfSupported(ids, 20483);
                addIfSupported(ids, 20504);  //连拍张数
                break;
            case DELAY_PHOTO:                 //延时照相
                addIfSupported(ids, 20483);
                addIfSupported(ids, 20498);  //拍照延时
                break;
            case TIME_LAPSE_PHOTO:         //缩时拍摄
                addIfSupported(ids, 20483);
                addIfSupported(ids, 20507);
                addIfSupported(ids, 20506);
                break;
            default:
        }
        return ids;
    }

    /**
     * The same two ids for every mode, each only if supported.
     */
    public List<Integer> getGroup2Ids(WorkMode workMode) {
        List<Integer> ids = new ArrayList<>();
        addIfSupported(ids, 20485);//白平衡
        addIfSupported(ids, 55075);//曝光补偿
        return ids;
    }

    /**
     * The same three ids for every mode, each only if supported.
     */
    public List<Integer> getGroup3Ids(WorkMode workMode) {
        List<Integer> ids = new ArrayList<>();
        addIfSupported(ids, 55076);//防抖
        addIfSupported(ids, 55079);//风噪
        addIfSupported(ids, 54791);//日期
        return ids;
    }

    /**
     * Format 4098 and 20511 are added without a support check, so they always appear in group 304.
     */
    public List<Integer> getGroup4Ids(WorkMode workMode) {
        List<Integer> ids = new ArrayList<>();
        addIfSupported(ids, 55073);//自动关机
        ids.add(4098);//格式化
        ids.add(20511);
        return ids;
    }

    public final ObservableSource<Setting> settingFor(WorkMode workMode, Integer key) throws Exception {
        return getSettingObservable(workMode, key.toString());
    }

    public static boolean isSettingEnabled(Setting setting) throws Exception {
        return setting.isEnabled();
    }

    public final void emitSupportedParams(String tag, ObservableEmitter emitter) throws Exception {
        emitter.onNext(loadSupportedParams(tag));
        emitter.onComplete();
    }

    /**
     * Writes one setting through a dedicated SDK setter for known ids and setPropertyInternal for
     * the rest, returning the camera's acknowledgement. Numeric ids expect value as decimal text,
     * while image and video size take the option string itself.
     */
    public boolean applySetting(WorkMode workMode, int tag, String value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchDeviceException, IchStorageFormatException {
        boolean result;
        switch (tag) {
            case 4098: //格式化
                // A missing card raises ApiException 2011, which passes out unchecked.
                // formatStorage returning 0 counts as success.
                if (!controlClient.isSDCardExist()) {  //没有SD卡
                    throw new ApiException(2011, getStringRes(R.string.sdcard_not_exist));
                } else {
                    result = controlClient.formatStorage() == 0;
                }
                break;
            case 20483:
                result = cameraProperty.setImageSize(value);
                break;
            case 20485:
                result = cameraProperty.setWhiteBalance(Integer.parseInt(value));
                break;
            case 20498:
                result = cameraProperty.setCaptureDelay(Integer.parseInt(value));
                break;
            case 20504:
                result = cameraProperty.setBurstNumber(Integer.parseInt(value));
                break;
            case 54805:
                result = cameraProperty.setSlowMotion(Integer.parseInt(value));
                break;
            case 20506:
                result = cameraProperty
                        .setTimeLapseDuration(Integer.parseInt(value));
                break;
            case 20507:
                result = cameraProperty
                        .setTimeLapseInterval(Integer.parseInt(value));
                break;
            case 54789:
                // Before switching to 1280x720 240 the date stamp is set to 1, which formatValue
                // labels off; a failed write aborts the change. Case 54791 and
                // checkSettingAvailable keep the stamp locked at that size.
                if (value.equals("1280x720 240")
                        && !cameraProperty.setDateStamp(1)) {
                    return false;
                }
                result = cameraProperty.setVideoSize(value);
                break;
            case 54790:
                result = cameraProperty.setLightFrequency(Integer
                        .parseInt(value));
                break;
            case 54791:
                // Date stamp changes are refused while the video size is 1280x720 240.
                if (cameraProperty.getCurrentVideoSize().equals("1280x720 240")) {
                    return false;
                }
                result = cameraProperty.setDateStamp(Integer
                        .parseInt(value));
                break;
            default:
                // setPropertyInternal writes only ids in the supported list and returns false
                // otherwise.
                result = setPropertyInternal(tag, Integer.parseInt(value));
                break;
        }
        return result;
    }

    /**
     * Reads the options the camera offers for one id and turns them into Params, then trims and
     * filters them for the UI. Id 54805 always offers 0 and 1 without asking the camera.
     */
    public List<Params> loadSupportedParams(String tag) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchTryAgainException {
        List<Params> paramsList;
        int key = Integer.parseInt(tag);
        switch (key) {
            case 20483:
                paramsList = buildParamsFromStrings(key, cameraProperty.getSupportedImageSizes());
                break;
            case 20485:
                paramsList = buildParamsFromInts(key, cameraProperty.getSupportedWhiteBalances());
                break;
            case 20498:
                paramsList = buildParamsFromInts(key, cameraProperty.getSupportedCaptureDelays());
                break;
            case 20504:
                paramsList = buildParamsFromInts(key, cameraProperty.getSupportedBurstNumbers());
                break;
            case 54805:
                paramsList = buildParamsFromInts(key, Arrays.asList(0, 1));
                break;
            case 20506:
                paramsList = buildParamsFromInts(key, cameraProperty.getSupportedTimeLapseDurations());
                break;
            case 20507:
                paramsList = buildParamsFromInts(key, cameraProperty.getSupportedTimeLapseIntervals());
                break;
            case 54789:
                paramsList = buildParamsFromStrings(key, cameraProperty.getSupportedVideoSizes());
                break;
            case 54790:
                paramsList = buildParamsFromInts(key, cameraProperty.getSupportedLightFrequencies());
                break;
            case 54791:
                paramsList = buildParamsFromInts(key, cameraProperty.getSupportedDateStamps());
                break;
            default:
                paramsList = buildParamsFromInts(key, cameraProperty.getSupportedPropertyValues(key));
                break;
        }

        // 去掉关闭项（Sight-100 的延时拍照去掉最后一项）
        switch (key) {
            case 20498:
            case 20504:
            case 20507:
            case 55077:
            case 55078:
                if (key == 20498 && deviceModel.equals("Sight-100")) {
                    if (paramsList.size() > 1) {
                        paramsList.remove(paramsList.size() - 1);
                    }
                } else {
                    paramsList.remove(0);
                }
                break;
            default:
                break;
        }
        // Filtering uses currentWorkMode, so the options shown depend on the last mode read or
        // applied.
        filterUnsupported(paramsList, currentWorkMode, key);
        LogHelper.logV(logTag, "支持的参数: " + paramsList);
        return paramsList;
    }

    /**
     * Each string option becomes a Params whose key and value are the raw string and whose text is
     * the short label, e.g. 3840x2160 30 keeps that key and gets the text 4K30fps.
     */
    public List<Params> buildParamsFromStrings(int key, List<String> values) {
        List<Params> paramsList = new ArrayList<>();
        LogHelper.logV(logTag, "settingId: " + values);
        for (String string : values) {
            String valueText = formatStringValue(key, string);
            paramsList.add(new Params(string, string, valueText));
        }
        return paramsList;
    }

    /**
     * Integer options keep the raw number as key, toDisplayValue's result as value and
     * formatValue's label as text, e.g. delay 3000 becomes key 3000, value 3 and text 3S.
     */
    public List<Params> buildParamsFromInts(Integer key, List<Integer> values) {
        List<Params> paramsList = new ArrayList<>();
        LogHelper.logV(logTag, "settingId: " + values);
        for (Integer integer : values) {
            Object value = toDisplayValue(key, integer);
            String valueText = formatValue(key, integer);
            paramsList.add(new Params(integer.toString(), value, valueText));
        }
        return paramsList;
    }

    /**
     * Builds the countdown or interval data for photo and time-lapse video modes; every other mode
     * gets a plain WorkModeConfig. Delay is converted from milliseconds to whole seconds, e.g.
     * 5000 gives a 5-second countdown.
     */
    public final WorkModeConfig buildWorkModeConfig(WorkMode workMode) throws Exception {
        WorkModeConfig workModeConfig;
        switch (workMode) {
            case NORMAL_PHOTO:
            case BURST_PHOTO:
            case DELAY_PHOTO:
            case TIME_LAPSE_PHOTO:
                boolean isDelayPhoto = (workMode == WorkMode.DELAY_PHOTO);
                int value;
                if (isDelayPhoto) {                            //延时拍照
                    int delay = cameraProperty.getCurrentCaptureDelay();
                    workModeConfig = new CountDownConfig(true, delay / 1000);  //毫秒转换成s
                } else if (workMode == WorkMode.BURST_PHOTO) {    //连拍
                    // Burst code 3 maps to 5 shots through toDisplayValue, so the countdown gets
                    // 6. The int cast requires a numeric display value, which toDisplayValue
                    // returns for codes 2 to 7.
                    value = (int) toDisplayValue(20504, cameraProperty.getCurrentBurstNumber());
                    workModeConfig = new CountDownConfig(false, value + 1);
                } else if (workMode == WorkMode.TIME_LAPSE_PHOTO) {  //缩时拍照
                    int interval = cameraProperty.getCurrentTimeLapseInterval();
                    // The duration passes through toDisplayValue for 20506, which multiplies by
                    // 60, e.g. 5 becomes 300; the interval is passed unchanged.
                    value = (int) toDisplayValue(20506, cameraProperty.getCurrentTimeLapseDuration());
                    workModeConfig = new IntervalConfig(true, value, interval);
                } else {  //普通拍照
                    workModeConfig = new WorkModeConfig();
                }
                break;
            case TIME_LAPSE_VIDEO:
                // Same conversion as for time-lapse photo: a duration of 10 gives 600 to
                // TimerVideoConfig.
                int minute = (int) toDisplayValue(20506, cameraProperty.getCurrentTimeLapseDuration());
                workModeConfig = new TimerVideoConfig(minute);
                break;
            default:
                workModeConfig = new WorkModeConfig();
        }
        return workModeConfig;
    }

    /**
     * Reads strings from the application instance, so it works even before attach sets context.
     */
    public String getStringRes(@StringRes int id, Object... formatArgs) {
        return SportApplication.getInstance().getString(id, formatArgs);
    }

    /**
     * These getters return the raw fields, which stay null until the connection steps that fill
     * them have run.
     */
    public ICatchCameraSession getCameraSession() {
        return cameraSession;
    }

    public ICatchPancamSession getPanSession() {
        return panSession;
    }

    public ICatchIStreamProvider getStreamProvider() {
        return streamProvider;
    }

    public ICatchCameraControl getControlClient() {
        return controlClient;
    }

    public ICatchCameraPlayback getPlaybackClient() {
        return playbackClient;
    }

    public ICatchIPancamPreview getPreviewClient() {
        return previewClient;
    }

    public ICatchIPancamVideoPlayback getVideoPlayback() {
        return videoPlayback;
    }

    public ICatchIPancamControl getPanControl() {
        return this.panControl;
    }

    public ICatchCameraState getCameraState() {
        return cameraState;
    }

    //-------------------------------------启动预览------------------------------------------------------------------
    public final boolean startPreviewInternal() throws Exception {
        LogHelper.logI("开始预览-----startPreview");
        if (previewClient.isStreamingOn()) {
            if (previewClient.stop()) {
            } else {
                throw new RetryException(1000);
            }
        }

        // 检测camera 的状态 忙碌
        if (cameraState.isCameraBusy()) {
            playbackClient.cancelFileDownload();
            LogHelper.logV(logTag, "isCameraBusy 重试 ");
            throw new RetryException(1000);
        }

        // The capacity value is discarded; preview modes 1 and 3 query free images and the rest
        // remaining recording time, and a failure is only logged.
        try {
            if (previewMode == 1 || previewMode == 3) {
                controlClient.getFreeSpaceInImages();
            } else {
                controlClient.getRemainRecordingTime();
            }
        } catch (Exception e) {
            LogHelper.logE(logTag, "mNewControlClient.getRemainRecordingTime() is Exception");
        }
        try {
            try {
                // Rendering is disabled and the returned stream provider kept, so frames go
                // through streamProvider; a failure leaves the previous provider in place.
                streamProvider = previewClient.disableRender();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Output codec and preview cache are set on the global ICatchPancamConfig before every
            // start.
            ICatchPancamConfig.getInstance().setOutputCodec(64, 149);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ICatchPancamConfig.getInstance().setPreviewCacheParam(400, 200);
        ICatchStreamParam param = buildStreamParam();
        // The two models checked here get a 100 ms pause before the stream starts.
        if (DevicePlatform.EK7000_ICATCH.getDevicelModel().equals(deviceModel)
                || DevicePlatform.EK7000PRO_ICATCH.getDevicelModel().equals(deviceModel)) {
            Thread.sleep(100);
        }
        boolean isPlay = previewClient.start(param, !previewBlocked);
        if (isPlay) {
            streamParam = param;
        }
        return isPlay;
    }

    // 当前模式已匹配时不再切换
    public boolean changePreviewModeChecked(int mode) throws IchCameraModeException {
        int mCurrentMode = controlClient.getCurrentCameraMode();
        switch (mode) {
            case 1: //单拍
                if (mCurrentMode == 3) {
                    return true;
                }
                break;
            case 2://录像
                if (mCurrentMode == 17
                        || mCurrentMode == 1) {
                    return true;
                }

                break;
            case 3: //缩时拍摄
                if (mCurrentMode == 9
                        || mCurrentMode == 7) {
                    return true;
                }
                break;
            case 4://缩时录像
                if (mCurrentMode == 8
                        || mCurrentMode == 10) {
                    return true;
                }
                break;
        }
        previewMode = mode;
        new StringBuilder().append("changePreviewMode ").append(mode);
        return controlClient.changePreviewMode(mode);
    }

    /**
     * Turns the streaming URL into stream parameters: MJPG gives a JPEG parameter and H264 an H264
     * one, each with width, height, bitrate and frame rate. With no URL or no parsed info it
     * reuses streamParam, or an H264 1280x720 at 30 default when none is saved. An unknown codec
     * string always takes that default.
     */
    public final ICatchStreamParam buildStreamParam() {
        String url = getStreamingUrl();
        StreamInfo mediakitInfo;
        if (url != null) {
            mediakitInfo = StreamInfoParser.parse(url);
        } else {
            mediakitInfo = null;
        }
        ICatchStreamParam param;
        if (mediakitInfo == null) {
            if (streamParam == null) {
                param = new ICatchH264StreamParam(1280, 720, 30);
            } else {
                param = streamParam;
            }
        } else {
            if (mediakitInfo.codec.equals("MJPG")) {
                param = new ICatchJPEGStreamParam(mediakitInfo.width, mediakitInfo.height, mediakitInfo.bitrate, mediakitInfo.frameRate);
            } else if (mediakitInfo.codec.equals("H264")) {
                param = new ICatchH264StreamParam(mediakitInfo.width, mediakitInfo.height, mediakitInfo.bitrate, mediakitInfo.frameRate);
            } else {
                param = new ICatchH264StreamParam(1280, 720, 30);
            }
        }
        return param;

    }

    //--------------------------------------停止工作模式------------------------------------------

    public final void stopAllInternal(ObservableEmitter emitter) throws Exception {
        LogHelper.logV(logTag, describeCameraState());
        boolean isSuccess = false;
        //检测视频回放
        if (cameraState.isMoviePlaying()) {
            LogHelper.logV(logTag, "停止回放 ");
            isSuccess = videoPlayback.stop();
        }
        //检测录像模式
        if (cameraState.isMovieRecording()) {
            LogHelper.logV(logTag, "停止录像模式");
            int value = controlClient.stopMovieRecord();

            if (value == 0) {
                isSuccess = true;
            }
        }
        //检测缩时模式
        if (cameraState.isTimeLapseStillOn() || cameraState.isTimeLapseVideoOn()) {
            LogHelper.logV(logTag, "停止缩时模式 CameraMode:");
            isSuccess = controlClient.stopTimeLapse();
        }
        emitter.onNext(isSuccess);
        emitter.onComplete();
    }

    //----------------------------------初始化和释放方法--------------------------------------
    @Override
    public boolean attach(Context context) {
        this.context = context;

        WorkMode.NORMAL_PHOTO.init(context.getString(R.string.mode_photo_single));
        WorkMode.BURST_PHOTO.init(context.getString(R.string.mode_multi_burst));
        WorkMode.DELAY_PHOTO.init(context.getString(R.string.mode_delay_photo));
        WorkMode.TIME_LAPSE_PHOTO.init(context.getString(R.string.mode_photo_timelapse));
        WorkMode.LONG_EXPOSURE_PHOTO.init(context.getString(R.string.mode_photo_long_exposure));
        WorkMode.LIGHT_PAINTING_PHOTO.init(context.getString(R.string.final_video_light_painting));

        WorkMode.NORMAL_VIDEO.init(context.getString(R.string.mode_video_normal));
        WorkMode.HDR_VIDEO.init("HDR");
        WorkMode.LOOP_VIDEO.init(context.getString(R.string.mode_video_loop));
        WorkMode.TIME_LAPSE_VIDEO.init(context.getString(R.string.mode_video_timelapse));
        WorkMode.SLOW_VIDEO.init(context.getString(R.string.mode_video_slow));
        WorkMode.FAST_VIDEO.init(context.getString(R.string.mode_video_fast));
        WorkMode.RECORDING_SHOOTING_VIDEO.init(context.getString(R.string.mode_video_photo));
        WorkMode.MOTION_LAPSE_VIDEO.init(context.getString(R.string.mode_video_fast_new));
        return true;
    }

    /**
     * Synchronous reconnect that prepares the existing cameraSession and panSession objects, so
     * both must already have been created. The camera session gets one retry after 2 seconds and
     * the pancam session none; clients are rebuilt on success. connected is not changed here.
     */
    public boolean initSync() {
        String ip = SystemPropertyReader.getLocalIp(SportApplication.getInstance());
        this.transport = new ICatchINETTransport(CameraHost.get("192.168.1.1"), ip); //初始化传输
        try {
            this.transport.prepareTransport(); //准备传输
            ICatchCameraSession.getCameraConfig(this.transport).enablePTPIP();
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            ICatchGLDisplayPPI ppi = new ICatchGLDisplayPPI(displayMetrics.xdpi, displayMetrics.ydpi);

            // Only this model pauses 100 ms before the session is prepared.
            if (DevicePlatform.EK7000_ICATCH.getDevicelModel().equals(deviceModel)) {
                Thread.sleep(100);
            }

            boolean flag = this.cameraSession.prepareSession(this.transport);
            if (!flag) {
                Thread.sleep(2000);
                flag = this.cameraSession.prepareSession(this.transport);
                if (!flag) {
                    return false;
                }
            }
            flag = this.panSession.prepareSession(this.transport, ICatchGLColor.BLACK, ppi);
            if (!flag) {
                return false;
            }
            initClients();
            return true;
        } catch (IchTransportException | IchInvalidArgumentException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Multi-line snapshot of camera mode and activity flags for logging; any exception yields an
     * empty string. The isMoviePlaying line reads the video playback stream state, not
     * cameraState.
     */
    public String describeCameraState() {
        StringBuilder builder = new StringBuilder();
        try {
            return builder.append("CameraMode:").append(controlClient.getCurrentCameraMode()).append("\n")
                    .append("isCameraBusy:").append(cameraState.isCameraBusy()).append("\n")
                    .append("isMoviePlaying:").append(videoPlayback.isStreamingOn()).append("\n")
                    .append("isMovieRecording:").append(cameraState.isMovieRecording()).append("\n")
                    .append("isStreaming:").append(previewClient.isStreamingOn()).append("\n")
                    .append("isTimeLapseStillOn:").append(cameraState.isTimeLapseStillOn()).append("\n")
                    .append("isTimeLapseVideoOn:").append(cameraState.isTimeLapseVideoOn()).append("\n")
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //-------------------------------------事件监听-----------------------------------
    public final void registerEventListeners(ObservableEmitter emitter) throws Exception {
        eventListener = iCatchCamEvent -> {
            handleDeviceEvent(emitter, iCatchCamEvent);
        };
        for (int key : eventIds) {
            controlClient.addEventListener(key, eventListener);
        }
    }

    /**
     * Translates SDK events into DeviceEvent codes on the emitter or into app-wide actions. Only
     * ids 20, 33, 34, 35, 36 and 81 emit; 55 and 82 are only logged, while 19 and 74 finish
     * screens and post to RxBus.
     */
    public final void handleDeviceEvent(ObservableEmitter emitter, ICatchCamEvent iCatchCamEvent) {
        LogHelper.logV(logTag, "onDeviceEvent: " + iCatchCamEvent);
        switch (iCatchCamEvent.getEventID()) {
            // SD card removal goes out through RxBus and closes the media screens; nothing is
            // emitted on this stream.
            case 19: //SD卡拔出
                ActivityUtils.finishActivity(DeviceAlbumActivity.class);
                ActivityUtils.finishActivity(MediaDetailsListActivity.class);
                ActivityUtils.finishActivity(DownloadManagerActivity.class);
                RxBus.getDefault().post(new SdCardRemoveEvent());
                LogHelper.logV(logTag, "SDCARD拔出: " + iCatchCamEvent.toString());
                break;
            case 20:
                emitter.onNext(new DeviceEvent(2015));
                break;
            case 55:
                LogHelper.logV(logTag, "BURST_NUMBER_PROP_CHANGED: " + iCatchCamEvent.toString());
                break;
            case 74: //设备超时关机，断开连接
                // The flag is cleared before the disconnect is posted and the device screens are
                // finished.
                DevicePreviewActivity.isLeavingPage = false;
                RxBus.getDefault().post(new DisconnectDeviceEvent());
                ActivityUtils.finishActivity(DevicePreviewActivity.class);
                ActivityUtils.finishActivity(DeviceSettingsActivity.class);
                ActivityUtils.finishActivity(DeviceSetParamActivity.class);
                ActivityUtils.finishActivity(DeviceAlbumActivity.class);
                ActivityUtils.finishActivity(MediaDetailsListActivity.class);
                ActivityUtils.finishActivity(DownloadManagerActivity.class);
                break;
            case 81:
                LogHelper.logV(logTag, "缩时结束: " + iCatchCamEvent.getEventID());
                // Carries the SDK event id as text along with code 2002.
                DeviceEvent event = new DeviceEvent(2002);
                event.setEventId(String.valueOf(iCatchCamEvent.getEventID()));
                emitter.onNext(event);
                break;
            case 82:
                LogHelper.logV(logTag, "拍照开始: " + iCatchCamEvent.getEventID());
                break;
            case 33:
                emitter.onNext(new DeviceEvent(2001));
                break;
            case 34:
                LogHelper.logV(logTag, "录像完成: " + iCatchCamEvent.getEventID());
                emitter.onNext(new DeviceEvent(2002));
                break;
            case 35: //拍照完成
                // Individual captures during a time-lapse photo session emit nothing.
                if (currentWorkMode == WorkMode.TIME_LAPSE_PHOTO) {
                    LogHelper.logV(logTag, "拍照完成   不刷新ui ");
                    break;
                }
                // && binds tighter than ||, so this reads as (55280 supported and 55044 not) or
                // this is a CameraSettingsController; that case sends code 2004, all others 2002.
                if (isPropertySupported(55280) && !isPropertySupported(55044)
                        || this instanceof CameraSettingsController) {
                    LogHelper.logV(logTag, "拍照完成并重新 开启预览");
                    emitter.onNext(new DeviceEvent(2004));
                } else {
                    LogHelper.logV(logTag, "拍照完成  刷新ui ");
                    emitter.onNext(new DeviceEvent(2002));
                }
                break;
            case 36:
                emitter.onNext(new DeviceEvent(3001));
                break;
            default:
                break;
        }
    }

    /**
     * Removal runs on a fresh thread so the dispose call doesn't wait on SDK requests.
     */
    public final void scheduleUnregister() throws Exception {
        new Thread(() -> unregisterEventListeners()).start();
    }

    /**
     * Removes eventListener for each id once; the listening flag makes repeat calls do nothing
     * until observeEvents resets it. Missing listeners or an invalid session are printed and the
     * loop moves on to the next id.
     */
    public final void unregisterEventListeners() {
        LogHelper.logV(logTag, "start delEventListener ");
        if (listening) {
            listening = false;
            for (int key : eventIds) {
                try {
                    controlClient.delEventListener(key, eventListener);
                } catch (IchListenerNotExistsException | IchInvalidSessionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //--------------------配置 -------------------------------------------------

    @Override
    public Observable loadDurations(List workModes) {
        // Duration loading is delegated to DeviceHelper with this controller.
        return DeviceHelper.loadDurations(this, workModes);
    }

    /**
     * Classifies ids for the settings UI: 203 for format, 204 for battery and version, 202 for the
     * three ids formatValue shows as on or off, and 201 for all others.
     */
    public int getSettingType(int key) {
        switch (key) {
            case 4098:
                return 203;
            case 20481:
            case 20511:
                return 204;
            case 54805:
            case 55076:
            case 55079:
                return 202;
            default:
                return 201;
        }
    }

    /**
     * Ids without an icon return 0, which Android never assigns as a valid resource id.
     */
    public int getSettingIconRes(int id) {
        switch (id) {
            case 20483:
                return R.drawable.selector_device_setting_photo_size;
            case 20485:
                return R.drawable.selector_device_setting_white_balance;
            case 20498:
                return R.drawable.selector_device_setting_delay_time;
            case 20504:
                return R.drawable.selector_device_setting_burst_number;
            case 20506:
                return R.drawable.selector_device_setting_timelapse_duration;
            case 20507:
                return R.drawable.selector_device_setting_timelapse_interval;
            case 54789:
                return R.drawable.selector_device_setting_video_size;
            case 54791:
                return R.drawable.selector_device_setting_date_stamp;
            case 54805:
                return R.drawable.selector_device_slow_motinon_speed;
            case 55075:
                return R.drawable.selector_device_setting_exposure_compensation;
            case 55077:
                return R.drawable.selector_device_setting_loop_record_time;
            case 55078:
                return R.drawable.selector_device_setting_fast_motion;
            case 55079:
                return R.drawable.selector_device_setting_noise_reduction;
            case 55120:
                return R.drawable.selector_device_setting_photo_shutter;
            default:
                return 0;
        }
    }

    /**
     * Unknown ids fall back to lowercase hexadecimal, e.g. 55345 becomes d831, which is also what
     * emitSetting's error messages show. It reads context, so attach must have run.
     */
    public String getSettingName(int key) {
        switch (key) {
            case 4098:             //格式化
                return context.getString(R.string.set_reset_sd);
            case 20481:
                return context.getString(R.string.set_battery_show);
            case 20483:
                return context.getString(R.string.set_photo_pixel);
            case 20485:
                return context.getString(R.string.set_white_blance);
            case 20498:
                return context.getString(R.string.preview_delay_time);
            case 20504:
                return context.getString(R.string.preview_burst_num);
            case 20506:
                return context.getString(R.string.device_attr_time_lapse_duration);
            case 20507:
                return context.getString(R.string.device_attr_time_lapse_interval);
            case 20511:
                return context.getString(R.string.set_dvr_version);
            case 54789:
                return context.getString(R.string.set_resolution);
            case 54790:
                return context.getString(R.string.device_attr_light_frequency);
            case 54791:
                return context.getString(R.string.set_time_stamp);
            case 54805:
                return context.getString(R.string.mode_video_slow);
            case 55072:
                return context.getString(R.string.set_auto_screen);
            case 55073:
                return context.getString(R.string.set_auto_off);
            case 55075:
                return context.getString(R.string.device_attr_exposure_compensation);
            case 55076:  //防抖
                return context.getString(R.string.deviceattr_image_stabilization);
            case 55077:
                return context.getString(R.string.set_loop_rec_time);
            case 55078:
                return context.getString(R.string.mode_video_fast);
            case 55079:
                return context.getString(R.string.device_attr_wind_noise_reduction);
            case 55120:
                return context.getString(R.string.shutter);
            case 55125:
            case 55261:
                return context.getString(R.string.set_reset_default);
            default:
                return Integer.toHexString(key);
        }
    }

    /**
     * No description is provided, and buildSetting stores the null.
     */
    public String getSettingDesc(int key) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchTryAgainException {
        return null;
    }

    /**
     * Every id except the date stamp 54791 counts as available.
     */
    public boolean checkSettingAvailable(int key) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchTryAgainException {
        if (key != 54791) {
            return true;
        }
        // 720P240 下日期水印不可用
        return !cameraProperty.getCurrentVideoSize().equals("1280x720 240");
    }

    /**
     * Reads one property's current value through a dedicated getter where one exists, else the
     * generic one, and wraps it with buildSetting for numbers or buildStringSetting for text.
     * Format 4098 has no value and is built from an empty string.
     */
    public Setting getSetting(int key) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchTryAgainException {
        Setting setting;
        switch (key) {
            case 4098:             //格式化
                setting = buildStringSetting(key, "");
                break;
            case 20481:            //电池显示
                setting = buildSetting(key, controlClient.getCurrentBatteryLevel());
                break;
            case 20483:               //图片大小
                setting = buildStringSetting(key, cameraProperty.getCurrentImageSize());
                break;
            case 20485:            //白平衡
                setting = buildSetting(key, cameraProperty.getCurrentWhiteBalance());
                break;
            case 20498:      //延时拍照
                setting = buildSetting(key, cameraProperty.getCurrentCaptureDelay());
                break;
            case 20504:       //连拍张数
                setting = buildSetting(key, cameraProperty.getCurrentBurstNumber());
                break;
            case 20511:      //系统版本
                setting = buildStringSetting(key, cameraProperty.getCurrentStringPropertyValue(key));
                break;
            case 54805:
                setting = buildSetting(key, cameraProperty.getCurrentSlowMotion());
                break;
            case 20506:       //缩时拍摄时长
                setting = buildSetting(key, cameraProperty.getCurrentTimeLapseDuration());
                break;
            case 20507:       //缩时拍摄间隔时间
                setting = buildSetting(key, cameraProperty.getCurrentTimeLapseInterval());
                break;
            case 54789:               //视频分辨率
                setting = buildStringSetting(key, cameraProperty.getCurrentVideoSize());
                break;
            case 54790:   //灯光频率
                setting = buildSetting(key, cameraProperty.getCurrentLightFrequency());
                break;
            case 54791:           //日期
                setting = buildSetting(key, cameraProperty.getCurrentDateStamp());
                break;
            default:
                int currentPropertyValue = cameraProperty.getCurrentPropertyValue(key);
                LogHelper.logV(logTag, key + "  name: " + getSettingName(key) + " 当前值" + currentPropertyValue);
                setting = buildSetting(key, currentPropertyValue);
                break;
        }
        return setting;
    }

    /**
     * Only resolution lists are filtered, and only in slow and fast video; other keys and modes
     * pass through untouched.
     */
    public void filterUnsupported(List<Params> paramsList, WorkMode workMode, int key) {
        if (workMode == WorkMode.SLOW_VIDEO) {
            // 慢速视频不能选择 此参数 "3840x2160 60", "3840x2160 30", "2704x1520 30","1920x1080 30" ,"1280x720 240"
            if (key == 54789) {
                removeKeys(paramsList, "3840x2160 60", "3840x2160 30", "2704x1520 30", "1920x1080 30", "1280x720 240");
            }
        }
        if (workMode == WorkMode.FAST_VIDEO) {
            // 快速  录像模式不能选择 此参数"1280x720 240"
            if (key == 54789) {
                removeKeys(paramsList, "1280x720 240");
            }
        }
    }

    /**
     * Removes the first entry matching each key; breaking right after the removal avoids walking
     * on with shifted indices, so a duplicate entry would stay.
     */
    public void removeKeys(List<Params> paramsList, String... keys) {
        for (String key : keys) {
            for (int i = 0; i < paramsList.size(); i++) {
                if (key.equals(paramsList.get(i).getKey())) {
                    paramsList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * The Params carry the raw value as key, toDisplayValue's result and formatValue's text.
     * Enabled state comes from checkSettingAvailable, so the date stamp shows disabled at 1280x720
     * 240.
     */
    public Setting buildSetting(int key, int value) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchTryAgainException {
        Object displayValue = toDisplayValue(key, value);
        String valueText = formatValue(key, value);
        Params params = new Params(String.valueOf(value), displayValue, valueText);
        Setting setting = new Setting(getSettingName(key), String.valueOf(key), params, getSettingType(key));
        setting.setEnabled(checkSettingAvailable(key));
        setting.setIconRes(getSettingIconRes(key));
        setting.setSettingDesc(getSettingDesc(key));
        return setting;
    }

    /**
     * Like buildSetting but with the string as both key and value, and no description is set.
     */
    public Setting buildStringSetting(int key, String value) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchTryAgainException {
        String valueText = formatStringValue(key, value);
        Params params = new Params(value, value, valueText);
        Setting setting = new Setting(getSettingName(key), String.valueOf(key), params, getSettingType(key));
        setting.setEnabled(checkSettingAvailable(key));
        setting.setIconRes(getSettingIconRes(key));
        return setting;
    }

    /**
     * Turns a raw property value into the label shown in settings. Unknown ids, and values without
     * a listed label, fall back to the number as text.
     */
    public String formatValue(int key, int value) {
        switch (key) {
            case 20481:  //电池显示
                // Above 100 shows charging and below 20 shows low, e.g. 101 is charging, 19 is low
                // and 55 shows 55.
                if (value > 100) {
                    return context.getString(R.string.device_attr_battery_charging);
                }
                if (value < 20) {
                    return context.getString(R.string.device_attr_params_low);
                }
                return String.valueOf(value);
            case 20485:  //白平衡
                switch (value) {
                    case 1:
                        return context.getString(R.string.device_attr_params_auto);
                    case 2:
                        return context.getString(R.string.device_attr_white_balance_params_daylight);
                    case 3:
                        return context.getString(R.string.device_attr_white_balance_params_cloudy);
                    case 4:
                        return context.getString(R.string.device_attr_white_balance_params_fluorescent);
                    case 5:
                        return context.getString(R.string.device_attr_white_balance_params_tungsten);
                    case 6:
                        return context.getString(R.string.device_attr_white_balance_params_underwater);
                    default:
                        return String.valueOf(value);
                }
            case 20504: //连拍
                switch (value) {
                    case 1:
                        return context.getString(R.string.device_attr_params_off);
                    case 2:
                        return "3" + context.getString(R.string.device_continuous_shooting_unit);
                    case 3:
                        return "5" + context.getString(R.string.device_continuous_shooting_unit);
                    case 4:
                        return "10" + context.getString(R.string.device_continuous_shooting_unit);
                    case 5:
                        return "7" + context.getString(R.string.device_continuous_shooting_unit);
                    case 6:
                        return "15" + context.getString(R.string.device_continuous_shooting_unit);
                    case 7:
                        return "30" + context.getString(R.string.device_continuous_shooting_unit);
                    default:
                        break;
                }
                // 其余连拍值按延时拍照的格式显示
            case 20498: //延时拍照
                if (value == 0) {
                    return context.getString(R.string.device_attr_params_off);
                }
                // Delay is in milliseconds and shown in whole seconds, e.g. 10000 shows 10S.
                return String.valueOf(value / 1000).concat("S");
            case 20506: //缩时拍摄时长
                // 65535 gets the unlimited label; other values are minutes, e.g. 30 shows 30Min.
                if (value == 65535) {
                    return context.getString(R.string.device_attr_unlimit);
                }
                return String.valueOf(value).concat("Min");
            case 20507: //缩时拍摄间隔
                // An interval of 0 shows off; others are seconds, e.g. 5 shows 5S.
                if (value == 0) {
                    return context.getString(R.string.device_attr_params_off);
                }
                return String.valueOf(value).concat("S");
            case 54790: //灯光频率
                switch (value) {
                    case 0:
                        return "50HZ";
                    case 1:
                        return "60HZ";
                    case 2:
                        return context.getString(R.string.device_attr_params_auto);
                    default:
                        return String.valueOf(value);
                }
            case 54791: //日期
                switch (value) {
                    case 1:
                        return context.getString(R.string.device_attr_params_off);
                    case 2:
                        return context.getString(R.string.device_attr_params_date);
                    case 3:
                        return context.getString(R.string.device_attr_params_date_time);
                    default:
                        return String.valueOf(value);
                }
            case 54805:
            case 55076:
            case 55079:
                if (value == 1) {
                    return context.getString(R.string.device_attr_params_on);
                }
                return context.getString(R.string.device_attr_params_off);
            case 55072:
            case 55073:
                // Values below 60 show in seconds and the rest in whole minutes, e.g. 30 shows 30
                // S, 300 shows 5 Min and 90 shows 1 Min.
                if (value == 0) {
                    return context.getString(R.string.device_attr_params_off);
                }
                if (value < 60) {
                    return String.valueOf(value).concat(" S");
                }
                return String.valueOf(value / 60).concat(" Min");
            case 55075: //曝光补偿
                String s1;
                // Exposure compensation packs its sign in bit 31, a one-decimal flag in bit 30 and
                // the magnitude in the low 24 bits. Example: 0xC000000F gives -1.5, and 0x00000002
                // gives 2.0.
                if ((value & 0x80000000) == 0x80000000) {//负数
                    s1 = "-";
                } else {//正数
                    s1 = "";
                }

                int number = 0xffffff & value;

                if ((value & 0x40000000) == 0x40000000) { //小数
                    return s1 + number / 10.0d;
                }
                return s1 + number / 1.0d;
            case 55077: //循环录像
                if (value == 0) {
                    return context.getString(R.string.device_attr_params_off);
                }
                // Loop length is in seconds and shown as whole minutes, e.g. 180 shows 3Min.
                return String.valueOf(value / 60).concat("Min");
            case 55078: //快动作
                // Zero or negative factors show off, e.g. 4 shows 4X.
                if (value <= 0) {
                    return context.getString(R.string.device_attr_params_off);
                }
                return String.valueOf(value).concat("X");
            default:
                return String.valueOf(value);
        }
    }

    /**
     * Maps raw image and video size strings to short labels, e.g. 4000x3000 to 12M or 1920x1080 60
     * to 1080P60fps. Unmatched strings are shown as they are, and the format row always shows its
     * action label whatever the value.
     */
    public String formatStringValue(int key, String value) {
        switch (key) {
            case 4098://格式化
                return context.getString(R.string.set_do_reset_sd);
            case 20483: //图片大小
                switch (value) {
                    case "4160x3120":
                    case "4864x2736":
                        return "13M";
                    case "4532x2448":
                    case "4000x3000":
                    case "4512x2512":
                    case "4608x2592":
                        return "12M";
                    case "1600x1200":
                    case "1920x1080":
                    case "1980x1200":
                        return "2M";
                    case "2048x1536":
                        return "3M";
                    case "3648x2736":
                    case "4216x2376":
                    case "4352x2448":
                    case "4320x2430":
                        return "10M";
                    case "2592x1944":
                    case "3072x1728":
                    case "2976x1672":
                        return "5M";
                    case "4624x3468":
                    case "4640x3480":
                    case "5376x3024":
                    case "4608x3456":
                    case "5120x2880":
                        return "16M";
                    case "2560x1440":
                    case "2648x1504":
                    case "2816x1584":
                        return "4M";
                    case "5120x3840":
                    case "6016x3384":
                    case "6144x3456":
                        return "20M";
                    case "3840x2160":
                    case "3264x2448":
                    case "3760x2120":
                        return "8M";
                    case "4992x2808":
                    case "4320x3240":
                        return "14M";
                    default:
                        return value;
                }
            case 54789: //视频分辨率
                switch (value) {
                    case "2704x1520 30":
                    case "2704x1524 30":
                    case "2720x1520 30":
                        return "2.7K30fps";
                    case "2704x1520 60":
                    case "2720x1520 60":
                        return "2.7K60fps";
                    case "2256x1248 30":
                    case "2256x1256 30":
                        return "2.2K30fps";
                    case "2256x1248 60":
                    case "2256x1256 60":
                        return "2.2K60fps";
                    case "2560x1440 30":
                        return "1440P30fps";
                    case "2560x1440 60":
                        return "1440P60fps";
                    case "3840x2160 25":
                        return "4K25fps";
                    case "3840x2160 30":
                        return "4K30fps";
                    case "3840x2160 60":
                        return "4K60fps";
                    case "1920x1080 120":
                        return "1080P120fps";
                    case "1280x720 120":
                        return "720P120fps";
                    case "1280x720 240":
                        return "720P240fps";
                    case "1920x1080 30":
                        return "1080P30fps";
                    case "1920x1080 60":
                        return "1080P60fps";
                    case "1280x720 30":
                        return "720P30fps";
                    case "1280x720 60":
                        return "720P60fps";
                    default:
                        return value;
                }
            default:
                return value;
        }
    }

    /**
     * Returns the value the UI works with, which is an Integer, Boolean or String depending on the
     * id.
     */
    public Object toDisplayValue(int key, int value) {
        Object displayValue;
        switch (key) {
            case 20498: //延时拍照
                // Milliseconds to whole seconds, e.g. 2500 gives 2.
                int temp = value / 1000;
                displayValue = temp;
                break;
            case 20504: //连拍
                // Burst codes map to shot counts, e.g. code 4 to 10 and code 5 to 7; code 1 gives
                // the off label as a String and any other code gives false.
                switch (value) {
                    case 1:
                        displayValue = context.getString(R.string.device_attr_params_off);
                        break;
                    case 2:
                        displayValue = 3;
                        break;
                    case 3:
                        displayValue = 5;
                        break;
                    case 4:
                        displayValue = 10;
                        break;
                    case 5:
                        displayValue = 7;
                        break;
                    case 6:
                        displayValue = 15;
                        break;
                    case 7:
                        displayValue = 30;
                        break;
                    default:
                        displayValue = value == 1;
                        break;
                }
                break;
            case 54805:
            case 55076:
            case 55079:
                // Switch-type ids become true only for the value 1.
                displayValue = value == 1;
                break;
            case 20506: //缩时时长，分钟转秒
                // Minutes to seconds, e.g. 5 gives 300.
                displayValue = value * 60;
                break;
            default:
                displayValue = value;
                break;
        }
        return displayValue;
    }

    /**
     * Writes only if isPropertySupported, else returns false without contacting the camera.
     * Property 54805 always gets normalMotionFlag, whatever value is passed.
     */
    public boolean setPropertyInternal(int key, int value) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        boolean isSuccess = false;
        if (isPropertySupported(key)) {
            switch (key) {
                case 20498:  //延时拍摄
                    isSuccess = cameraProperty.setCaptureDelay(value);
                    break;
                case 54805: //慢动作
                    isSuccess = cameraProperty.setSlowMotion(normalMotionFlag);
                    break;
                default:
                    isSuccess = cameraProperty.setPropertyValue(key, value);
                    break;
            }
        }
        return isSuccess;
    }

    /**
     * The id is appended only when the camera reports it supported.
     */
    public void addIfSupported(List<Integer> list, int key) {
        if (isPropertySupported(key)) {
            list.add(key);
        }
    }

    // 尝试开启预览
    public static boolean callStartPreview(CameraController cameraController) throws Exception {
        return cameraController.startPreviewInternal();
    }

    /**
     * Infers the WorkMode from the camera mode and properties, stores it in currentWorkMode and
     * previewMode, and emits it. Before initClients controlClient is null and a
     * NullPointerException carrying the localized restart message is thrown, which RxJava turns
     * into onError.
     */
    public final void emitWorkMode(ObservableEmitter emitter) throws Exception {
        if (null == controlClient) {
            throw new NullPointerException(context.getString(R.string.restart_camera));
        }
        int cameraMode = controlClient.getCurrentCameraMode();
        LogHelper.logV(logTag, "获取工作模式 currentCameraMode: " + cameraMode);
        WorkMode workMode;
        switch (cameraMode) {
            case 1:
            case 17:
                previewMode = 2;
                // Video submodes are tested in the order slow, fast, loop, so a camera with both
                // fast and loop set is reported as FAST_VIDEO.
                if (isPropertySupported(54805)
                        && cameraProperty.getCurrentSlowMotion() == 1) {
                    workMode = WorkMode.SLOW_VIDEO;
                } else if (isPropertySupported(55078)
                        && cameraProperty.getCurrentPropertyValue(55078) > 0) {
                    workMode = WorkMode.FAST_VIDEO;
                } else if (isPropertySupported(55077)
                        && cameraProperty.getCurrentPropertyValue(55077) > 0) {
                    workMode = WorkMode.LOOP_VIDEO;
                } else {
                    workMode = WorkMode.NORMAL_VIDEO;
                }
                break;
            case 3:
                previewMode = 1;
                // Burst code 1 is the single-shot value, so any other code means burst, and burst
                // wins over a set delay.
                if (cameraProperty.getCurrentBurstNumber() != 1) {
                    workMode = WorkMode.BURST_PHOTO;
                } else if (cameraProperty.getCurrentCaptureDelay() > 0) {
                    workMode = WorkMode.DELAY_PHOTO;
                } else {
                    workMode = WorkMode.NORMAL_PHOTO;
                }
                break;
            case 7:
            case 9:
                previewMode = 3;
                workMode = WorkMode.TIME_LAPSE_PHOTO;
                // An interval of 0 is replaced by index 1 of the supported intervals, the first
                // option after off, so reading the mode can also write to the camera.
                if (cameraProperty.getCurrentTimeLapseInterval() == 0) {
                    cameraProperty.setTimeLapseInterval(cameraProperty.getSupportedTimeLapseIntervals().get(1));
                }
                break;
            case 8:
            case 10:
                previewMode = 4;
                workMode = WorkMode.TIME_LAPSE_VIDEO;
                if (cameraProperty.getCurrentTimeLapseInterval() == 0) {
                    cameraProperty.setTimeLapseInterval(cameraProperty.getSupportedTimeLapseIntervals().get(1));
                }
                break;
            default:  //未知模式时切回普通录像
                // For an unknown camera mode, slow, fast and loop are cleared and preview mode 2
                // is sent to the camera before NORMAL_VIDEO is reported.
                previewMode = 2;
                // Fast and loop go through setPropertyInternal, so unsupported ids are skipped,
                // while setSlowMotion is called directly.
                cameraProperty.setSlowMotion(normalMotionFlag);
                setPropertyInternal(55078, 0);
                setPropertyInternal(55077, 0);
                controlClient.changePreviewMode(2);

                workMode = WorkMode.NORMAL_VIDEO;
                break;
        }
        currentWorkMode = workMode;
        emitter.onNext(currentWorkMode);
        emitter.onComplete();
    }

    /**
     * The result reports the preview mode switch, and is false when a property write after it
     * throws. Index 0 of the supported delay, burst, interval, loop and fast lists is treated as
     * the off entry and index 1 as the first real option, as in loadSupportedParams, so those
     * lists need at least two entries. The local previewMode hides the field, which
     * changePreviewModeChecked sets.
     */
    public boolean applyWorkMode(WorkMode workMode) {
        boolean isSuccess = false;
        int previewMode;
        try {
            switch (workMode) {
                case NORMAL_PHOTO:
                    previewMode = 1;
                    isSuccess = changePreviewModeChecked(previewMode);  //切换预览模式
                    // Burst code 1 and the first delay entry leave a plain single shot.
                    cameraProperty.setBurstNumber(1);
                    cameraProperty.setCaptureDelay(cameraProperty.getSupportedCaptureDelays().get(0));
                    break;
                case TIME_LAPSE_PHOTO:
                    // Delay is cleared before the switch to time-lapse photo.
                    cameraProperty.setCaptureDelay(0);
                    previewMode = 3;
                    isSuccess = changePreviewModeChecked(previewMode);
                    if (cameraProperty.getCurrentTimeLapseInterval() == 0) {
                        cameraProperty.setTimeLapseInterval(cameraProperty.getSupportedTimeLapseIntervals().get(1));
                    }
                    break;
                case TIME_LAPSE_VIDEO:
                    previewMode = 4;
                    isSuccess = changePreviewModeChecked(previewMode);
                    if (cameraProperty.getCurrentTimeLapseInterval() == 0) {
                        cameraProperty.setTimeLapseInterval(cameraProperty.getSupportedTimeLapseIntervals().get(1));
                    }
                    break;
                case BURST_PHOTO:
                    previewMode = 1;
                    isSuccess = changePreviewModeChecked(previewMode);
                    cameraProperty.setCaptureDelay(cameraProperty.getSupportedCaptureDelays().get(0));
                    cameraProperty.setBurstNumber(cameraProperty.getSupportedBurstNumbers().get(1));
                    break;
                case DELAY_PHOTO:
                    previewMode = 1;
                    isSuccess = changePreviewModeChecked(previewMode);
                    cameraProperty.setBurstNumber(1);
                    cameraProperty.setCaptureDelay(cameraProperty.getSupportedCaptureDelays().get(1));
                    break;
                case FAST_VIDEO: //快动作视频 = 视频分辨率 + 快动作倍数
                    previewMode = 2;
                    isSuccess = changePreviewModeChecked(previewMode);
                    // resolveResolutionKey keeps the current video size if fast video allows it,
                    // else the first allowed size; then slow motion and loop are cleared and the
                    // fast factor is set to the first option after off.
                    String resution = resolveResolutionKey(workMode);
                    cameraProperty.setStringPropertyValue(54789, resution);
                    cameraProperty.setSlowMotion(normalMotionFlag);
                    setPropertyInternal(55077, 0);
                    setPropertyInternal(55078, cameraProperty.getSupportedPropertyValues(55078).get(1));
                    break;
                case SLOW_VIDEO: //慢速视频
                    previewMode = 2;
                    isSuccess = changePreviewModeChecked(previewMode);
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, 0);
                    // Slow video fixes the resolution at 1280x720 120 before turning slow motion
                    // on.
                    cameraProperty.setStringPropertyValue(54789, "1280x720 120");
                    cameraProperty.setSlowMotion(slowMotionFlag);
                    break;

                case LOOP_VIDEO:
                    previewMode = 2;
                    isSuccess = changePreviewModeChecked(previewMode);
                    cameraProperty.setSlowMotion(normalMotionFlag);
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, cameraProperty.getSupportedPropertyValues(55077).get(1));
                    break;
                case NORMAL_VIDEO:
                    previewMode = 2;
                    isSuccess = changePreviewModeChecked(previewMode);
                    // Slow motion is cleared here through setPropertyInternal, so nothing is
                    // written when 54805 isn't supported, unlike the direct setSlowMotion calls in
                    // the other video cases.
                    setPropertyInternal(54805, normalMotionFlag);
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, 0);
                    break;
                // Modes without a case, such as HDR or light painting, return false without
                // touching the camera.
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Lists the camera's size options for the mode's key, filters them as loadSupportedParams
     * would, and keeps the current size if it survives, else the first remaining one. Example: in
     * FAST_VIDEO a current 1280x720 240 is filtered out, so the first other option is returned. An
     * empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public String resolveResolutionKey(WorkMode workMode) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        int key = workMode.isVideo() ? 54789 : 20483;
        List<Params> paramsList = buildParamsFromStrings(key, cameraProperty.getSupportedStringPropertyValues(key));
        filterUnsupported(paramsList, workMode, key);
        String current = cameraProperty.getCurrentStringPropertyValue(key);
        for (Params params : paramsList) {
            if (params.getKey().equals(current)) {
                return current;
            }
        }
        return paramsList.get(0).getKey();
    }

    /**
     * Steps the zoom one SDK call at a time and re-reads the ratio after each, until it reaches or
     * crosses the integer target, so the final ratio can pass zoom by one step. SDK errors stop
     * the stepping and are printed.
     */
    public void zoomTo(int zoom) {
        try {
            float current = cameraProperty.getCurrentZoomRatio();
            if (current > zoom) {
                while (current > zoom) {
                    controlClient.zoomOut();
                    current = cameraProperty.getCurrentZoomRatio();

                }
            } else {
                while (current < zoom) {
                    controlClient.zoomIn();
                    current = cameraProperty.getCurrentZoomRatio();
                }
            }
        } catch (IchSocketException | IchCameraModeException | IchStorageFormatException | IchInvalidSessionException | IchDevicePropException e) {
            e.printStackTrace();
        }
    }

    // 确保预览已经结束，预览仍在运行时停止预览并重试
    public Observable<Boolean> ensurePreviewStopped() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (previewClient.isStreamingOn()) {
                    LogHelper.logV(logTag, "流还在跑");
                    previewClient.stop();
                    LogHelper.logV(logTag, "关闭预览,重试");
                    emitter.onError(new RetryException(100));
                }
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).compose(RxUtils.composeRetryException());
    }
}
