/*
 * Adapts the generic CameraController to one camera model by overriding which work modes,
 * settings, allowed values and labels it exposes, and how each is written to the device.
 * applyWorkMode switches the preview mode and sets the properties each mode depends on.
 * applySetting handles keys that affect other keys: the two flip keys clear each other, some sizes
 * and zoom need the date stamp first, and reset drops the connection; all other keys go to the
 * base class. The group, name, icon, type and format methods give the UI its per-key ids and text,
 * and all of them read and write through the inherited cameraProperty. upgrade streams a firmware
 * update whose end is signalled by camera events, and getCapabilities compares the camera's
 * firmware string with a stored record through isNewerVersion.
 */
package unnamed;

import android.text.TextUtils;

import com.evsalor.control.customer.ICatchCameraListener;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchDevicePropException;
import com.evsalor.control.customer.exception.IchStorageFormatException;
import com.evsalor.control.customer.type.ICatchCamEvent;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.exception.IchTryAgainException;
import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.DeviceFeature;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.bean.device.workmode.CountDownConfig;
import com.altavan.sportdv.bean.device.workmode.IntervalConfig;
import com.altavan.sportdv.bean.device.workmode.TimerVideoConfig;
import com.altavan.sportdv.bean.device.workmode.WorkModeConfig;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.db.entity.FirmwareVersionBean;
import com.altavan.sportdv.rxjava.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keys without a case in these switches fall to the CameraController version, so each override
 * only adds or replaces entries.
 */
public class SportDvCameraDevice extends CameraController {
    /**
     * Holds the listener of the latest upgrade subscription; upgrade sets it and its doFinally
     * reads it back to unregister from the same event ids.
     */
    public ICatchCameraListener cameraListener;
    // 固件升级事件: CHECK, CHKSUMERR, COMPLETED, NG, POWEROFF
    public int[] firmwareEventIds = new int[]{96, 99, 97, 100, 98};


    public SportDvCameraDevice(String deviceModel) {
        super(deviceModel);
    }

    @Override
    public Observable<List<WorkMode>> getWorkModes() {
        // A new list is built on each call and emitted once by Observable.just, with ten modes.
        List<WorkMode> list = new ArrayList<>();
        list.add(WorkMode.NORMAL_PHOTO);
        list.add(WorkMode.BURST_PHOTO);
        list.add(WorkMode.DELAY_PHOTO);

        list.add(WorkMode.NORMAL_VIDEO);
        list.add(WorkMode.LOOP_VIDEO);
        list.add(WorkMode.SLOW_VIDEO);
        list.add(WorkMode.FAST_VIDEO);
        list.add(WorkMode.TIME_LAPSE_VIDEO);
        list.add(WorkMode.TIME_LAPSE_PHOTO);

        list.add(WorkMode.LONG_EXPOSURE_PHOTO);
        return Observable.just(list);
    }

    @Override
    public List<Integer> getGroup1Ids(WorkMode mode) {
        // Only long exposure and slow video get their own pair of ids; every other mode takes the
        // base class list.
        if (mode == WorkMode.LONG_EXPOSURE_PHOTO) {
            List<Integer> list = new ArrayList<>();
            list.add(20483);
            list.add(55150);
            return list;
        } else if (mode == WorkMode.SLOW_VIDEO) {
            List<Integer> list = new ArrayList<>();
            list.add(54789);
            list.add(55142);
            return list;
        }
        return super.getGroup1Ids(mode);
    }


    @Override
    public List<Integer> getGroup2Ids(WorkMode mode) {
        List<Integer> list = new ArrayList<>();
        // Key 55145 is listed only outside video modes; the other four ids are the same for every
        // mode.
        if (!mode.isVideo()) {
            list.add(55145);
        }
        list.add(55075);
        list.add(20485);

        list.add(55147);

        list.add(55481);
        return list;
    }

    @Override
    public List<Integer> getGroup3Ids(WorkMode mode) {
        List<Integer> list = new ArrayList<>();
        // Video modes get 55076, then 55079 only for normal or loop video, then 54791, 55152 and
        // 55151; photo modes get only 54791 and 55151, so 55152 never shows there, which matches
        // applyWorkMode forcing it to 0 outside video.
        if (mode.isVideo()) {
            list.add(55076);
            if (mode == WorkMode.NORMAL_VIDEO || mode == WorkMode.LOOP_VIDEO) {
                list.add(55079);

            }
        }
        list.add(54791);
        if (mode.isVideo()) {
            list.add(55152);
        }
        list.add(55151);
        return list;
    }

    @Override
    public List<Integer> getGroup4Ids(WorkMode mode) {
        List<Integer> list = new ArrayList<>();
        // The mode is ignored: every mode gets the same five ids.
        list.add(55073);
        list.add(54790);
        list.add(4098);
        list.add(55136);

        list.add(20511);
        return list;
    }

    @Override
    public DeviceFeature getCapability() {
        return new DeviceFeature(true, true, true, true);
    }


    @Override
    public boolean applyWorkMode(WorkMode mode) {
        // The result reports whether the preview mode switch succeeded. Exceptions are logged and
        // make it false, also when a write after a successful preview switch threw. Modes not
        // listed below return false.
        boolean result = false;
        try {
            switch (mode) {
                case NORMAL_PHOTO:
                    // Photo modes other than long exposure write 0 to 55150; NORMAL_PHOTO and
                    // DELAY_PHOTO write it before the preview switch, BURST_PHOTO after it.
                    setPropertyInternal(55150, 0);
                    result = changePreviewModeChecked(1);
                    cameraProperty.setBurstNumber(1);
                    cameraProperty.setCaptureDelay(0);
                    break;
                case BURST_PHOTO:
                    result = changePreviewModeChecked(1);
                    setPropertyInternal(55150, 0);
                    cameraProperty.setCaptureDelay(0);
                    // A burst number of 1 is raised to 2, so burst mode never keeps the
                    // single-shot count; any other stored value, such as 5, is kept.
                    cameraProperty.setBurstNumber(cameraProperty.getCurrentBurstNumber() == 1 ? 2 : cameraProperty.getCurrentBurstNumber());
                    break;
                case DELAY_PHOTO:
                    setPropertyInternal(55150, 0);
                    result = changePreviewModeChecked(1);
                    cameraProperty.setBurstNumber(1);
                    // A delay of 0 becomes 2000, which readWorkModeConfig divides by 1000 into a
                    // countdown of 2; a nonzero delay is kept.
                    cameraProperty.setCaptureDelay(cameraProperty.getCurrentCaptureDelay() == 0 ? 2000 : cameraProperty.getCurrentCaptureDelay());
                    break;
                case LONG_EXPOSURE_PHOTO:
                    result = changePreviewModeChecked(1);
                    cameraProperty.setBurstNumber(1);
                    cameraProperty.setCaptureDelay(0);
                    // A stored 55150 of 0 becomes 2, so this mode always leaves a nonzero value,
                    // while the other photo modes write it back to 0.
                    setPropertyInternal(55150, cameraProperty.getCurrentPropertyValue(55150) == 0 ? 2 : cameraProperty.getCurrentPropertyValue(55150));
                    break;
                case NORMAL_VIDEO:
                    result = changePreviewModeChecked(2);
                    // Normal video both writes slowMotionValue to 55142 and passes it to
                    // setSlowMotion; loop and fast video only call setSlowMotion.
                    setPropertyInternal(55142, CameraController.slowMotionValue);
                    cameraProperty.setSlowMotion(CameraController.slowMotionValue);
                    // Normal video clears both 55078 and 55077. Loop video keeps 55077 (0 becomes
                    // 60) and fast video keeps 55078 (0 becomes 2), and each of them clears the
                    // other key.
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, 0);
                    break;
                case LOOP_VIDEO:
                    result = changePreviewModeChecked(2);
                    cameraProperty.setSlowMotion(CameraController.slowMotionValue);
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, cameraProperty.getCurrentPropertyValue(55077) == 0 ? 60 : cameraProperty.getCurrentPropertyValue(55077));
                    break;
                case SLOW_VIDEO:
                    result = changePreviewModeChecked(2);
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, 0);
                    // Slow video fixes the size at "1280x720 120" and then writes 3 to 55142, the
                    // same pair that applySetting writes for that size and that
                    // loadSupportedParams offers for it.
                    cameraProperty.setStringPropertyValue(54789, "1280x720 120");
                    LogHelper.logVerbose(logTag, describeCameraState());
                    // Here setSlowMotion gets slowMotionFlag, not slowMotionValue as in the other
                    // video modes, and its result is only logged, so it does not change the return
                    // value.
                    boolean setSlowMotionResult = cameraProperty.setSlowMotion(CameraController.slowMotionFlag);
                    setPropertyInternal(55142, 3);
                    LogHelper.logVerbose(logTag, "切换慢动作" + setSlowMotionResult);
                    break;
                case FAST_VIDEO:
                    result = changePreviewModeChecked(2);
                    // The size here comes from resolveResolutionKey(mode), not from a fixed string
                    // as in slow video.
                    cameraProperty.setStringPropertyValue(54789, resolveResolutionKey(mode));
                    cameraProperty.setSlowMotion(CameraController.slowMotionValue);
                    setPropertyInternal(55077, 0);
                    setPropertyInternal(55078, cameraProperty.getCurrentPropertyValue(55078) == 0 ? 2 : cameraProperty.getCurrentPropertyValue(55078));
                    break;
                case TIME_LAPSE_PHOTO:
                    // Time-lapse photo clears the capture delay before the preview switch; the
                    // other photo modes clear it after.
                    cameraProperty.setCaptureDelay(0);
                    result = changePreviewModeChecked(3);
                    // An interval of 0 is replaced by the second supported interval. A list with
                    // fewer than two entries throws, and the outer catch turns that into false.
                    cameraProperty.setTimeLapseInterval(cameraProperty.getCurrentTimeLapseInterval() == 0 ? cameraProperty.getSupportedTimeLapseIntervals().get(1) : cameraProperty.getCurrentTimeLapseInterval());
                    break;
                case TIME_LAPSE_VIDEO:
                    // Time-lapse video uses preview mode 4 and time-lapse photo uses 3, and both
                    // use the same interval default.
                    result = changePreviewModeChecked(4);
                    cameraProperty.setTimeLapseInterval(cameraProperty.getCurrentTimeLapseInterval() == 0 ? cameraProperty.getSupportedTimeLapseIntervals().get(1) : cameraProperty.getCurrentTimeLapseInterval());
                    break;
            }
            // Runs for each non-video mode after the switch. Its own catch stops a failed write of
            // those four exception types from turning a successful result into false.
            if (!mode.isVideo()) {
                // 非录像模式下关闭 90° 翻转
                try {
                    setPropertyInternal(55152, 0);
                } catch (IchInvalidSessionException | IchSocketException | IchCameraModeException | IchDevicePropException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public boolean applySetting(WorkMode mode, int key, String value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchStorageFormatException, IchDeviceException {
        // Exceptions from the camera calls and from Integer.parseInt are not caught here and go to
        // the caller; only the size, zoom and reset keys can return early.
        boolean result = false;
        switch (key) {
            case 55142:
                result = setPropertyInternal(key, Integer.parseInt(value));
                break;
            case 55151:
                // Setting either flip key first writes 0 to the other (55152 here, 55151 below),
                // so at most one stays set. The requested value is written only if that clear
                // succeeded; otherwise false is returned.
                result = cameraProperty.setPropertyValue(55152, 0);
                if (result) {
                    result = setPropertyInternal(key, Integer.parseInt(value));
                }
                break;
            case 55152:
                result = cameraProperty.setPropertyValue(55151, 0);
                if (result) {
                    result = setPropertyInternal(key, Integer.parseInt(value));
                }
                break;
            case 54789:

                // The 240 fps size first needs setDateStamp(1) to succeed; if it fails, the size
                // is left as it was and false is returned.
                if (value.equals("1280x720 240")) {

                    if (!cameraProperty.setDateStamp(1)) {
                        return false;
                    }

                }
                // In slow video the size also sets 55142: "1280x720 240" gives 2, "1280x720 120"
                // gives 3, any other size 1. The result of setVideoSize is ignored here, so this
                // branch always reports true.
                if (mode == WorkMode.SLOW_VIDEO) {
                    if (value.equals("1280x720 240")) {
                        cameraProperty.setVideoSize(value);
                        setPropertyInternal(55142, 2);
                    } else if (value.equals("1280x720 120")) {
                        cameraProperty.setVideoSize(value);
                        setPropertyInternal(55142, 3);
                    } else {
                        cameraProperty.setVideoSize(value);
                        setPropertyInternal(55142, 1);
                    }
                    result = true;
                } else {
                    // Outside slow video the result is whatever setVideoSize returns.
                    result = cameraProperty.setVideoSize(value);
                }
                break;
            case 55481:
                // The date stamp is written only when it isn't already 1, and a failed write
                // aborts the zoom with false.
                if (cameraProperty.getCurrentDateStamp() != 1) {
                    // 缩放前先开启日期水印
                    if (!cameraProperty.setDateStamp(1)) {
                        return false;
                    }
                }
                // Levels "1" to "4" zoom to 10 to 40, so the stored ratio is ten times the level,
                // and getSetting divides it back. Any other string skips the zoom but still
                // returns true.
                switch (value) {
                    case "1":
                        zoomTo(10);
                        break;
                    case "2":
                        zoomTo(20);
                        break;
                    case "3":
                        zoomTo(30);
                        break;
                    case "4":
                        zoomTo(40);
                        break;
                }
                result = true;
                break;

            case 55136:
                // The value argument is ignored and 1 is always written. On success the device is
                // destroyed and ApiException 2013 is thrown, so this key never returns true, only
                // false when the write fails.
                result = cameraProperty.setPropertyValue(55136, 1);
                if (result) {
                    // 重置成功 断开连接
                    destroy();
                    throw new ApiException(2013, "重置成功断开设备连接");
                }

                break;
            default:
                result = super.applySetting(mode, key, value);
                break;
        }
        return result;
    }


    @Override
    public Setting getSetting(int id) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchTryAgainException {
        switch (id) {
            case 55481:
                // Integer division turns the stored ratio into the level offered by
                // loadSupportedParams: 20 gives 2, and 25 also gives 2.
                return buildSetting(id, cameraProperty.getCurrentZoomRatio() / 10);
            case 55136:
                // 重置项本地构建返回
                return buildStringSetting(55136, "");
            case 55142:
                // 慢动作
                return buildSetting(id, cameraProperty.getCurrentPropertyValue(55142));
            default:
                return super.getSetting(id);
        }
    }

    @Override
    public List<Params> loadSupportedParams(String id) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchTryAgainException {
        List<Params> list = new ArrayList<>();
        // A non-numeric id throws NumberFormatException before any camera call.
        int idInt = Integer.parseInt(id);
        switch (idInt) {
            case 55481:
                // Levels 1 to 4 are fixed here and match the zoom values that applySetting accepts
                // and toDisplayValue labels.
                List<Integer> supportedFov = new ArrayList<>();
                supportedFov.add(1);
                supportedFov.add(2);
                supportedFov.add(3);
                supportedFov.add(4);
                return buildParamsFromInts(idInt, supportedFov);
            case 55150:
                // This case only builds the list and breaks; the trim below returns it.
                list = buildParamsFromInts(idInt, cameraProperty.getSupportedPropertyValues(idInt));
                break;
            case 55142:
                List<Integer> supportedFrameRate = new ArrayList<>();
                // Exactly one entry is offered, picked from the current size: "1920x1080 120"
                // gives 1, "1280x720 120" gives 3, any other size 2.
                if (cameraProperty.getCurrentVideoSize().equals("1920x1080 120")) {
                    supportedFrameRate.add(1);
                } else if (cameraProperty.getCurrentVideoSize().equals("1280x720 120")) {
                    supportedFrameRate.add(3);
                } else {
                    supportedFrameRate.add(2);
                }
                return buildParamsFromInts(idInt, supportedFrameRate);
            case 54790:
                return buildParamsFromInts(idInt, cameraProperty.getSupportedLightFrequencies());
        }
        // The first supported value of 55150 is dropped, so [a, b, c] becomes [b, c]; an empty
        // list is returned as it is and does not reach the base class.
        if (idInt == 55150) {
            if (list.size() > 0) {
                list.remove(0);
            }
            return list;
        }
        // Ids not matched above go to the base class.
        return super.loadSupportedParams(id);
    }

    @Override
    public boolean checkSettingAvailable(int key) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchTryAgainException {
        boolean result = true;
        switch (key) {
            case 55076:
                String currentVideoSize = cameraProperty.getCurrentVideoSize();
                // The frame rate is the text after the first space: "1920x1080 60" gives 60. A
                // size without a space throws ArrayIndexOutOfBoundsException, and a non-numeric
                // rate throws NumberFormatException; neither is caught here.
                int rate = Integer.parseInt(currentVideoSize.split(" ")[1]);
                // At 60 fps or more, or at the portrait size "1088x1920 30", key 55076 is also
                // written to 0 on the camera, not only reported as unavailable.
                if (rate >= 60 || currentVideoSize.equals("1088x1920 30")) {
                    cameraProperty.setPropertyValue(55076, 0);
                    result = false;
                }
                break;
            case 55152:
                String currentVideoSize1 = cameraProperty.getCurrentVideoSize();
                // 55152 is unavailable only at "3840x2160 60"; filterUnsupported applies the
                // reverse rule and hides that size while 55152 is 1.
                if (currentVideoSize1.equals("3840x2160 60")) {
                    result = false;
                }
                break;
            default:
                result = super.checkSettingAvailable(key);
                break;
        }
        return result;
    }

    @Override
    public void filterUnsupported(List<Params> paramsList, WorkMode mode, int key) {
        // Only the slow-video size list is trimmed by mode; sizes not named here, such as the 120
        // and 240 fps ones that applySetting pairs with 55142, remain.
        if (mode == WorkMode.SLOW_VIDEO && key == 54789) {
            // 慢动作模式下去掉不支持的分辨率
            removeKeys(paramsList, "5120x2880 30", "2560x1440 30", "2560x1440 30", "1920x1080 60", "1280x720 60", "1088x1920 30", "3840x2160 60", "3840x2160 30", "1920x1080 30");
        }

        try {
            // This check runs for every key and mode, so while 55152 is 1 any "3840x2160 60" entry
            // is removed from whatever list is passed in; a failed read is only printed and leaves
            // the list unchanged.
            if (cameraProperty.getCurrentPropertyValue(55152) == 1) {
                removeKeys(paramsList, "3840x2160 60");
            }
        } catch (IchSocketException | IchCameraModeException | IchDevicePropException | IchInvalidSessionException | IchTryAgainException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getSettingType(int key) {
        switch (key) {
            // The three keys typed 202 are the ones that toDisplayValue turns into a boolean and
            // formatValue shows as on or off; 55136 is the only key typed 203.
            case 55151:
            case 55152:
            case 55219:
                return 202;
            case 55136:
                return 203;
            default:
                return super.getSettingType(key);
        }
    }

    @Override
    public Observable<Boolean> upgrade(final File zipFile, String version) {
        // Only this log line runs when upgrade is called; the unzip and transfer run on
        // subscription.
        LogHelper.logVerbose(logTag, deviceModel + " 版本号 " + version + "  升级 zip文件 " + zipFile.getAbsolutePath());
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                // outFile names SPHOST.BRN in the zip's own directory, the same directory and name
                // passed to ZipUtils.unzip, and it is the path updateFw receives.
                File outFile = new File(zipFile.getParent(), "SPHOST.BRN");
                // An exception from unzip leaves subscribe, and Observable.create delivers it as
                // onError before any listener is registered.
                ZipUtils.unzip(zipFile.getAbsolutePath(), zipFile.getParent(), "SPHOST.BRN");
                // The listener uses this subscription's emitter: only event 97 emits true and
                // completes, and only 100 fails the stream; 96, 99 and 98 are only logged, so a
                // checksum event on its own does not end it.
                cameraListener = new ICatchCameraListener() {
                    @Override
                    public void eventNotify(ICatchCamEvent icatchcamevent) {
                        int eventID = icatchcamevent.getEventID();
                        switch (eventID) {
                            case 96:
                                LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_CHECK");
                                break;
                            case 100:
                                LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_NG");
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Throwable("ICH_EVENT_FW_UPDATE_NG"));
                                }
                                break;
                            case 97:
                                LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_COMPLETED");
                                emitter.onNext(true);
                                emitter.onComplete();
                                break;
                            case 99:
                                LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_CHKSUMERR");
                                break;
                            case 98:
                                LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_POWEROFF");
                                break;
                        }
                    }
                };
                // Listeners are registered before updateFw is called, so events raised during the
                // transfer reach this emitter.
                for (int id : firmwareEventIds) {
                    controlClient.addEventListener(id, cameraListener);
                }
                try {
                    LogHelper.logVerbose(logTag, "开始升级" + outFile.getAbsoluteFile());
                    // A false return fails the stream at once, but a true return does not complete
                    // it; completion waits for event 97.
                    boolean upgrade = cameraAssist.updateFw(getCameraSession(), outFile.getAbsolutePath());
                    LogHelper.logVerbose(logTag, "传输完成" + upgrade);
                    if (!upgrade && !emitter.isDisposed()) {
                        emitter.onError(new Throwable("升级失败"));
                    }
                } catch (Exception e) {
                    // Exceptions from getCameraSession or updateFw become onError unless the
                    // subscriber has already disposed.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                // This removes the listener held in the field, so only one upgrade should run at a
                // time. A second subscription replaces the field, and the first one's end or
                // disposal would then remove the second listener.
                for (int l : firmwareEventIds) {
                    controlClient.delEventListener(l, cameraListener);
                }
            }
        });
    }

    @Override
    public int getSettingIconRes(int id) {
        switch (id) {
            // 55218 and 55481 share the same field-of-view selector.
            case 55218:
                return R.drawable.selector_device_setting_fov;
            case 55145:
                return R.drawable.selector_device_setting_iso;
            case 55150:
                return R.drawable.selector_device_setting_long_exposure;
            case 55219:
                return R.drawable.selector_device_setting_ldc;
            case 55222:
                return R.drawable.selector_device_setting_video_encode;
            case 55147:
                return R.drawable.selector_device_setting_sharpness;
            case 55142:
                return R.drawable.selector_device_slow_motinon_speed;
            case 55481:
                return R.drawable.selector_device_setting_fov;
            default:
                return super.getSettingIconRes(id);
        }
    }

    @Override
    public String getSettingName(int id) {
        switch (id) {
            // Each id maps to one fixed string resource looked up through the inherited context.
            case 55218:
                return context.getString(R.string.set_angle);
            case 55145:
                return context.getString(R.string.device_attr_iso);
            case 55150:
                return context.getString(R.string.device_attr_long_exposure_duration);
            case 55151:
                return context.getString(R.string.flip_180);
            case 55152:
                return context.getString(R.string.flip_90);
            case 55219:
                return context.getString(R.string.set_lcd);
            case 55222:
                return context.getString(R.string.set_video_format);
            case 55147:
                return context.getString(R.string.sharpness);
            case 55142:
                return context.getString(R.string.mode_video_slow);
            case 55136:
                return context.getString(R.string.set_reset_default);
            case 55481:
                return context.getString(R.string.device_attr_hybrid_zoom);
            default:
                return super.getSettingName(id);
        }
    }

    @Override
    public Object toDisplayValue(int key, int value) {
        // The boolean keys give true only for value 1. For 55481, levels 1 to 4 become "1x" to
        // "4x"; any other level leaves the inner switch and goes to the base class, as do all keys
        // without a case.
        switch (key) {
            case 55151:
            case 55152:
            case 55219:
                return value == 1;
            case 55481:
                switch (value) {
                    case 1:
                        return "1x";
                    case 2:
                        return "2x";
                    case 3:
                        return "3x";
                    case 4:
                        return "4x";
                }
        }
        return super.toDisplayValue(key, value);
    }

    public final WorkModeConfig readWorkModeConfig(WorkMode mode) throws Exception {
        WorkModeConfig config;
        switch (mode) {
            case DELAY_PHOTO:
                // The delay is divided by 1000, so the 2000 default from applyWorkMode becomes 2,
                // and 1500 would become 1.
                config = new CountDownConfig(true, cameraProperty.getCurrentCaptureDelay() / 1000);
                break;
            case BURST_PHOTO:
                // The casts on keys 20504 and 20506 throw ClassCastException unless the base
                // toDisplayValue returns an Integer for them. The countdown is the displayed burst
                // count plus one, so 3 gives 4.
                int burstCount = (Integer) toDisplayValue(20504, cameraProperty.getCurrentBurstNumber());
                config = new CountDownConfig(false, burstCount + 1);
                break;
            case LONG_EXPOSURE_PHOTO:
                // The raw 55150 value is the countdown, so the default 2 set by applyWorkMode
                // gives 2, shown as "2S" by formatValue.
                config = new CountDownConfig(true, cameraProperty.getCurrentPropertyValue(55150));
                break;
            case TIME_LAPSE_PHOTO:
                int interval = cameraProperty.getCurrentTimeLapseInterval();
                // IntervalConfig gets the displayed duration first and the raw interval second.
                int photoDuration = (Integer) toDisplayValue(20506, cameraProperty.getCurrentTimeLapseDuration());
                config = new IntervalConfig(true, photoDuration, interval);
                break;
            case TIME_LAPSE_VIDEO:
                int videoDuration = (Integer) toDisplayValue(20506, cameraProperty.getCurrentTimeLapseDuration());
                config = new TimerVideoConfig(videoDuration);
                break;
            default:
                // Every other mode gets a plain WorkModeConfig.
                config = new WorkModeConfig();
                break;
        }
        return config;
    }

    @Override
    public Observable<WorkModeConfig> getWorkModeConfig(WorkMode mode) {
        // fromCallable defers the camera reads until subscription and turns any exception from
        // readWorkModeConfig into onError.
        return Observable.fromCallable(() -> readWorkModeConfig(mode));
    }

    @Override
    public String formatValue(int key, int value) {
        // The empty start value never reaches the end: only the 55218 branch breaks out of the
        // switch, and it sets result for every value.
        String result = "";
        switch (key) {
            case 55142:
                // 慢动作
                switch (value) {
                    case 1:
                        return "4x";
                    case 2:
                        return "8x";
                    case 3:
                        return "4x";
                    default:
                        return super.formatValue(key, value);
                }
            case 55145:
                // ISO
                switch (value) {
                    case 0:
                        return context.getString(R.string.device_attr_params_auto);
                    case 100:
                        return "100";
                    case 200:
                        return "200";
                    case 400:
                        return "400";
                    case 800:
                        return "800";
                    case 1600:
                        return "1600";
                    case 3200:
                        return "3200";
                }
            case 55147:
                // 锐度
                switch (value) {
                    case 0:
                        return context.getString(R.string.sharpness_1);
                    case 1:
                        return context.getString(R.string.sharpness_2);
                    case 2:
                        return context.getString(R.string.sharpness_3);
                }
            // 0 shows the off label; any other value is seconds with an "S" suffix, so 2 gives
            // "2S".
            case 55150:
                // 长曝光
                return value == 0 ? context.getString(R.string.device_attr_params_off) : String.valueOf(value) + "S";
            case 55222:
                // 视频编码
                switch (value) {
                    case 0:
                        return "h.264";
                    case 1:
                        return "h.265";
                }
            case 55151:
            case 55152:
            case 55219:
                // Value 1 shows as on; every other value shows as off.
                return value == 1 ? context.getString(R.string.device_attr_params_on) : context.getString(R.string.device_attr_params_off);
            case 55481:
                switch (value) {
                    case 1:
                        return "1x";
                    case 2:
                        return "2x";
                    case 3:
                        return "3x";
                    case 4:
                        return "4x";
                }
            case 55218:
                // Levels 0 to 3 map to angles from 170° down to 70°; any other level shows as its
                // plain number, so 5 gives "5".
                switch (value) {
                    case 0:
                        result = "170°";
                        break;
                    case 1:
                        result = "140°";
                        break;
                    case 2:
                        result = "110°";
                        break;
                    case 3:
                        result = "70°";
                        break;
                    default:
                        result = value + "";
                        break;
                }
                break;
            default:
                return super.formatValue(key, value);
        }
        return result;
    }

    @Override
    public String formatStringValue(int key, String value) {
        // Starts from the raw value, so any string without a case below, such as an unlisted size,
        // is returned unchanged.
        String res = value;
        switch (key) {
            case 20483:
                switch (value) {
                    case "6400x4800":
                        res = "30M";
                        break;
                    case "5120x3840":
                        res = "20M";
                        break;
                    case "4672x3504":
                        res = "16M";
                        break;
                    case "4216x2376":
                        res = "10M";
                        break;
                    case "4320x3240":
                        res = "14M";
                        break;
                    case "4032x3016":
                        res = "12M";
                        break;
                    case "3840x2160":
                        res = "8M";
                        break;
                }
                break;
            case 54789:
                switch (value) {
                    case "3840x2160 60":
                        res = "4K60fps";
                        break;
                    case "3840x2160 30":
                        res = "4K30fps";
                        break;
                    case "2560x1440 30":
                        res = "1440P30fps";
                        break;
                    case "1920x1080 120":
                        res = "1080P120fps";
                        break;
                    case "1920x1080 30":
                        res = "1080P30fps";
                        break;
                    case "1280x720 60":
                        res = "720P60fps";
                        break;
                    case "1920x1080 60":
                        res = "1080P60fps";
                        break;
                    case "1280x720 30":
                        res = "720P30fps";
                        break;
                    case "1280x720 120":
                        res = "720P120fps";
                        break;
                    case "1280x720 240":
                        res = "720P240fps";
                        break;
                    case "5120x2880 30":
                        res = "5K30fps";
                        break;
                    case "1088x1920 30":
                        res = "1080P30fps(9:16)";
                        break;
                }
                break;
            case 4098:
                // The value is ignored: key 4098 always shows the SD reset label.
                res = context.getString(R.string.set_do_reset_sd);
                break;
            case 55481:
                switch (res) {
                    case "1":
                        return "1x";
                    case "2":
                        return "2x";
                    case "3":
                        return "3x";
                    case "4":
                        return "4x";
                }
                // 其余值继续落到下一项
            case 55136:
                res = context.getString(R.string.set_reset_default);
                break;
            default:
                break;
        }
        return res;
    }

    public boolean isNewerVersion(String localVersion, String networkVersion) {
        // An empty or null string on either side means no update.
        if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(networkVersion)) {
            return false;
        }
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Group 1 is the text between the fixed prefix and the first V that follows it, parsed as
        // a yyyyMMdd date; group 2 is everything after that V, parsed as a float.
        String regex = "AKASO_SNH8_UNQS(.*?)V(.*?)$";
        Pattern pattern = Pattern.compile(regex);
        try {
            float version1 = 0;
            long time1 = 0;
            float version2 = 0;
            long time2 = 0;
            Matcher matcher1 = pattern.matcher(localVersion);
            // If a string matches more than once, the last match wins; if it doesn't match, its
            // date and version stay 0. So when the local string doesn't match but the network one
            // does, the network date is greater and an update is reported.
            while (matcher1.find()) {
                String dateStr1 = matcher1.group(1);
                time1 = format.parse(dateStr1).getTime();
                String versionStr1 = matcher1.group(2);
                version1 = Float.parseFloat(versionStr1);
            }

            Matcher matcher2 = pattern.matcher(networkVersion);
            while (matcher2.find()) {
                String dateStr2 = matcher2.group(1);
                time2 = format.parse(dateStr2).getTime();
                String versionStr2 = matcher2.group(2);
                version2 = Float.parseFloat(versionStr2);
            }
            // The date decides first, and the version only breaks a tie on the same day, so 1.3
            // beats 1.2. The version is compared as a float, so "1.10" counts as 1.1 and ranks
            // below "1.2".
            if (time2 > time1) {
                // 判断机器版本号与网络版本先判断日期
                return true;
            } else if (time2 == time1) {
                // 在判断版本
                if (version2 > version1) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A date or number that fails to parse is printed and the result is no update.
            e.printStackTrace();
        }

        return false;
    }


    @Override
    public Observable<Boolean> getCapabilities() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Both lookups run inside subscribe, so they happen on each subscription; an
                // exception from either is delivered as onError by Observable.create.
                FirmwareVersionBean byName = LocalDataBase.getDatabase().firmwareVersionDao().get(deviceModel);
                String firmwareVersion = cameraProperty.getCurrentStringPropertyValue(20511);
                String version = "";
                boolean hasNewVersion = false;
                // With no stored record for this model the result stays false and the logged
                // server version stays empty.
                if (byName != null) {
                    version = byName.getVersion_name();
                    // 判断机器版本号与网络版本
                    hasNewVersion = isNewerVersion(firmwareVersion, version);
                }
                LogHelper.logVerbose("检查更新 服务端版本: " + version + "   相机版本" + firmwareVersion + " 需要更新 " + hasNewVersion);
                // Exactly one value is emitted before completion.
                emitter.onNext(hasNewVersion);
                emitter.onComplete();
            }
        }).compose(RxUtils.composeIoScheduler());
    }

}
