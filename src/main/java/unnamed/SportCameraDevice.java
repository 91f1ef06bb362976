/*
 * Adapts a generic camera controller to one action-camera family. It maps each work mode onto
 * device property writes, decides which settings are shown and how their values read, and starts
 * capture or recording. It also syncs the clock, compares and flashes firmware, and turns device
 * events into a DeviceEvent stream. Most device calls are wrapped in Observables, so nothing
 * reaches the camera until a subscriber arrives. Shared state ties the methods together:
 * setWorkMode records currentWorkMode, which checkSettingAvailable and the photo-done event both
 * read. The listener fields must be removed with the same instance and id lists they were
 * registered with.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.evsalor.control.customer.ICatchCameraListener;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchDevicePropException;
import com.evsalor.control.customer.exception.IchStorageFormatException;
import com.evsalor.control.customer.type.ICatchCamEvent;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.exception.IchTryAgainException;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.device.DeviceFeature;
import com.altavan.sportdv.bean.device.DevicePlatform;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.bean.device.workmode.CountDownConfig;
import com.altavan.sportdv.bean.device.workmode.IntervalConfig;
import com.altavan.sportdv.bean.device.workmode.TimerVideoConfig;
import com.altavan.sportdv.bean.device.workmode.WorkModeConfig;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.db.entity.FirmwareVersionBean;
import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.sportdv.event.DeviceEvent;
import com.altavan.sportdv.rxjava.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each override answers only for the property ids and modes it lists and hands every other id to
 * CameraController, so adding support for a new id means adding a case to each relevant switch
 * here.
 */
public class SportCameraDevice extends CameraController {
    /**
     * Written by registerEventListeners and read by removeEventListeners; removal only detaches
     * the instance stored here, so each removal must follow the registration it belongs to.
     */
    public ICatchCameraListener eventListener3;
    public ICatchCameraListener firmwareListener;
    public SimpleDateFormat timestampFormat;
    //通用监听的事件 id
    public int[] EVENT_IDS2 = new int[]{35, 82, 81, 55, 33, 34, 36, 74};
    /**
     * Assigned in the constructor and walked twice by upgrade: once to attach firmwareListener and
     * once in doFinally to detach it.
     */
    public int[] firmwareEventIds;

    public SportCameraDevice(String deviceModel) {
        super(deviceModel);
        // Device time is sent as eight date digits, a literal T, then six time digits, in ASCII
        // digits and the default time zone.
        timestampFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        // upgrade's listener completes the stream on 97 and fails it on 100; 96, 98 and 99 are
        // only logged.
        firmwareEventIds = new int[]{96, 99, 97, 100, 98};
    }

    /**
     * Each bean goes through deleteMediaFile2 in list order; the first failure ends the stream
     * with an error, so beans after it are not attempted.
     */
    @Override
    public Observable<MediaBean> delete(List<MediaBean> mediaBeans) {
        return Observable.fromIterable(mediaBeans)
                .map(this::deleteMediaFile2);
    }

    /**
     * The bean's source URL holds the device file as JSON, which is turned back into an ICatchFile
     * before the playback client deletes it. A false result becomes ApiException code -1; on
     * success the same bean is passed on unchanged.
     */
    public final MediaBean deleteMediaFile2(MediaBean mediaBean) throws Exception {
        ICatchFile iCatchFile = FileConverter.fromJson(mediaBean.getSourceUrl(), ICatchFile.class);
        if (!playbackClient.deleteFile(iCatchFile)) {
            throw new ApiException(-1, "删除失败");
        }
        return mediaBean;
    }

    @Override
    public Observable<Boolean> startWork(WorkMode workMode) {
        // Creation is deferred: the space check and trigger in startWork(WorkMode,
        // ObservableEmitter) run only when subscribed.
        return Observable.create(emitter -> startWork(workMode, emitter));
    }

    @Override
    public List<Integer> getGroup1Ids(WorkMode workMode) {
        return super.getGroup1Ids(workMode);
    }

    @Override
    public List<Integer> getGroup2Ids(WorkMode workMode) {
        // Both branches produce the same two ids, so photo and video modes get an identical group.
        return workMode.isVideo() ? Arrays.asList(55075, 20485) : Arrays.asList(55075, 20485);
    }

    @Override
    public List<Integer> getGroup3Ids(WorkMode workMode) {
        // NORMAL_VIDEO and LOOP_VIDEO get 55266, 55076 and 55079 first, and every mode ends with
        // 54791. So LOOP_VIDEO yields [55266, 55076, 55079, 54791], while NORMAL_PHOTO yields just
        // [54791].
        List<Integer> result = new ArrayList<>();
        switch (workMode) {
            case NORMAL_VIDEO:
            case LOOP_VIDEO:
                result.add(55266);
                result.add(55076);
                result.add(55079);
                break;
            default:
                break;
        }
        result.add(54791);
        return result;
    }

    @Override
    public List<Integer> getGroup4Ids(WorkMode workMode) {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(55073, 4098, 55072, 54790, 20511);
    }

    @Override
    public boolean applyWorkMode(WorkMode workMode) {
        // The return value reflects only the changePreviewModeChecked call. Results of the other
        // property writes are discarded, and any exception forces false.
        boolean setProperty = false;
        try {
            // 相机模式：1 拍照，2 录像，3 缩时拍照，4 缩时录像
            switch (workMode) {
                case NORMAL_PHOTO:
                    // 55264 is the long-exposure duration setting (see getSettingName); the
                    // ordinary photo modes put it at 0 and only LONG_EXPOSURE_PHOTO sets 1.
                    setPropertyInternal(55264, 0);
                    setProperty = changePreviewModeChecked(1);
                    cameraProperty.setBurstNumber(1);
                    cameraProperty.setCaptureDelay(0);
                    break;
                case DELAY_PHOTO:
                    setPropertyInternal(55264, 0);
                    setProperty = changePreviewModeChecked(1);
                    cameraProperty.setBurstNumber(1);
                    // Stored in milliseconds; createWorkModeConfig divides by 1000, so this 2000
                    // shows as a 2-second countdown.
                    cameraProperty.setCaptureDelay(2000);
                    break;
                case BURST_PHOTO:
                    setProperty = changePreviewModeChecked(1);
                    setPropertyInternal(55264, 0);
                    cameraProperty.setCaptureDelay(0);
                    cameraProperty.setBurstNumber(2);
                    break;
                case LONG_EXPOSURE_PHOTO:
                    setProperty = changePreviewModeChecked(1);
                    setPropertyInternal(55264, 1);
                    cameraProperty.setBurstNumber(1);
                    cameraProperty.setCaptureDelay(0);
                    break;
                case NORMAL_VIDEO:
                    setProperty = changePreviewModeChecked(2);
                    // NORMAL_VIDEO turns the 54805 switch off and zeroes both 55078 and 55077;
                    // FAST_VIDEO later writes 2 to 55078 and LOOP_VIDEO writes 60 to 55077.
                    setPropertyInternal(54805, CameraController.SWITCH_OFF);
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, 0);
                    break;
                case SLOW_VIDEO:
                    setProperty = changePreviewModeChecked(2);
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, 0);
                    // The state is logged before the resolution is forced to "1280x720 120", a
                    // value that filterUnsupported keeps for SLOW_VIDEO and that
                    // checkSettingAvailable lists for 55267.
                    LogHelper.logVerbose(logTag, describeCameraState());
                    cameraProperty.setStringPropertyValue(54789, "1280x720 120");
                    boolean isSlowMotion = cameraProperty.setSlowMotion(CameraController.SWITCH_ON);
                    LogHelper.logVerbose(logTag, "切换慢动作" + isSlowMotion);
                    break;
                case FAST_VIDEO:
                    setProperty = changePreviewModeChecked(2);
                    // resolveResolutionKey keeps the current resolution if it survives FAST_VIDEO
                    // filtering; otherwise it returns the first remaining option, so "1280x720
                    // 240" is never written here.
                    cameraProperty.setStringPropertyValue(54789, resolveResolutionKey(workMode));
                    cameraProperty.setSlowMotion(CameraController.SWITCH_OFF);
                    setPropertyInternal(55077, 0);
                    setPropertyInternal(55078, 2);
                    break;
                case LOOP_VIDEO:
                    setProperty = changePreviewModeChecked(2);
                    cameraProperty.setSlowMotion(CameraController.SWITCH_OFF);
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, 60);
                    break;
                case TIME_LAPSE_PHOTO:
                    cameraProperty.setCaptureDelay(0);
                    setProperty = changePreviewModeChecked(3);
                    // A current interval of 0 is replaced by the second supported interval. This
                    // needs at least two entries. With fewer, the exception is caught and false is
                    // returned.
                    int tim = cameraProperty.getCurrentTimeLapseInterval();
                    if (tim == 0) {
                        List<Integer> mInvertTimeLapse = cameraProperty.getSupportedTimeLapseIntervals();
                        cameraProperty.setTimeLapseInterval(mInvertTimeLapse.get(1));
                    }
                    break;
                case TIME_LAPSE_VIDEO:
                    setProperty = changePreviewModeChecked(4);
                    // Same zero-interval substitution as time-lapse photo, but the capture delay
                    // is left untouched in this mode.
                    int timevideo = cameraProperty.getCurrentTimeLapseInterval();
                    if (timevideo == 0) {
                        List<Integer> mInvertTimeLapse = cameraProperty.getSupportedTimeLapseIntervals();
                        cameraProperty.setTimeLapseInterval(mInvertTimeLapse.get(1));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            setProperty = false;
        }
        return setProperty;
    }

    @Override
    public boolean checkSettingAvailable(int propId) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchTryAgainException {
        // Holds the current resolution string for the 55267 case; the list check uses equals, so
        // it must match one of the six strings exactly.
        Object resolution;
        switch (propId) {
            case 20485:
            case 55076:
                return true;
            case 55266:
                return false;
            case 55267:
                resolution = this.cameraProperty.getCurrentStringPropertyValue(54789);
                // With resolution "1920x1080 60" the 55267 setting is available; with "3840x2160
                // 30" it is not.
                List<String> supportedFps = Arrays.asList("1280x720 60", "1280x720 120", "1280x720 240", "1920x1080 60", "1920x1080 120", "2704x1520 60");
                if (supportedFps.contains(resolution)) {
                    return true;
                }
                return false;
            case 55273:
                // Short-circuit order means currentWorkMode is only read when 55076 is nonzero;
                // with 55076 at 0 the setting is available in every mode.
                return cameraProperty.getCurrentPropertyValue(55076) == 0 || !currentWorkMode.isVideo();
        }
        return super.checkSettingAvailable(propId);
    }

    @Override
    public void filterUnsupported(List<Params> params, WorkMode workMode, int propId) {
        // Only the resolution property 54789 is filtered, and only in SLOW_VIDEO and FAST_VIDEO;
        // the list is changed in place, and other modes or ids leave it as given.
        if (workMode == WorkMode.SLOW_VIDEO && propId == 54789) {
            removeKeys(params, "3840x2160 60", "3840x2160 30", "2704x1520 30", "1920x1080 30", "1280x720 240");
        }
        if (workMode == WorkMode.FAST_VIDEO && propId == 54789) {
            removeKeys(params, "1280x720 240");
        }
    }

    /**
     * 移除字段
     */
    @Override
    public void removeKeys(List<Params> params, String... keys) {
        // Only the first entry with each key is removed. The break stops the scan right after
        // remove, so index shifting never skips an element; keys not present are ignored.
        for (String key : keys) {
            for (int i = 0; i < params.size(); i++) {
                if (!key.equals(params.get(i).getKey())) {
                    continue;
                }
                params.remove(i);
                break;
            }
        }
    }

    @Override
    public Object toDisplayValue(int propId, int value) {
        // The listed ids are on/off switches: exactly 1 maps to TRUE and any other value,
        // including 2, maps to FALSE.
        switch (propId) {
            case 54805:
            case 55074:
            case 55076:
            case 55079:
            case 55266:
            case 55267:
            case 55273:
            case 55277:
            case 55278:
                if (value == 1) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            default:
                return super.toDisplayValue(propId, value);
        }
    }

    @Override
    public int getSettingType(int propId) {
        // The 202 group is the same set of switch ids handled by toDisplayValue and formatValue;
        // 55261, the reset entry, has its own type.
        switch (propId) {
            case 20481:
            case 20511:
                return 204;
            case 54805:
            case 55074:
            case 55076:
            case 55079:
            case 55266:
            case 55267:
            case 55273:
            case 55277:
            case 55278:
                return 202;
            case 55261:
                return 203;
            default:
                return super.getSettingType(propId);
        }
    }

    @Override
    public List<Params> loadSupportedParams(String propId) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchTryAgainException {
        List<Params> params = super.loadSupportedParams(propId);
        // 长曝光时长不提供第一个选项
        if (Integer.parseInt(propId) == 55264) {
            params.remove(0);
        }
        return params;
    }

    @Override
    public boolean applySetting(WorkMode workMode, int propId, String value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchStorageFormatException, IchDeviceException {
        boolean rst;
        switch (propId) {
            // Writing 1 to 55261 resets the device; success is reported to the caller as
            // ApiException 2013, not as a true result, while a false write just returns false.
            case 55261://重置默认
                rst = cameraProperty.setPropertyValue(propId, 1);
                if (rst) {
                    throw new ApiException(2013, "重置成功断开设备连接");
                }
                break;
            default:
                rst = super.applySetting(workMode, propId, value);
                break;
        }
        return rst;
    }

    @Override
    public String formatValue(int propId, int value) {
        switch (propId) {
            case 54805:
            case 55074:
            case 55076:
            case 55079:
            case 55266:
            case 55267:
            case 55273:
            case 55277:
            case 55278:
                // These switch ids leave the switch and fall through to the on/off text at the
                // end: 1 reads on, anything else off.
                break;
            case 55265:
                switch (value) {
                    case 1:
                        return context.getString(R.string.device_attr_params_high);
                    case 2:
                        return context.getString(R.string.device_attr_params_medium);
                    case 3:
                        return context.getString(R.string.device_attr_params_low);
                }
                return super.formatValue(propId, value);
            case 55272:
                switch (value) {
                    case 1:
                        return context.getString(R.string.device_attr_special_effects_params_normal);
                    case 2:
                        return context.getString(R.string.device_attr_special_effects_params_black_and_white);
                    case 3:
                        return context.getString(R.string.device_attr_special_effects_params_natural);
                    case 4:
                        return context.getString(R.string.device_attr_special_effects_params_negative);
                    case 5:
                        return context.getString(R.string.device_attr_special_effects_params_warm);
                    case 6:
                        return context.getString(R.string.device_attr_special_effects_params_brightness_contrast);
                }
                break;
            case 55275:
                // ISO index to label: 0 is auto, and 1 to 7 double from 50 to 3200, so value 4
                // reads "400"; other values go to the superclass.
                switch (value) {
                    case 0:
                        return context.getString(R.string.device_attr_params_auto);
                    case 1:
                        return "50";
                    case 2:
                        return "100";
                    case 3:
                        return "200";
                    case 4:
                        return "400";
                    case 5:
                        return "800";
                    case 6:
                        return "1600";
                    case 7:
                        return "3200";
                    default:
                        return super.formatValue(propId, value);
                }
            case 55276:
                switch (value) {
                    case 0:
                        // Index 0 reads as unsupported; 1 to 3 name the metering modes and
                        // anything else goes to the superclass.
                        return context.getString(R.string.device_attr_params_unsupport);
                    case 1:
                        return context.getString(R.string.device_attr_metering_params_center);
                    case 2:
                        return context.getString(R.string.device_attr_metering_params_multi);
                    case 3:
                        return context.getString(R.string.device_attr_metering_params_spot);
                }
                return super.formatValue(propId, value);
            case 55279:
                switch (value) {
                    case 1:
                        return context.getString(R.string.device_attr_params_super_wide);
                    case 2:
                        return context.getString(R.string.device_attr_params_wide);
                    case 3:
                        return context.getString(R.string.device_attr_params_medium);
                    case 4:
                        return context.getString(R.string.device_attr_params_narrow);
                }
                return super.formatValue(propId, value);
            default:
                return super.formatValue(propId, value);
        }
        // 开关类设置及未匹配的特效值显示为开/关
        return value == 1 ? context.getString(R.string.device_attr_params_on) : context.getString(R.string.device_attr_params_off);
    }

    @Override
    public Setting getSetting(int propId) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchTryAgainException {
        switch (propId) {
            case 55261:
                // The reset entry carries an empty value; formatStringValue shows a fixed label
                // for it regardless.
                return buildStringSetting(55261, "");
            default:
                return super.getSetting(propId);
        }
    }

    @Override
    public int getSettingIconRes(int propId) {
        // Icons only for this family's extra ids; shared ids keep the superclass icon.
        switch (propId) {
            case 55264:
                return R.drawable.selector_device_setting_long_exposure;
            case 55265:
                return R.drawable.selector_device_setting_quality;
            case 55266:
                return R.drawable.selector_device_setting_voice_switch;
            case 55267:
                return R.drawable.selector_device_setting_low_light;
            case 55272:
                return R.drawable.selector_device_setting_special_effects;
            case 55273:
                return R.drawable.selector_device_setting_ldc;
            case 55275:
                return R.drawable.selector_device_setting_iso;
            case 55276:
                return R.drawable.selector_device_setting_metering_mode;
            case 55279:
                return R.drawable.selector_device_setting_fov;
            default:
                return super.getSettingIconRes(propId);
        }
    }

    @Override
    public String getSettingName(int type) {
        // The argument is a property id, the same ids used by the other setting methods.
        switch (type) {
            case 55074:
                return context.getString(R.string.attr_driving_mode);
            case 55261:
                return context.getString(R.string.set_reset_default);
            case 55264:
                return context.getString(R.string.device_attr_long_exposure_duration);
            case 55265:
                return context.getString(R.string.device_attr_quality);
            case 55266:
                return context.getString(R.string.device_attr_video_recording_switch);
            case 55267:
                return context.getString(R.string.device_attr_low_light);
            case 55272:
                return context.getString(R.string.device_attr_special_effects);
            case 55273:
                return context.getString(R.string.set_lcd);
            case 55275:
                return context.getString(R.string.device_attr_iso);
            case 55276:
                return context.getString(R.string.device_attr_metering_mode);
            case 55277:
                return context.getString(R.string.device_attr_dive_mode);
            case 55278:
                return context.getString(R.string.device_attr_invert_mode);
            case 55279:
                return context.getString(R.string.set_angle);
            default:
                return super.getSettingName(type);
        }
    }

    @Override
    public String formatStringValue(int propId, String value) {
        switch (propId) {
            case 55261:
                // Any value for the reset entry displays the same action label.
                return context.getString(R.string.set_do_reset_default);
        }
        return super.formatStringValue(propId, value);
    }

    @Override
    public Observable<Boolean> syncTime() {
        // Runs on the subscribing thread because no scheduler is applied. The shared
        // timestampFormat renders local time into 0x5011. When 55358 is supported, the "Z" pattern
        // adds the zone offset, such as "+0800". Any failure becomes onError.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    Date date = new Date();
                    String timestamp = timestampFormat.format(date);
                    cameraProperty.setStringPropertyValue(0x5011, timestamp);
                    if (isPropertySupported(55358)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("Z", Locale.US);
                        cameraProperty.setStringPropertyValue(55358, sdf.format(date));
                    }
                    emitter.onNext(true);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> getCapabilities() {
        // A missing firmware record for this model leaves needUpgrade false. Otherwise
        // isNewerVersion compares the camera's 20511 version with the stored version name. The
        // Room-style database read is why the stream is composed with RxUtils.composeIoScheduler.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                FirmwareVersionBean remote = LocalDataBase.getDatabase().firmwareVersionDao().get(deviceModel);
                String cameraVersion = cameraProperty.getCurrentStringPropertyValue(20511);
                String remoteVersion = "";
                boolean needUpgrade = false;
                if (remote != null) {
                    remoteVersion = remote.getVersion_name();
                    needUpgrade = isNewerVersion(cameraVersion, remoteVersion);
                }
                LogHelper.logVerbose("检查更新 服务端版本: " + remoteVersion + "   相机版本" + cameraVersion + " 需要更新 " + needUpgrade);
                emitter.onNext(needUpgrade);
                emitter.onComplete();
            }
        }).compose(RxUtils.composeIoScheduler());
    }

    @Override
    public Observable<Boolean> upgrade(File zipFile, String versionName) {
        LogHelper.logVerbose(logTag, deviceModel + " 版本号 " + versionName + "  升级 zip文件 " + zipFile.getAbsolutePath());
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // Only the SPHOST.BRN entry is extracted, into the zip's own folder, and that path is
            // what updateFw receives.
            File file = new File(zipFile.getParent(), "SPHOST.BRN");
            ZipUtils.unzip(zipFile.getAbsolutePath(), zipFile.getParent(), "SPHOST.BRN");
            // The listener is stored in a field because doFinally must remove this same
            // instance. A second upload before disposal replaces it, and the earlier instance can
            // then no longer be removed.
            this.firmwareListener = new ICatchCameraListener() {
                @Override
                public void eventNotify(ICatchCamEvent iCatchCamEvent) {
                    switch (iCatchCamEvent.getEventID()) {
                        case 96:
                            LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_CHECK");
                            break;
                        case 97:
                            LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_COMPLETED");
                            // Completion comes only from this event; a true result from updateFw
                            // means the transfer finished, not that the upgrade did.
                            emitter.onNext(true);
                            emitter.onComplete();
                            break;
                        case 99:
                            LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_CHKSUMERR");
                            break;
                        case 100:
                            LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_NG");
                            if (!emitter.isDisposed()) {
                                emitter.onError(new Throwable("ICH_EVENT_FW_UPDATE_NG"));
                            }
                            break;
                        case 98:
                            LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_POWEROFF");
                            break;
                        default:
                            break;
                    }
                }
            };
            // 固件升级
            for (int event : firmwareEventIds) {
                // Listeners are attached before updateFw starts, so events sent during the
                // transfer are not lost.
                controlClient.addEventListener(event, firmwareListener);
            }
            try {
                LogHelper.logVerbose(logTag, "开始升级" + file.getAbsoluteFile());
                boolean s = cameraAssist.updateFw(getCameraSession(), file.getAbsolutePath());
                LogHelper.logVerbose(logTag, "传输完成" + s);
                if (!s) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable("升级失败"));
                    }
                    return;
                }
            } catch (Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                for (int event : firmwareEventIds) {
                    controlClient.delEventListener(event, firmwareListener);
                }
            }
        });
    }

    @Override
    public String getStringRes(@StringRes int resId, Object... formatArgs) {
        // Resolves strings through the application instance instead of the context field.
        return SportApplication.getInstance().getString(resId, formatArgs);
    }

    public final void startWork(WorkMode workMode, ObservableEmitter<Boolean> emitter) throws Exception {
        //内存不足判断
        boolean hasSpace = controlClient.getFreeSpaceInImages() >= 1 && controlClient.getRemainRecordingTime() >= 2;
        if (!hasSpace && !emitter.isDisposed()) {
            emitter.onError(new ApiException(2012, "sdcard is full"));
            return;
        }
        //先停止预览
        if (!workMode.isVideo() && isPropertySupported(55280) && !isPropertySupported(55044)) {
            LogHelper.logVerbose(logTag, "部分设备拍摄需要停止预览");
            previewClient.stop();
        }
        int currentCameraMode = controlClient.getCurrentCameraMode();
        LogHelper.logVerbose(logTag, "startWorkMode: " + currentCameraMode);
        boolean rst = false;
        switch (workMode) {
            case NORMAL_PHOTO:
            case DELAY_PHOTO:
            case BURST_PHOTO:
            case LONG_EXPOSURE_PHOTO:
                rst = controlClient.triggerCapturePhoto();
                break;
            case TIME_LAPSE_PHOTO:
            case TIME_LAPSE_VIDEO:
                rst = controlClient.startTimeLapse();
                break;
            case NORMAL_VIDEO:
            case FAST_VIDEO:
            case SLOW_VIDEO:
            case LOOP_VIDEO:
                // startMovieRecord returns an int where any value of 0 or more counts as started;
                // modes not listed in this switch leave rst false and emit false.
                rst = controlClient.startMovieRecord() >= 0;
                break;
        }

        emitter.onNext(rst);
        emitter.onComplete();
    }

    public final WorkModeConfig createWorkModeConfig(WorkMode workMode) throws Exception {
        WorkModeConfig config;
        switch (workMode) {
            case DELAY_PHOTO:
                int currentCaptureDelay = cameraProperty.getCurrentCaptureDelay();
                // Capture delay is held in milliseconds and shown in whole seconds: 2000 gives 2
                // and 2500 truncates to 2.
                config = new CountDownConfig(true, currentCaptureDelay / 1000);
                break;
            case BURST_PHOTO:
                int currentBurstNumber = (int) toDisplayValue(20504, cameraProperty.getCurrentBurstNumber());
                // The burst count shown is the display value for 20504 plus one.
                config = new CountDownConfig(false, currentBurstNumber + 1);
                break;
            case LONG_EXPOSURE_PHOTO:
                int currentLongExposureDuration = cameraProperty.getCurrentPropertyValue(55264);
                // The raw 55264 value is used directly as the countdown length, with no
                // conversion.
                config = new CountDownConfig(true, currentLongExposureDuration);
                break;
            case TIME_LAPSE_VIDEO:
                int currentTimeLapseDuration = (int) toDisplayValue(20506, cameraProperty.getCurrentTimeLapseDuration());
                config = new TimerVideoConfig(currentTimeLapseDuration);
                break;
            case TIME_LAPSE_PHOTO:
                int currentTimeLapseInterval = cameraProperty.getCurrentTimeLapseInterval();
                currentTimeLapseDuration = (int) toDisplayValue(20506, cameraProperty.getCurrentTimeLapseDuration());
                // The interval goes in raw; only the duration is converted through toDisplayValue
                // for 20506.
                config = new IntervalConfig(true, currentTimeLapseDuration, (int) (currentTimeLapseInterval));
                break;
            default:
                config = new WorkModeConfig();
        }
        return config;
    }

    public final void registerEventListeners(List<Integer> propCode, ObservableEmitter<DeviceEvent> emitter) throws Exception {
        // One listener serves both the shared ids and the custom ids. It only calls onNext, never
        // onComplete or onError, so the stream lasts until it is disposed.
        eventListener3 = new ICatchCameraListener() {
            @Override
            public void eventNotify(ICatchCamEvent iCatchCamEvent) {
                LogHelper.logVerbose(logTag, "onDeviceEvent: " + iCatchCamEvent);
                switch (iCatchCamEvent.getEventID()) {
                    case 55:
                        LogHelper.logVerbose(logTag, "BURST_NUMBER_PROP_CHANGED: " + iCatchCamEvent.toString());
                        break;
                    case 82:
                        LogHelper.logVerbose(logTag, "拍照开始: " + iCatchCamEvent.getEventID());
                        break;
                    case 81:
                        LogHelper.logVerbose(logTag, "缩时结束: " + iCatchCamEvent.getEventID());
                        break;
                    case 33:
                        emitter.onNext(new DeviceEvent(2001));
                        break;
                    case 34:
                        LogHelper.logVerbose(logTag, "录像完成: " + iCatchCamEvent.getEventID());
                        emitter.onNext(new DeviceEvent(2002));
                        break;
                    case 35:
                        // In time-lapse photo each shot fires this event, so no refresh is emitted
                        // for it.
                        if (currentWorkMode == WorkMode.TIME_LAPSE_PHOTO) {
                            LogHelper.logVerbose(logTag, "拍照完成   不刷新ui ");
                        } else {
                            if (isPropertySupported(55280) && !isPropertySupported(55044)) {
                                LogHelper.logVerbose(logTag, "拍照完成并重新 开启预览");
                                emitter.onNext(new DeviceEvent(2004));
                            } else {
                                LogHelper.logVerbose(logTag, "拍照完成  刷新ui ");
                                emitter.onNext(new DeviceEvent(2002));
                            }
                        }
                        break;
                    case -972954624:
                        // 设备方向变化
                        int curIPTCRotate = iCatchCamEvent.getIntValue1();
                        DeviceEvent orientationEvent = new DeviceEvent(3000);
                        // Rotation code to degrees: 1 gives 90, 2 gives 180, 3 gives 270, and 0 or
                        // anything else gives 360.
                        switch (curIPTCRotate) {
                            case 1:
                                orientationEvent.setIntValue(90);
                                break;
                            case 2:
                                orientationEvent.setIntValue(180);
                                break;
                            case 3:
                                orientationEvent.setIntValue(270);
                                break;
                            default:
                                orientationEvent.setIntValue(360);
                                break;
                        }
                        emitter.onNext(orientationEvent);
                        break;
                }
            }
        };
        // 设置通用监听
        for (int temp : EVENT_IDS2) {
            controlClient.addEventListener(temp, eventListener3);
        }
        // 自定义添加监听
        for (Integer customEvent : propCode) {
            // Custom ids go through a separate registration call from the shared EVENT_IDS2 set
            // and must be removed the same way.
            controlClient.addCustomEventListener(customEvent, eventListener3);
        }
    }

    public final void removeEventListeners(List<Integer> propCode) throws Exception {
        LogHelper.logVerbose(logTag, "start delEventListener ");
        // 去除通用监听
        for (int temp : EVENT_IDS2) {
            // Removes the instance currently in eventListener3, using the same id sets that
            // registerEventListeners used.
            controlClient.delEventListener(temp, eventListener3);
        }
        // 去除自定义监听
        for (Integer customEvent : propCode) {
            controlClient.delCustomEventListener(customEvent, eventListener3);
        }
    }

    @Override
    public Observable<List<WorkMode>> getWorkModes() {
        // LONG_EXPOSURE_PHOTO is not offered even though applyWorkMode and createWorkModeConfig
        // handle it.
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
    public Observable<WorkModeConfig> getWorkModeConfig(WorkMode workMode) {
        // fromCallable turns any device exception from createWorkModeConfig into onError.
        return Observable.fromCallable(() -> createWorkModeConfig(workMode));
    }

    @Override
    public Observable<DeviceEvent> observeEvents() {
        List<Integer> customIds = new ArrayList<>();
        // Only the keychain model listens on custom id 58368; for other models the custom list is
        // empty.
        if (DevicePlatform.KEYCHAIN_ICATCH.getDevicelModel().equals(deviceModel)) {
            customIds.add(58368);
        }
        // The same customIds list is captured for both registration and removal, so the two always
        // match; removal runs only on dispose, since the stream never terminates by itself.
        return Observable.<DeviceEvent>create(emitter -> registerEventListeners(customIds, emitter))
                .doOnDispose(() -> removeEventListeners(customIds)).cast(DeviceEvent.class);
    }

    @Override
    public Observable<Boolean> setWorkMode(WorkMode workMode) {
        // The mode is applied only after ensurePreviewStopped emits, and currentWorkMode changes
        // only when applyWorkMode reports true.
        return ensurePreviewStopped()
                .flatMap(dummy -> Observable.<Boolean>create(emitter -> {
                    boolean rst = applyWorkMode(workMode);
                    if (rst) {
                        currentWorkMode = workMode;
                    }
                    emitter.onNext(rst);
                    emitter.onComplete();
                }));
    }

    @Override
    public String resolveResolutionKey(WorkMode workMode) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        // Video modes resolve against 54789 and photo modes against 20483.
        int propId = workMode.isVideo() ? 54789 : 20483;
        List<Params> params = buildParamsFromStrings(propId, cameraProperty.getSupportedStringPropertyValues(propId));
        filterUnsupported(params, workMode, propId);
        String selectKey = cameraProperty.getCurrentStringPropertyValue(propId);
        for (Params param : params) {
            if (param.getKey().equals(selectKey)) {
                return selectKey;
            }
        }
        // Reached when the current value was filtered out; for FAST_VIDEO a current "1280x720 240"
        // returns the first remaining option. An empty list after filtering throws here.
        return params.get(0).getKey();
    }

    @Override
    public DeviceFeature getCapability() {
        return new DeviceFeature(true, true, true, false);
    }

    /**
     * 判断是不是新版本  服务器版本号对比摄像机版本号
     */
    public boolean isNewerVersion(String newer, String remote) {
        // An empty camera or remote version means no upgrade is offered.
        if (TextUtils.isEmpty(newer) || TextUtils.isEmpty(remote)) {
            return false;
        }
        // The first group is a date in "MMM dd yy" form and the second, running to the end of the
        // string, is parsed as a float; "Ver:<date>-V1.2" gives version 1.2.
        String REGEX="Ver:(.*?)-V(.*?)$";
        SimpleDateFormat sim = new SimpleDateFormat("MMM dd yy", Locale.US);
        Pattern pattern = Pattern.compile(REGEX);
        try {
            long timeNewer = 0;
            float verNewer = 0;
            Matcher matcherNewer = pattern.matcher(newer);
            while (matcherNewer.find()){
                timeNewer = sim.parse(matcherNewer.group(1)).getTime();
                verNewer = Float.parseFloat(matcherNewer.group(2));
            }

            long timeRemote = 0;
            float verRemote = 0;
            Matcher matcherRemote = pattern.matcher(remote);
            while (matcherRemote.find()){
                timeRemote = sim.parse(matcherRemote.group(1)).getTime();
                verRemote = Float.parseFloat(matcherRemote.group(2));
            }
            // 判断是否需要更新
            if (timeRemote > timeNewer) {
                return true;
            } else {
                // 如果时间相等对比版本号
                if (timeRemote == timeNewer) {
                    if (verRemote > verNewer) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
