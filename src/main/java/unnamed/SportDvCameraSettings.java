/*
 * Describes one family of sport cameras to a shared settings controller: it maps numeric setting
 * ids to display types, names, icons, labels and allowed values, and it switches, starts and reads
 * back the camera's work mode. It works through fields it inherits rather than declares
 * (cameraProperty, controlClient, previewClient, context, currentWorkMode, previewMode). attach
 * must run before anything that formats text, because it stores the context and labels the
 * WorkMode constants. applyWorkMode writes combinations of property values that getCurrentWorkMode
 * later reads to work out the mode, so the two must change together. Most overrides handle a few
 * ids and pass every other id to the superclass.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchDevicePropException;
import com.evsalor.control.customer.exception.IchStorageFormatException;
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
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.db.entity.FirmwareVersionBean;
import com.altavan.sportdv.rxjava.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SportDvCameraSettings： Sport DV 相机的设置项与工作模式控制
 */
public class SportDvCameraSettings extends CameraSettingsController {

    /**
     * Passes the model string to the base class; getCapabilities later uses deviceModel as the key
     * for the stored firmware record.
     */
    public SportDvCameraSettings(String deviceModel) {
        super(deviceModel);
    }

    /**
     * The seven ids that become a Boolean here are exactly the ones getSettingType reports as type
     * 202, so adding an on/off setting means updating both lists.
     */
    @Override
    public Object toDisplayValue(int settingId, int value) {
        switch (settingId) {
            case 55113:
            case 55119:
            case 55124:
            case 55241:
            case 55242:
            case 55249:
            case 55261:
                // Any value other than 1, including 0 and negative values, becomes false.
                return value == 1;
            default:
                return super.toDisplayValue(settingId, value);
        }
    }

    /**
     * Writes the suffix to 55312 and then reads the full name back from the camera, so the result
     * reflects what the device stored. The text after the last underscore is returned: "CAM_abc"
     * gives "abc". A name with no underscore gives lastIndexOf -1, so substring(0) returns the
     * whole name.
     */
    public String updateNameSuffix(String suffix) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        cameraProperty.setStringPropertyValue(55312, suffix);
        String suggestName = cameraProperty.getCurrentStringPropertyValue(55312);
        return suggestName.substring(suggestName.lastIndexOf("_") + 1);
    }

    /**
     * Any nonzero value of 55260 counts as rotated and gives 90. A failed read is logged and
     * treated as 0, so callers such as filterUnsupported never see an exception from here.
     */
    public Integer getDisplayRotation() {
        int rotationAngle;
        try {
            rotationAngle = cameraProperty.getCurrentPropertyValue(55260) != 0 ? 90 : 0;
        } catch (Exception e) {
            rotationAngle = 0;
            e.printStackTrace();
        }
        return rotationAngle;
    }

    /**
     * Runs the checks and the capture for startWork, and reports through the emitter instead of a
     * return value. A missing card ends with ApiException 2011. Fewer than 1 free image or under 2
     * units of recording time ends with 2012, and both tests apply in photo and video modes alike.
     * Exceptions from the client calls leave through the throws clause and reach the subscriber as
     * onError through Observable.create.
     */
    public final void startWorkModeChecked(final WorkMode mode, ObservableEmitter<Boolean> emitter) throws Exception {
        if (!controlClient.isSDCardExist()) {
            emitter.onError(new ApiException(2011, "sdcard not exist"));
            return;
        }
        if ((controlClient.getFreeSpaceInImages() < 1 || controlClient.getRemainRecordingTime() < 2) && !emitter.isDisposed()) {
            emitter.onError(new ApiException(2012, "sdcard is full"));
            return;
        }
        // 拍照模式下，部分设备需要先停止预览
        if (!mode.isVideo() && isPropertySupported(55280) && !isPropertySupported(55044)) {
            LogHelper.logVerbose(logTag, "部分设备拍摄需要停止预览");
            // Only photo modes stop the preview, and only on devices that support 55280 but not
            // 55044. Nothing in this method restarts it.
            previewClient.stop();
        }
        boolean result = false;
        // The camera mode read here is only logged; the action chosen below depends only on the
        // requested WorkMode.
        int currentCameraMode = controlClient.getCurrentCameraMode();
        LogHelper.logVerbose(logTag, "startWorkMode: " + currentCameraMode);
        // A mode with no case here, FAST_VIDEO for example, leaves result false, and the
        // subscriber receives false rather than an error.
        switch (mode) {
            case TIME_LAPSE_VIDEO:
            case TIME_LAPSE_PHOTO:
                result = controlClient.startTimeLapse();
                break;
            case NORMAL_PHOTO:
            case BURST_PHOTO:
            case DELAY_PHOTO:
            case LIGHT_PAINTING_PHOTO:
            case LONG_EXPOSURE_PHOTO:
                result = controlClient.triggerCapturePhoto();
                break;
            case NORMAL_VIDEO:
            case SLOW_VIDEO:
            case FAST_VIDEO:
            case MOTION_LAPSE_VIDEO:
            case RECORDING_SHOOTING_VIDEO:
            case LOOP_VIDEO:
                // startMovieRecord returns an int; any value of 0 or more counts as success.
                result = controlClient.startMovieRecord() >= 0;
                break;
            default:
                break;
        }
        // Each successful path emits exactly one value and then completes.
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * 20485 is always reported as available without asking the superclass. The other three cases
     * depend on the current video size string, which must match exactly, spaces and frame rate
     * included.
     */
    @Override
    public boolean checkSettingAvailable(int id) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchTryAgainException {
        boolean result = true;
        switch (id) {
            case 20485:
                break;
            case 54791:
                // 54791 is unavailable while 55076 is 2, the value formatValue labels as super
                // steady, or while the size is "1280x720 240".
                if (cameraProperty.getCurrentPropertyValue(55076) == 2 || cameraProperty.getCurrentVideoSize().equals("1280x720 240")) {
                    result = false;
                }
                break;
            case 55124:
                if (cameraProperty.getCurrentVideoSize().equals("3840x2160 30")) {
                    result = false;
                }
                break;
            case 55076:
                if (cameraProperty.getCurrentVideoSize().equals("1280x720 120")) {
                    result = false;
                }
                break;
            default:
                result = super.checkSettingAvailable(id);
                break;
        }
        return result;
    }

    /**
     * Both filters can apply at once. In SLOW_VIDEO while the display is rotated, "3840x2160 30"
     * is passed to removeKeys twice. An exception stops the filtering and is only logged, so the
     * list may come back partly filtered.
     */
    @Override
    public void filterUnsupported(List<Params> data, WorkMode mode, final int id) {
        try {
            if (getDisplayRotation() == 90) {
                removeKeys(data, "3840x2160 30");
            }
            // The SLOW_VIDEO removal applies only to the resolution list (54789), not to other
            // settings loaded in that mode.
            if (mode == WorkMode.SLOW_VIDEO && id == 54789) {
                removeKeys(data, "3840x2160 30", "2704x1520 60", "2704x1520 30", "1920x1080 30");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three type codes are assigned here: 201 for six ids, 202 for the on/off switches that
     * toDisplayValue turns into Boolean, and 203 only for the reset entry 55125, which getSetting
     * builds as a string setting.
     */
    @Override
    public int getSettingType(int id) {
        int type;
        switch (id) {
            case 54791:
            case 55076:
            case 55114:
            case 55117:
            case 55118:
            case 55121:
                type = 201;
                break;
            case 55113:
            case 55119:
            case 55124:
            case 55241:
            case 55242:
            case 55249:
            case 55261:
                type = 202;
                break;
            case 55125:
                type = 203;
                break;
            default:
                type = super.getSettingType(id);
                break;
        }
        return type;
    }

    /**
     * The checks and the capture are deferred until subscription and then run on the subscriber's
     * thread. Unlike getCapabilities, no scheduler is applied here.
     */
    @Override
    public Observable<Boolean> startWork(WorkMode mode) {
        return Observable.create(emitter -> startWorkModeChecked(mode, emitter));
    }

    /**
     * Returns the same ten ids whatever the mode. Arrays.asList gives a fixed-size list, so a
     * caller that tries to add or remove ids gets UnsupportedOperationException.
     */
    @Override
    public List<Integer> getGroup4Ids(WorkMode mode) {
        return Arrays.asList(
                55124,
                55249,
                54791,
                55241,
                55242,
                55073,
                55072,
                4098,
                55125,
                20511
        );
    }

    /**
     * Reports all four DeviceFeature flags as true for this camera family.
     */
    @Override
    public DeviceFeature getCapability() {
        return new DeviceFeature(true, true, true, true);
    }

    /**
     * Only 54805, 55076, 55125 and 55261 are handled here. The inner switch returns on every path,
     * so no outer case falls into the next one.
     */
    @Override
    public Setting getSetting(int id) throws IchSocketException, IchInvalidSessionException, IchDevicePropException,IchCameraModeException, IchTryAgainException {
        switch (id) {
            case 54805:
                // The current value of 54805 is derived from the video size rather than read from
                // the camera: 1920x1080 60 and 1280x720 60 give 2, and 1280x720 120 gives 4. These
                // match the single options loadSupportedParams offers, so the current value is
                // always in the list shown.
                switch (cameraProperty.getCurrentVideoSize()) {
                    case "1920x1080 60":
                    case "1280x720 60":
                        return buildSetting(id, 2);
                    case "1280x720 120":
                        return buildSetting(id, 4);
                    default:
                        return super.getSetting(id);
                }
            case 55076:
                return buildSetting(id, cameraProperty.getCurrentPropertyValue(55076));
            case 55125:
                // The reset entry carries an empty value; formatStringValue shows the same label
                // whatever the value is.
                return buildStringSetting(55125, "");
            case 55261:
                int current = cameraProperty.getCurrentPropertyValue(id);
                LogHelper.logVerbose(logTag, id + "  name: " + getSettingName(id) + " 当前值" + current);
                return buildSetting(id, current);
        }
        return super.getSetting(id);
    }

    /**
     * The key must be a decimal id; a non-numeric key makes Integer.parseInt throw
     * NumberFormatException before any lookup.
     */
    @Override
    public List<Params> loadSupportedParams(String key) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchTryAgainException {
        int id = Integer.parseInt(key);
        List<Params> params;
        switch (id) {
            case 54789://分辨率
                List<String> result;
                result = cameraProperty.getSupportedVideoSizes();
                // Resolution options come from the camera's own list, and then filterUnsupported
                // applies the rotation and slow-video rules using the inherited currentWorkMode.
                params = buildParamsFromStrings(id, result);
                filterUnsupported(params, currentWorkMode, id);
                return params;
            case 54805:
                // Offers 2 for the 60 fps sizes and 4 for 1280x720 120, matching getSetting. Any
                // other size gives an empty option list.
                List<Integer> list = new ArrayList<>();
                switch (cameraProperty.getCurrentVideoSize()) {
                    case "1920x1080 60":
                    case "1280x720 60":
                        list.add(2);
                        break;
                    case "1280x720 120":
                        list.add(4);
                        break;
                    default:
                        break;
                }
                return buildParamsFromInts(id, list);
            case 55076://防抖
                return buildParamsFromInts(id, cameraProperty.getSupportedPropertyValues(id));
            case 55077://分段录像
                return buildParamsFromInts(id, cameraProperty.getSupportedPropertyValues(id));
            case 55120:
            case 55244:
                // The first entry built from the camera's values is dropped so it is never
                // offered. If the camera reports no values, remove(0) throws
                // IndexOutOfBoundsException.
                params = buildParamsFromInts(id, cameraProperty.getSupportedPropertyValues(id));
                params.remove(0);
                return params;
        }
        return super.loadSupportedParams(key);
    }

    /**
     * Order here is display order. NORMAL_VIDEO and RECORDING_SHOOTING_VIDEO get 55119, 55079,
     * 55076, 55113, 55117, 54790, 55118, 55114. Photo modes get 55119, 55117, 54790, 55118, 55121.
     * Every other video mode gets only 55119, 55117, 54790, 55118.
     */
    @Override
    public List<Integer> getGroup3Ids(WorkMode mode) {
        List<Integer> ids = new ArrayList<>();
        ids.add(55119);
        if (mode.isVideo()) {
            if (mode == WorkMode.NORMAL_VIDEO || mode == WorkMode.RECORDING_SHOOTING_VIDEO) {
                ids.add(55079);
                ids.add(55076);
                ids.add(55113);
            }
        }
        ids.add(55117);
        ids.add(54790);
        ids.add(55118);
        if (mode.isVideo()) {
            if (mode == WorkMode.NORMAL_VIDEO || mode == WorkMode.RECORDING_SHOOTING_VIDEO) {
                ids.add(55114);
            }
        } else {
            ids.add(55121);
        }
        return ids;
    }

    /**
     * Handles the reset entry and resolution changes; every other id goes to the superclass.
     */
    @Override
    public boolean applySetting(WorkMode mode, int id, String value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchStorageFormatException, IchDeviceException {
        switch (id) {
            case 55125:
                // A successful reset is reported by throwing ApiException 2013 rather than by
                // returning true, so callers must treat that exception as the signal to drop the
                // connection. If writing 1 fails, the request goes on to the superclass.
                if (cameraProperty.setPropertyValue(55125, 1)) {
                    throw new ApiException(2013, "重置成功断开设备连接");
                }
                return super.applySetting(mode, id, value);
            case 55076:
                return super.applySetting(mode, id, value);
            case 54789: {
                // For "1280x720 240" the date stamp is switched to 1 first. If that write fails,
                // the method returns false and the size is left unchanged.
                if (value.equals("1280x720 240")) {
                    if (!cameraProperty.setDateStamp(1)) {
                        return false;
                    }
                }
                // The resolution is written directly and never passes through super.applySetting.
                return cameraProperty.setVideoSize(value);
            }
            default:
                return super.applySetting(mode, id, value);
        }
    }

    /**
     * Every non-empty group ends with 55075 then 20485. The groups for ordinals 6, 7, 10, 11, 13
     * and 15 start with 54789, and those for 0, 1, 2, 4 and 5 start with 20483 and include 55122.
     */
    @Override
    public List<Integer> getGroup1Ids(WorkMode mode) {
        List<Integer> ids = new ArrayList<>();
        // 按工作模式的序号分组
        switch (mode.ordinal()) {
            // Ordinals are positions in the WorkMode declaration, so reordering that enum changes
            // which group each mode gets. An ordinal not listed returns an empty list.
            case 6:
                ids.add(54789);
                ids.add(55077);
                ids.add(55075);
                ids.add(20485);
                break;
            case 7:
                ids.add(54789);
                ids.add(20507);
                ids.add(55075);
                ids.add(20485);
                break;
            case 10:
                ids.add(54789);
                ids.add(54805);
                ids.add(55075);
                ids.add(20485);
                break;
            case 11:
            case 13:
                ids.add(54789);
                ids.add(55078);
                ids.add(55075);
                ids.add(20485);
                break;
            case 15:
                ids.add(54789);
                ids.add(55077);
                ids.add(55244);
                ids.add(55075);
                ids.add(20485);
                break;
            case 0:
                ids.add(20483);
                ids.add(55075);
                ids.add(55122);
                ids.add(20485);
                break;
            case 1:
                ids.add(20483);
                ids.add(20504);
                ids.add(55075);
                ids.add(55122);
                ids.add(20485);
                break;
            case 4:
                ids.add(20483);
                ids.add(20507);
                ids.add(55075);
                ids.add(55122);
                ids.add(20485);
                break;
            case 2:
                ids.add(20483);
                ids.add(20498);
                ids.add(55075);
                ids.add(55122);
                ids.add(20485);
                break;
            case 5:
                ids.add(20483);
                ids.add(55120);
                ids.add(55075);
                ids.add(55122);
                ids.add(20485);
                break;
            default:
                break;
        }
        return ids;
    }

    /**
     * Each mode writes the values that observeWorkMode reads back, so the two must change
     * together. For example, NORMAL_PHOTO sets burst 1, delay 0 and 55120 to 0, so it reads back
     * as NORMAL_PHOTO and not as BURST, DELAY or LIGHT_PAINTING. Any exception stops the remaining
     * steps, and the method returns false.
     */
    @Override
    public boolean applyWorkMode(WorkMode mode) {
        boolean isChanged = false;
        try {
            switch (mode) {
                case NORMAL_PHOTO: // 普通拍照
                    setPropertyInternal(55264, 0);
                    setPropertyInternal(55120, 0);
                    // isChanged reflects only the preview-mode switch; failed or ignored property
                    // writes do not change it unless they throw.
                    isChanged = changePreviewModeChecked(1);
                    this.cameraProperty.setBurstNumber(1);
                    this.cameraProperty.setCaptureDelay(0);
                    break;
                case BURST_PHOTO:
                    isChanged = changePreviewModeChecked(1);
                    setPropertyInternal(55120, 0);
                    setPropertyInternal(55264, 0);
                    this.cameraProperty.setCaptureDelay(0);
                    // Keeps a burst count other than 1 and turns 1 into 2: 1 becomes 2, 5 stays 5.
                    // A count of 1 would otherwise read back as a non-burst photo mode.
                    cameraProperty.setBurstNumber(cameraProperty.getCurrentBurstNumber() != 1 ? cameraProperty.getCurrentBurstNumber() : 2);
                    break;
                case TIME_LAPSE_PHOTO://延时拍摄
                    this.cameraProperty.setCaptureDelay(0);
                    isChanged = changePreviewModeChecked(3);
                    if (this.cameraProperty.getCurrentTimeLapseInterval() == 0) {
                        // An interval of 0 is replaced by the second supported interval (index 1),
                        // so the camera must report at least two intervals or get(1) throws.
                        this.cameraProperty.setTimeLapseInterval(this.cameraProperty.getSupportedTimeLapseIntervals().get(1));
                    }
                    break;
                case DELAY_PHOTO://定时拍照
                    setPropertyInternal(55264, 0);
                    setPropertyInternal(55120, 0);
                    isChanged = changePreviewModeChecked(1);
                    this.cameraProperty.setBurstNumber(1);
                    // A delay of 0 becomes 3000 and any other delay is kept. A delay above 0 is
                    // what getCurrentWorkMode reads as DELAY_PHOTO.
                    this.cameraProperty.setCaptureDelay(cameraProperty.getCurrentCaptureDelay() == 0 ? 3000 : cameraProperty.getCurrentCaptureDelay());
                    break;
                case LIGHT_PAINTING_PHOTO:
                    isChanged = changePreviewModeChecked(1);
                    // Burst 1 and delay 0 are needed because getCurrentWorkMode checks burst and
                    // delay before 55120.
                    this.cameraProperty.setBurstNumber(1);
                    this.cameraProperty.setCaptureDelay(0);
                    int currentExpTime = cameraProperty.getCurrentPropertyValue(55120);
                    // Keeps a nonzero 55120 and otherwise writes 2. A value of 0 would read back
                    // as NORMAL_PHOTO.
                    setPropertyInternal(55120, currentExpTime != 0 ? currentExpTime : 2);
                    break;
                case NORMAL_VIDEO:
                    isChanged = changePreviewModeChecked(2);
                    // 55244 and 55078 are cleared so the video checks in getCurrentWorkMode fall
                    // through to NORMAL_VIDEO. 55077 is written back with its own current value
                    // instead of being cleared as in the other video modes.
                    setPropertyInternal(54805, CameraController.slowMotionValue);
                    setPropertyInternal(55244, 0);
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, this.cameraProperty.getCurrentPropertyValue(55077));
                    break;
                case TIME_LAPSE_VIDEO://间隔录影
                    isChanged = changePreviewModeChecked(4);
                    // Clears 55077, then applies the same interval default as TIME_LAPSE_PHOTO.
                    setPropertyInternal(55077, 0);
                    if (cameraProperty.getCurrentTimeLapseInterval() == 0) {
                        cameraProperty.setTimeLapseInterval(cameraProperty.getSupportedTimeLapseIntervals().get(1));
                    }
                    break;
                case MOTION_LAPSE_VIDEO:
                    isChanged = changePreviewModeChecked(2);
                    // The resolution comes from resolveResolutionKey, and 55244 is cleared so the
                    // mode does not read back as RECORDING_SHOOTING_VIDEO.
                    cameraProperty.setStringPropertyValue(54789, resolveResolutionKey(mode));
                    setPropertyInternal(55244, 0);
                    this.cameraProperty.setSlowMotion(CameraController.slowMotionValue);
                    setPropertyInternal(55077, 0);
                    int currentValue = cameraProperty.getCurrentPropertyValue(55078);
                    // Keeps a nonzero 55078 and otherwise writes 2; a value above 0 is what
                    // getCurrentWorkMode reads as MOTION_LAPSE_VIDEO.
                    setPropertyInternal(55078, currentValue != 0 ? currentValue : 2);
                    break;
                case SLOW_VIDEO: //慢动作
                    isChanged = changePreviewModeChecked(2);
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, 0);
                    setPropertyInternal(55244, 0);
                    LogHelper.logVerbose(logTag, describeCameraState());
                    // Forces "1280x720 120", the size for which getSetting reports 4 for 54805,
                    // before slow motion is turned on with slowMotionFlag.
                    this.cameraProperty.setStringPropertyValue(54789, "1280x720 120");
                    boolean result = cameraProperty.setSlowMotion(CameraController.slowMotionFlag);
                    LogHelper.logVerbose(logTag,"切换慢动作"+result);
                    break;
                case FAST_VIDEO://快动作
                    isChanged = changePreviewModeChecked(2);
                    // Writes the same values as MOTION_LAPSE_VIDEO. getCurrentWorkMode has no
                    // FAST_VIDEO branch, so a camera left in this mode reads back as
                    // MOTION_LAPSE_VIDEO.
                    cameraProperty.setStringPropertyValue(54789, resolveResolutionKey(mode));
                    setPropertyInternal(55244, 0);
                    this.cameraProperty.setSlowMotion(CameraController.slowMotionValue);
                    setPropertyInternal(55077, 0);
                    int currentTimelapseInterval = cameraProperty.getCurrentPropertyValue(55078);
                    setPropertyInternal(55078, currentTimelapseInterval != 0 ? currentTimelapseInterval : 2);
                    break;
                case RECORDING_SHOOTING_VIDEO://动景模式
                    isChanged = changePreviewModeChecked(2);
                    setPropertyInternal(55077, 0);
                    this.cameraProperty.setSlowMotion(CameraController.slowMotionValue);
                    int interval = cameraProperty.getCurrentPropertyValue(55244);
                    // An interval of 0 becomes 5 and any other value is kept. A nonzero 55244
                    // reads back as RECORDING_SHOOTING_VIDEO only when slow motion is off and
                    // 55078 is 0.
                    setPropertyInternal(55244, interval == 0 ? 5 : interval);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Steps done before the exception are not undone, so the camera may be left between
            // modes while the caller sees false.
            isChanged = false;
            e.printStackTrace();
        }
        return isChanged;
    }

    /**
     * Lists ten modes in display order. LONG_EXPOSURE_PHOTO and FAST_VIDEO get labels in attach
     * but are not offered. The list is emitted once, synchronously, on subscription.
     */
    @Override
    public Observable<List<WorkMode>> getWorkModes() {
        List<WorkMode> modes = new ArrayList<>();
        //普通拍照
        modes.add(WorkMode.NORMAL_PHOTO);
        //定时拍照
        modes.add(WorkMode.DELAY_PHOTO);
        //延时拍摄
        modes.add(WorkMode.TIME_LAPSE_PHOTO);
        //连拍
        modes.add(WorkMode.BURST_PHOTO);
        //光绘
        modes.add(WorkMode.LIGHT_PAINTING_PHOTO);
        modes.add(WorkMode.NORMAL_VIDEO);
        modes.add(WorkMode.TIME_LAPSE_VIDEO);
        modes.add(WorkMode.MOTION_LAPSE_VIDEO);
        modes.add(WorkMode.SLOW_VIDEO);
        modes.add(WorkMode.RECORDING_SHOOTING_VIDEO);
        return Observable.just(modes);
    }

    /**
     * Eight ids have their own selector drawables; every other id uses the superclass icon.
     */
    @Override
    public int getSettingIconRes(int id) {
        switch (id) {
            case 55075:
                return R.drawable.selector_device_setting_exposure_compensation;
            case 55110:
                return R.drawable.selector_device_setting_fov;
            case 55113:
                return R.drawable.selector_device_setting_voice_switch;
            case 55118:
                return R.drawable.selector_device_setting_metering_mode;
            case 55119:
                return R.drawable.selector_device_setting_ldc;
            case 55122:
                return R.drawable.selector_device_setting_iso;
            case 55244:
                return R.drawable.selector_device_setting_timelapse_interval;
            case 55272:
                return R.drawable.selector_device_setting_special_effects;
            default:
                break;
        }
        return super.getSettingIconRes(id);
    }

    /**
     * Uses the context stored by attach, so it must not be called before attach. 55075 is the only
     * name returned as a fixed, untranslated string.
     */
    @Override
    public String getSettingName(int id) {
        switch (id) {
            case 20498:
                return context.getString(R.string.photo_count_down_new);
            case 20507:
                return context.getString(R.string.duration_motion);
            case 55110:
                return context.getString(R.string.device_attr_hybrid_zoom);
            case 55121:
                return context.getString(R.string.photo_quality);

            case 55075:
                return "EV";
            case 55117:
                return context.getString(R.string.color_new);
            case 55077:
                return context.getString(R.string.clip_f);
            case 55244:
                return context.getString(R.string.photo_interval);
            case 55076:
                return context.getString(R.string.device_attr_anti_shake_type);
            case 55122:
                return context.getString(R.string.device_attr_iso);
            case 55124:
                return context.getString(R.string.rotation_str);
            case 55113:
                return context.getString(R.string.device_attr_video_recording_switch);
            case 55114:
                return context.getString(R.string.volume_switch);
            case 55118:
                return context.getString(R.string.device_attr_metering_mode);
            case 55249:
                return context.getString(R.string.logo_watermark);
            case 55119:
                return context.getString(R.string.set_lcd);
            case 55241:
                return context.getString(R.string.voice_control);
            case 55242:
                return context.getString(R.string.remote);
            case 55261:
                return context.getString(R.string.external_mic);
            case 55125:
                return context.getString(R.string.set_reset_default);
            default:
                return super.getSettingName(id);
        }
    }

    /**
     * Several cases below have no break or return after their inner checks, so an unmatched value
     * runs on into the next case and can end with a label meant for another setting.
     */
    @Override
    public String formatValue(int id, int value) {
        switch (id) {
            case 20507:
                // 60 becomes "1Min" and any other value is shown in seconds, so 30 gives "30s" and
                // 120 gives "120s".
                if (value == 60) {
                    return "1Min";
                } else {
                    return value + "s";
                }
            case 54791:
                // Unlike the switch group below, this setting is on only when the value is 2;
                // every other value shows as off.
                return value == 2 ? context.getString(R.string.device_attr_params_on) :
                        context.getString(R.string.device_attr_params_off);
            case 54805:
                return value + "x";
            //防抖方式
            case 55076:
                // Values other than 0, 1 and 2 get the superclass label.
                switch (value) {
                    case 0:
                        return context.getString(R.string.device_attr_params_off);
                    case 1:
                        return context.getString(R.string.device_attr_base_anti_shake);
                    case 2:
                        return context.getString(R.string.device_attr_super_steady);
                    default:
                        return super.formatValue(id, value);
                }
            case 55119:
            case 55124:
            case 55241:
            case 55242:
            case 55261:
                return value == 1 ? context.getString(R.string.device_attr_params_on) :
                        context.getString(R.string.device_attr_params_off);
            //ISO
            case 55122:
                // 0 means auto, and indexes 1 to 7 map to ISO 50 up to 3200, doubling at each
                // step. Other values go to the superclass.
                switch (value) {
                    case 0:
                        return context.getString(R.string.device_attr_params_auto);
                    case 0x01:
                        return "50";
                    case 0x02:
                        return "100";
                    case 0x03:
                        return "200";
                    case 0x04:
                        return "400";
                    case 0x05:
                        return "800";
                    case 0x06:
                        return "1600";
                    case 0x07:
                        return "3200";
                    default:
                        return super.formatValue(id, value);
                }
            //色彩
            case 55117:
                switch (value) {
                    case 0x01:
                        return context.getString(R.string.device_attr_special_effects_params_normal);
                    case 0x02:
                        return context.getString(R.string.device_attr_special_effects_params_black_and_white);
                    case 0x03:
                        return context.getString(R.string.device_attr_special_effects_params_natural);
                    case 0x04:
                        return context.getString(R.string.device_attr_special_effects_params_negative);
                    case 0x05:
                        return context.getString(R.string.device_attr_special_effects_params_warm);
                    case 0x06:
                        return context.getString(R.string.device_attr_special_effects_params_brightness_contrast);
                    default:
                        break;
                }
                // 未匹配的取值继续按下面的档位处理
            case 55114:
                if (value == 0) {
                    return context.getString(R.string.device_attr_params_low);
                } else if (value == 1) {
                    return context.getString(R.string.device_attr_params_medium);
                } else if (value == 2) {
                    return context.getString(R.string.device_attr_params_high);
                }
            //测光模式
            case 55118:
                if (value == 0) {
                    return context.getString(R.string.device_attr_params_unsupport);
                } else if (value == 1) {
                    return context.getString(R.string.device_attr_metering_params_center);
                } else if (value == 2) {
                    return context.getString(R.string.device_attr_metering_params_multi);
                } else if (value == 3) {
                    return context.getString(R.string.device_attr_metering_params_spot);
                }
            case 55121:
                // Only 5, 8 and 12 have labels here, and the smallest value gets the high label.
                if (value == 5) {
                    return context.getString(R.string.device_attr_params_high);
                } else if (value == 8) {
                    return context.getString(R.string.device_attr_params_medium);
                } else if (value == 12) {
                    return context.getString(R.string.device_attr_params_low);
                }
            //FOV
            case 55110:
                if (value == 1) {
                    return context.getString(R.string.device_attr_params_wide);
                } else if (value == 2) {
                    return context.getString(R.string.device_attr_params_medium);
                } else if (value == 3) {
                    return context.getString(R.string.device_attr_params_narrow);
                }
            case 55120:
            case 55244:
                // Both ids are shown in seconds; this is also where unmatched values from the
                // cases above end up.
                return value + "s";
            default:
                return super.formatValue(id, value);
        }
    }

    /**
     * The reset entry always shows the same action label, whatever its stored value.
     */
    @Override
    public String formatStringValue(int id, String value) {
        switch (id) {
            case 55125:
                return context.getString(R.string.set_do_reset_default);
        }
        return super.formatStringValue(id, value);
    }

    /**
     * Emits true only when a stored firmware record exists for deviceModel and isFirmwareNewer
     * finds its version ahead of the camera's 20511 string. With no record, it emits false and
     * logs an empty server version. The database and camera reads happen when subscribed, on the
     * scheduler applied by RxUtils.composeIoScheduler.
     */
    @Override
    public Observable<Boolean> getCapabilities() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                FirmwareVersionBean bean = LocalDataBase.getDatabase().firmwareVersionDao().get(deviceModel);
                boolean need = false;
                String latest = "";
                String current = cameraProperty.getCurrentStringPropertyValue(20511);
                if (bean != null) {
                    latest = bean.getVersion_name();
                    need = isFirmwareNewer(current, latest);
                }
                LogHelper.log("检查更新 服务端版本: " + latest + "   相机版本" + current + " 需要更新 " + need);
                emitter.onNext(need);
                emitter.onComplete();
            }
        }).compose(RxUtils.composeIoScheduler());
    }

    /**
     * Every mode gets the same single-entry group holding 55110.
     */
    @Override
    public List<Integer> getGroup2Ids(WorkMode mode) {
        List<Integer> ids = new ArrayList<>();
        ids.add(55110);
        return ids;
    }

    /**
     * Must run before naming or formatting, because it stores the context they use. The labels go
     * onto the WorkMode enum constants, which are single shared instances, so they apply wherever
     * those constants are used.
     */
    @Override
    public boolean attach(Context context) {
        this.context = context;
        WorkMode.NORMAL_PHOTO.init(context.getString(R.string.mode_photo_single));
        WorkMode.BURST_PHOTO.init(context.getString(R.string.mode_multi_burst));
        WorkMode.DELAY_PHOTO.init(context.getString(R.string.countdown_photo));
        String string = null;
        // In Chinese, the TIME_LAPSE_PHOTO label is a literal in the code rather than a string
        // resource; every other label comes from resources.
        if (LocaleHelper.getLanguageCode(LocaleHelper.getCurrentLocale()).equals("zh")) {
            string = "间隔拍照";
        } else {
            string = context.getString(R.string.final_time_lapse_photo);
        }
        WorkMode.TIME_LAPSE_PHOTO.init(string);
        WorkMode.LONG_EXPOSURE_PHOTO.init(context.getString(R.string.mode_photo_long_exposure));
        WorkMode.LIGHT_PAINTING_PHOTO.init(context.getString(R.string.final_video_light_painting));
        WorkMode.NORMAL_VIDEO.init(context.getString(R.string.mode_video_normal));
        WorkMode.TIME_LAPSE_VIDEO.init(context.getString(R.string.final_time_lapse_video));
        WorkMode.SLOW_VIDEO.init(context.getString(R.string.mode_video_slow));
        WorkMode.FAST_VIDEO.init(context.getString(R.string.mode_video_fast));
        WorkMode.RECORDING_SHOOTING_VIDEO.init(context.getString(R.string.mode_video_photo));
        WorkMode.MOTION_LAPSE_VIDEO.init(context.getString(R.string.mode_video_fast_new));
        return true;
    }

    /**
     * Both strings are parsed with the same pattern: the text between "SN-AX-" and "-V" is read as
     * a yyMMdd date, and the text after "-V" as a float version. A later date on the server side
     * gives true whatever the versions. Equal dates compare versions, so V2 against V2.1 gives
     * true.
     */
    @Override
    public boolean isFirmwareNewer(String current, String latest) {
        //SN-AX-181210-V2
        if ((TextUtils.isEmpty(current) || TextUtils.isEmpty(latest))) {
            return false;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        Pattern r = Pattern.compile("SN-AX-(.*?)-V(.*?)$");
        try {
            Matcher matcher_c = r.matcher(current);
            long cDate = 0;
            float cVer = 0;
            // A string that does not match leaves its date and version at 0. An unreadable current
            // string against a matching latest string therefore reports an update.
            while (matcher_c.find()) {
                cDate = dateFormat.parse(matcher_c.group(1)).getTime();
                cVer = Float.parseFloat(matcher_c.group(2));
            }
            Matcher matcher_l = r.matcher(latest);
            long lDate = 0;
            float lVer = 0;
            while (matcher_l.find()) {
                lDate = dateFormat.parse(matcher_l.group(1)).getTime();
                lVer = Float.parseFloat(matcher_l.group(2));
            }

            //服务端日期较新，就认为需要更新。
            //日期一样，就比版本
            if (lDate > cDate) {
                return true;
            } else return lDate == cDate && lVer > cVer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Observable<WorkMode> getCurrentWorkMode() {
        // The message comes from context, so attach must already have run when controlClient is
        // missing.
        if (controlClient == null) {
            throw new NullPointerException(context.getString(R.string.restart_camera));
        }
        // Camera mode 3 is read as photo, and 1 or 17 as video. Any other camera mode, or a failed
        // read, is left to the superclass.
        switch (controlClient.getCurrentCameraMode()) {
            case 3:
                // previewMode is set before the reads, so it stays changed even when a read fails
                // and the superclass decides the mode.
                previewMode = 1;
                try {
                    // The checks run in order, so the first match wins: burst 3 with delay 3000
                    // gives BURST_PHOTO. This order is why applyWorkMode resets burst and delay
                    // for the other photo modes.
                    if (cameraProperty.getCurrentBurstNumber() != 1) {
                        currentWorkMode = WorkMode.BURST_PHOTO;
                    } else if (cameraProperty.getCurrentCaptureDelay() > 0) {
                        currentWorkMode = WorkMode.DELAY_PHOTO;
                    } else if (isPropertySupported(55120)
                            && cameraProperty.getCurrentPropertyValue(55120) > 0) {
                        currentWorkMode = WorkMode.LIGHT_PAINTING_PHOTO;
                    } else {
                        currentWorkMode = WorkMode.NORMAL_PHOTO;
                    }
                    return Observable.just(currentWorkMode);
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                } catch (IchDevicePropException e) {
                    e.printStackTrace();
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchTryAgainException e) {
                    e.printStackTrace();
                }
                // 读取拍照状态失败时，交由父类判断
                break;
            case 1:
            case 17:
                previewMode = 2;
                try {
                    // Slow motion is checked first, then 55078, then 55244. No branch returns the
                    // time-lapse or fast modes, so a FAST_VIDEO setup reads back as
                    // MOTION_LAPSE_VIDEO.
                    if (isPropertySupported(54805)
                            && cameraProperty.getCurrentSlowMotion() == 1) {
                        currentWorkMode = WorkMode.SLOW_VIDEO;
                    } else if (isPropertySupported(55078)
                            && cameraProperty.getCurrentPropertyValue(55078) > 0) {
                        currentWorkMode = WorkMode.MOTION_LAPSE_VIDEO;
                    } else if (isPropertySupported(55244)
                            && cameraProperty.getCurrentPropertyValue(55244) > 0) {
                        currentWorkMode = WorkMode.RECORDING_SHOOTING_VIDEO;
                    } else {
                        currentWorkMode = WorkMode.NORMAL_VIDEO;
                    }
                    return Observable.just(currentWorkMode);
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                } catch (IchDevicePropException e) {
                    e.printStackTrace();
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchTryAgainException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Reached for unlisted camera modes and after any caught read failure; currentWorkMode
        // keeps whatever value it had before.
        return super.getCurrentWorkMode();
    }
}
