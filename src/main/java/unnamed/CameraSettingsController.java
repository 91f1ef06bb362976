/*
 * Specializes CameraController by answering, per setting key and per work mode, which settings
 * appear, which are enabled, and how raw values are shown, while driving the camera through
 * cameraProperty, controlClient, playbackClient and cameraAssist. The settings methods agree on
 * key sets: getSettingType, formatValue and toDisplayValue treat the same nine keys as switches
 * where 1 means on. setWorkMode stops preview, calls applyWorkMode, and stores currentWorkMode
 * only on success. checkSettingAvailable and handleDeviceEvent2 later read currentWorkMode. The
 * event and upgrade streams register listeners into the two listener fields when subscribed and
 * unregister them when the stream ends or is disposed.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.ActivityUtils;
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
import com.altavan.sportdv.event.DisconnectDeviceEvent;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.ui.device.DevicePreviewActivity;
import com.altavan.sportdv.ui.device.DeviceSetParamActivity;
import com.altavan.sportdv.ui.device.DeviceSettingsActivity;
import com.altavan.sportdv.ui.media.DeviceAlbumActivity;
import com.altavan.sportdv.ui.media.DownloadManagerActivity;
import com.altavan.sportdv.ui.media.MediaDetailsListActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraSettingsController extends CameraController {
    /**
     * The single listener registered for every id in cameraEventIds and for the custom ids.
     * addEventListeners sets it and removeEventListeners nulls it, so only the latest
     * subscription's listener is held here.
     */
    public ICatchCameraListener eventListener2;
    /**
     * Replaced on each upgrade call and unregistered from all firmwareEventIds in that call's
     * doFinally.
     */
    public ICatchCameraListener firmwareListener;
    /**
     * Used by syncTime to write the local time into key 20497 as a date, a literal T, then 24-hour
     * time with seconds, 15 characters in all. Locale.US fixes the formatting locale.
     */
    public SimpleDateFormat captureDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
    /**
     * The ids addEventListeners and removeEventListeners iterate. Each has a case in
     * handleDeviceEvent2, though 55 and 82 are only logged there.
     */
    public int[] cameraEventIds = {35, 82, 81, 55, 33, 34, 36, 74};
    /**
     * The ids the upgrade listener subscribes to. Event 97 completes the upgrade stream and 100
     * fails it, while 96, 98 and 99 are only logged.
     */
    public int[] firmwareEventIds = {96, 99, 97, 100, 98};

    /**
     * deviceModel is held by the superclass and read later by observeEvents and getCapabilities.
     */
    public CameraSettingsController(String deviceModel) {
        super(deviceModel);
    }

    /**
     * Decides whether a setting row is enabled by reading current property values from the camera
     * on every call. Each case can therefore throw any of the declared camera exceptions, and keys
     * without a case fall back to the superclass.
     */
    @Override
    public boolean checkSettingAvailable(int key) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchTryAgainException {
        switch (key) {
            // Enabled only when 55277 reads 0 and 55272 reads 1. These are the same values that,
            // together with white balance 1, enable 55272 and 55277 further down.
            case 20485:
                return cameraProperty.getCurrentPropertyValue(55277) == 0 &&
                        cameraProperty.getCurrentPropertyValue(55272) == 1;
            case 55076:
                String resolution3 = cameraProperty.getCurrentStringPropertyValue(54789);
                int cameraModule = cameraProperty.getCurrentPropertyValue(55273);
                boolean canSetLDC = false;
                // Only resolution strings whose last two characters are 30 or 60 qualify. For
                // example, "1920x1080 60" in NORMAL_VIDEO with 55273 at 0 gives true, while
                // "1280x720 120" ends in 20 and gives false in every mode.
                if (resolution3.endsWith("30") || resolution3.endsWith("60")) {
                    if (currentWorkMode == WorkMode.NORMAL_VIDEO || currentWorkMode == WorkMode.LOOP_VIDEO) {
                        if (cameraModule == 0){
                            canSetLDC = true;
                        }
                    }
                }
                return canSetLDC;
            case 55266:

                // Matches exactly the two modes for which getGroup3Ids adds 55266.
                return  currentWorkMode == WorkMode.NORMAL_VIDEO ||
                        currentWorkMode == WorkMode.LOOP_VIDEO ;
            case 55267:
                // Compared by exact string against the current 54789 value. "1920x1080 30" is not
                // listed, so that resolution disables the key, and any other spelling of a listed
                // value also fails.
                List<String> supportResolutions = Arrays.asList("1280x720 60",
                        "1280x720 120",
                        "1280x720 240",
                        "1920x1080 60",
                        "1920x1080 120",
                        "2704x1520 60");
                String currentResolution = cameraProperty.getCurrentStringPropertyValue(54789);
                if (supportResolutions.contains(currentResolution)){
                    return true;
                }
                return  false;
            // 55272 needs white balance 1 and 55277 at 0, while 55277 below needs the same white
            // balance with 55272 at 1. So the two keys gate each other.
            case 55272:
                return cameraProperty.getCurrentWhiteBalance() == 1 &&
                        cameraProperty.getCurrentPropertyValue(55277) == 0;
            // 55273 and 55076 also gate each other. In video modes 55273 needs 55076 at 0, and
            // 55076 needs 55273 at 0. Outside video modes 55273 is always enabled.
            case 55273:
                return cameraProperty.getCurrentPropertyValue(55076) == 0 || !currentWorkMode.isVideo();
            case 55277:
                return cameraProperty.getCurrentWhiteBalance() == 1 &&
                        cameraProperty.getCurrentPropertyValue(55272) == 1;
            default:
                return super.checkSettingAvailable(key);
        }
    }

    /**
     * Edits source in place, and only for resolution key 54789 in SLOW_VIDEO and FAST_VIDEO. Every
     * other mode and key leaves the list untouched, and the superclass filter is not called.
     */
    @Override
    public void filterUnsupported(List<Params> source, WorkMode workMode, int key) {
        if (workMode == WorkMode.SLOW_VIDEO && key == 54789) {
            // removeKeys ignores any name here that the list does not contain, so a camera
            // reporting fewer resolutions is handled without error.
            removeKeys(source, "3840x2160 60", "3840x2160 30",
                    "2704x1520 30", "1920x1080 30", "1280x720 240");
        }
        if (workMode == WorkMode.FAST_VIDEO && key == 54789) {
            // FAST_VIDEO loses only "1280x720 240"; every other supported entry stays selectable.
            removeKeys(source, "1280x720 240");
        }
    }

    /**
     * Fixed for this class: all four DeviceFeature flags are true, and nothing is read from the
     * camera.
     */
    @Override
    public DeviceFeature getCapability() {
        return new DeviceFeature(true,
                true,
                true,
                true);
    }

    @Override
    public int getSettingType(int key) {
        // The nine keys returning 202 are the same set that formatValue and toDisplayValue treat
        // as switches. 55261 alone is type 203, and getSetting builds it as a string setting.
        switch (key) {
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
                return super.getSettingType(key);
        }
    }

    @Override
    public Setting getSetting(int key) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchTryAgainException {
        switch (key) {
            // The value is left empty because formatStringValue replaces it with fixed text for
            // this key.
            case 55261:
                return buildStringSetting(55261, "");
            default:
                return super.getSetting(key);
        }
    }

    @Override
    public List<Params> loadSupportedParams(String keyStr) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchTryAgainException {
        // For 55264 the first supported entry is dropped. An empty list from the superclass makes
        // remove(0) throw IndexOutOfBoundsException, and a non-numeric keyStr throws
        // NumberFormatException before that.
        List<Params> list = super.loadSupportedParams(keyStr);
        int key = Integer.parseInt(keyStr);
        if (key == 55264) {
            list.remove(0);
        }
        return list;
    }

    @Override
    public boolean applySetting(WorkMode workMode, int key, String value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchStorageFormatException, IchDeviceException {
        boolean result;
        switch (key) {
            // Writes 1 to 55261 whatever value was passed. On success it throws ApiException 2013
            // instead of returning, so callers see a successful reset through their error path.
            // This case returns only when the write reports false.
            case 55261:
                result = cameraProperty.setPropertyValue(55261, 1);
                if (result) {
                    throw new ApiException(2013, "重置成功断开设备连接");
                }
                break;
            default:
                result = super.applySetting(workMode, key, value);
                break;
        }
        return result;
    }

    /**
     * Turns a raw integer into display text. Codes with no entry in the inner switches fall back
     * to the superclass, except under 55272, whose unknown codes use the off text.
     */
    @Override
    public String formatValue(int key, int currentValue) {
        switch (key) {
            case 54805:
            case 55074:
            case 55076:
            case 55079:
            case 55266:
            case 55267:
            case 55273:
            case 55277:
            case 55278:
                // Any value other than 1, including 0 and negative values, is shown as off.
                return currentValue == 1 ? context.getString(R.string.device_attr_params_on) : context.getString(R.string.device_attr_params_off);
            case 55272:
                String value2 = null;
                switch (currentValue) {
                    case 1:
                        value2 = context.getString(R.string.device_attr_special_effects_params_normal);
                        break;
                    case 2:
                        value2 = context.getString(R.string.device_attr_special_effects_params_black_and_white);
                        break;
                    case 3:
                        value2 = context.getString(R.string.device_attr_special_effects_params_natural);
                        break;
                    case 4:
                        value2 = context.getString(R.string.device_attr_special_effects_params_negative);
                        break;
                    case 5:
                        value2 = context.getString(R.string.device_attr_special_effects_params_warm);
                        break;
                    case 6:
                        value2 = context.getString(R.string.device_attr_special_effects_params_brightness_contrast);
                        break;
                    default:
                        // other values are shown as the switch's "off" text
                        value2 = context.getString(R.string.device_attr_params_off);
                        break;
                }
                return value2;
            case 55276:
                String value1 = null;
                switch (currentValue) {
                    // Code 0 gets the unsupported text rather than a mode name, and 1 to 3 name
                    // the three modes.
                    case 0:
                        value1 = context.getString(R.string.device_attr_params_unsupport);
                        break;
                    case 1:
                        value1 = context.getString(R.string.device_attr_metering_params_center);
                        break;
                    case 2:
                        value1 = context.getString(R.string.device_attr_metering_params_multi);
                        break;
                    case 3:
                        value1 = context.getString(R.string.device_attr_metering_params_spot);
                        break;
                    default:
                        value1 = super.formatValue(key, currentValue);
                        break;
                }
                return value1;
            case 55275:
                String value = null;
                switch (currentValue) {
                    // Code 0 shows the auto text, and 1 to 7 double upward from 50; for example,
                    // code 4 gives "400". These numbers are plain strings and are not localized.
                    case 0:
                        value = context.getString(R.string.device_attr_params_auto);
                        break;
                    case 1:
                        value = "50";
                        break;
                    case 2:
                        value = "100";
                        break;
                    case 3:
                        value = "200";
                        break;
                    case 4:
                        value = "400";
                        break;
                    case 5:
                        value = "800";
                        break;
                    case 6:
                        value = "1600";
                        break;
                    case 7:
                        value = "3200";
                        break;
                    default:
                        value = super.formatValue(key, currentValue);
                        break;
                }
                return value;
            case 55265:
                String value3 = null;
                switch (currentValue) {
                    // Codes run from 1 for high to 3 for low. The medium text is also used by
                    // 55279 for its code 3.
                    case 1:
                        value3 = context.getString(R.string.device_attr_params_high);
                        break;
                    case 2:
                        value3 = context.getString(R.string.device_attr_params_medium);
                        break;
                    case 3:
                        value3 = context.getString(R.string.device_attr_params_low);
                        break;
                    default:
                        value3 = super.formatValue(key, currentValue);
                        break;
                }
                return value3;
            case 55279:
                // Holds the resolved display string, not a resource id.
                String resId;
                switch (currentValue) {
                    case 1:
                        resId = context.getString(R.string.device_attr_params_super_wide);
                        break;
                    case 2:
                        resId = context.getString(R.string.device_attr_params_wide);
                        break;
                    case 3:
                        resId = context.getString(R.string.device_attr_params_medium);
                        break;
                    case 4:
                        resId = context.getString(R.string.device_attr_params_narrow);
                        break;
                    default:
                        resId = super.formatValue(key, currentValue);
                        break;
                }
                return resId;
            default:
                return super.formatValue(key, currentValue);
        }
    }

    @Override
    public String formatStringValue(int key, String value) {
        // For 55261 the incoming value is ignored and replaced by fixed action text, which pairs
        // with the empty value built in getSetting.
        switch (key) {
            case 55261:
                value = context.getString(R.string.set_do_reset_default);
                break;
            default:
                value = super.formatStringValue(key,value);
                break;
        }
        return value;
    }

    @Override
    public String getSettingName(int key) {
        // 55220, 55221 and 55279 share one name, just as they share one icon in getSettingIconRes.
        switch (key) {
            case 55074:
                return context.getString(R.string.attr_driving_mode);
            case 55220:
            case 55221:
            case 55279:
                return context.getString(R.string.set_angle);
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
            default:
                return super.getSettingName(key);
        }
    }

    @Override
    public List<Integer> getGroup1Ids(WorkMode workMode) {
        // Returns a new mutable list on each call. Ordinals with no case, such as 5 and 9, get an
        // empty list, and ordinals 6 and 10 share one list.
        List<Integer> ids = new ArrayList<>();
        // cases are WorkMode ordinals
        switch (workMode.ordinal()) {
            // Ordinals 0 to 4 start with 20483, while the others start with 54789, the two keys
            // resolveResolutionKey picks between. Every non-empty list ends with 55279 then 55273,
            // and only ordinal 7 omits 55265.
            case 0:
                ids.add(20483);
                ids.add(55265);
                ids.add(55279);
                ids.add(55273);
                break;

            case 2:
                ids.add(20483);
                ids.add(20498);
                ids.add(55265);
                ids.add(55279);
                ids.add(55273);
                break;

            case 1:
                ids.add(20483);
                ids.add(20504);
                ids.add(55265);
                ids.add(55279);
                ids.add(55273);
                break;

            case 3:
                ids.add(20483);
                ids.add(55264);
                ids.add(55265);
                ids.add(55279);
                ids.add(55273);
                break;
            case 6:
            case 10:
                ids.add(54789);
                ids.add(55265);
                ids.add(55279);
                ids.add(55273);
                break;
            case 11:
                ids.add(54789);
                ids.add(55265);
                ids.add(55078);
                ids.add(55279);
                ids.add(55273);
                break;
            case 8:
                ids.add(54789);
                ids.add(55077);
                ids.add(55265);
                ids.add(55279);
                ids.add(55273);
                break;
            case 4:
                ids.add(20483);
                ids.add(20507);
                ids.add(20506);
                ids.add(55265);
                ids.add(55279);
                ids.add(55273);
                break;
            case 7:
                ids.add(54789);
                ids.add(20507);
                ids.add(20506);
                ids.add(55279);
                ids.add(55273);
                break;
            default:
                break;
        }
        return ids;
    }

    @Override
    public List<Integer> getGroup2Ids(WorkMode workMode) {
        // Both branches return fixed-size lists from Arrays.asList, so callers cannot add or
        // remove entries. The lists differ only in their first key: 55267 for video modes and
        // 55275 otherwise.
        boolean isVideo = workMode.isVideo();
        if (isVideo) {
            return Arrays.asList(55267, 55075,
                    55276,
                    55272,
                    20485);
        } else {
            return Arrays.asList(55275, 55075,
                    55276,
                    55272,
                    20485);
        }
    }

    @Override
    public List<Integer> getGroup3Ids(WorkMode workMode) {
        List<Integer> ids = new ArrayList<>();
        // Only NORMAL_VIDEO and LOOP_VIDEO add these three keys, and checkSettingAvailable also
        // ties two of them, 55266 and 55076, to those modes. Other modes add nothing here.
        switch (workMode) {
            case NORMAL_VIDEO:
            case LOOP_VIDEO:
                ids.add(55266);
                ids.add(55076);
                ids.add(55079);
                break;
        }
        // Added for every mode, so the list is never empty and 54791 is always last.
        ids.add(54791);
        return ids;
    }

    @Override
    public List<Integer> getGroup4Ids(WorkMode workMode) {
        // The same fixed-size list for every mode. It includes 55261, whose applySetting branch
        // resets the camera and throws.
        return Arrays.asList(55277, 55073, 55072,
                54790, 4098, 55261, 20511);
    }

    @Override
    public Object toDisplayValue(int key, int currentValue) {
        // The same nine switch keys as in formatValue. Their value becomes a Boolean that is true
        // only for raw value 1, while other keys get whatever the superclass returns, which
        // getWorkModeConfig casts to int.
        switch (key) {
            case 54805:
            case 55074:
            case 55076:
            case 55079:
            case 55266:
            case 55267:
            case 55273:
            case 55277:
            case 55278:
                return currentValue == 1;
            default:
                return super.toDisplayValue(key, currentValue);
        }
    }

    @Override
    public String resolveResolutionKey(WorkMode workMode) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        // Uses key 54789 for video modes and 20483 otherwise. The supported values come live from
        // the camera on each call.
        int modeKey = workMode.isVideo() ? 54789 : 20483;
        List<Params> list = buildParamsFromStrings(modeKey, cameraProperty.getSupportedStringPropertyValues(modeKey));
        // Filtering first means a current value the mode cannot use is treated as absent. For
        // example, in SLOW_VIDEO a current "1920x1080 30" is removed, so the first remaining
        // supported entry is returned instead.
        filterUnsupported(list, workMode, modeKey);
        String current = cameraProperty.getCurrentStringPropertyValue(modeKey);
        boolean exist = false;
        for (Params params : list) {
            if (params.getKey().equals(current)) {
                exist = true;
                break;
            }
        }
        // An empty list after filtering makes get(0) throw IndexOutOfBoundsException.
        // applyWorkMode catches that and reports false.
        return exist ? current : list.get(0).getKey();
    }

    /**
     * Keys not listed here, such as 55277 and 55278, take the superclass icon.
     */
    @Override
    public int getSettingIconRes(int key) {
        switch (key) {
            case 55220:
            case 55221:
            case 55279:
                return R.drawable.selector_device_setting_fov;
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
            default:
                return super.getSettingIconRes(key);
        }
    }

    /**
     * result reflects changePreviewModeChecked. If any step throws, the exception is printed and
     * result is false.
     */
    @Override
    public boolean applyWorkMode(WorkMode workMode) {
        boolean result = false;
        try {
            switch (workMode) {
                case NORMAL_PHOTO:
                    // NORMAL_PHOTO and DELAY_PHOTO write 55264 before changing preview mode, while
                    // BURST_PHOTO and LONG_EXPOSURE_PHOTO write it after. 55264 is set to 1 only
                    // for LONG_EXPOSURE_PHOTO, and getWorkModeConfig reads that value back.
                    setPropertyInternal(55264, 0);
                    result = changePreviewModeChecked(1);
                    cameraProperty.setBurstNumber(1);
                    cameraProperty.setCaptureDelay(0);
                    break;
                case DELAY_PHOTO:
                    setPropertyInternal(55264, 0);
                    result = changePreviewModeChecked(1);
                    cameraProperty.setBurstNumber(1);
                    // getWorkModeConfig turns this 2000 into a countdown of 2 by dividing by 1000.
                    cameraProperty.setCaptureDelay(2000);
                    break;
                case BURST_PHOTO:
                    result = changePreviewModeChecked(1);
                    setPropertyInternal(55264, 0);
                    cameraProperty.setCaptureDelay(0);
                    // getWorkModeConfig reports this burst setting as its display value plus one.
                    cameraProperty.setBurstNumber(2);
                    break;
                case LONG_EXPOSURE_PHOTO:
                    result = changePreviewModeChecked(1);
                    setPropertyInternal(55264, 1);
                    cameraProperty.setBurstNumber(1);
                    cameraProperty.setCaptureDelay(0);
                    break;

                case NORMAL_VIDEO:
                    // All four plain video modes use preview mode 2. They differ in 55078 and
                    // 55077, which stay 0 except for 55078 = 2 in FAST_VIDEO and 55077 = 60 in
                    // LOOP_VIDEO.
                    result = changePreviewModeChecked(2);
                    setPropertyInternal(54805, slowMotionValue);
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, 0);
                    break;
                case SLOW_VIDEO:
                    result = changePreviewModeChecked(2);
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, 0);
                    LogHelper.logVerbose(logTag,describeCameraState());
                    // Forces "1280x720 120", an entry that filterUnsupported keeps for SLOW_VIDEO
                    // and that checkSettingAvailable lists as enabling 55267.
                    cameraProperty.setStringPropertyValue(54789,"1280x720 120");

                    // This mode passes slowMotionFlag, while FAST_VIDEO and LOOP_VIDEO pass
                    // slowMotionValue, and NORMAL_VIDEO writes slowMotionValue to 54805 instead.
                    boolean slowMotionStart = cameraProperty.setSlowMotion(slowMotionFlag);
                    LogHelper.logVerbose(logTag,"切换慢动作"+slowMotionStart);
                    break;
                case FAST_VIDEO:
                    result = changePreviewModeChecked(2);

                    // The current resolution is kept if it is still allowed for FAST_VIDEO after
                    // filtering; otherwise the first allowed entry replaces it.
                    cameraProperty.setStringPropertyValue(54789,resolveResolutionKey(workMode));
                    cameraProperty.setSlowMotion(slowMotionValue);

                    setPropertyInternal(55077, 0);
                    setPropertyInternal(55078, 2);
                    break;
                case LOOP_VIDEO:
                    result = changePreviewModeChecked(2);
                    cameraProperty.setSlowMotion(slowMotionValue);
                    setPropertyInternal(55078, 0);
                    setPropertyInternal(55077, 60);
                    break;

                // The capture delay is cleared before switching. TIME_LAPSE_VIDEO, which uses
                // preview mode 4, leaves the delay untouched.
                case TIME_LAPSE_PHOTO:
                    cameraProperty.setCaptureDelay(0);
                    result = changePreviewModeChecked(3);
                    // An interval of 0 is replaced by the second supported interval; the first
                    // entry is skipped. Fewer than two entries throws, and the catch returns false.
                    if (cameraProperty.getCurrentTimeLapseInterval() == 0) {
                        int minInternal = cameraProperty.getSupportedTimeLapseIntervals().get(1);
                        cameraProperty.setTimeLapseInterval(minInternal);
                    }
                    break;
                case TIME_LAPSE_VIDEO:
                    result = changePreviewModeChecked(4);
                    if (cameraProperty.getCurrentTimeLapseInterval() == 0) {
                        int minInternal = cameraProperty.getSupportedTimeLapseIntervals().get(1);
                        cameraProperty.setTimeLapseInterval(minInternal);
                    }
                    break;
                // Modes without a case change nothing and report false.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public Observable<Boolean> setWorkMode(WorkMode workMode) {
        // Each item from ensurePreviewStopped triggers one applyWorkMode run, so the mode is
        // applied only after the preview stop emits. applyWorkMode catches its own exceptions, so
        // camera failures arrive here as false rather than as an error, and currentWorkMode keeps
        // the old mode.
        return ensurePreviewStopped().flatMap(ready -> Observable.<Boolean>create(emitter -> {
            boolean result = applyWorkMode(workMode);
            if (result) {
                currentWorkMode = workMode;
            }
            emitter.onNext(result);
            emitter.onComplete();
        }));
    }

    /**
     * Compares two strings shaped Ver:<date>-V<number>, where the date part parses with pattern
     * MMM dd yy and English month names. A later date wins; on equal dates the larger number wins,
     * so the same date with V1.2 current and V1.3 remote gives true. Empty input or a parse
     * failure gives false.
     */
    public boolean isFirmwareNewer(String currentVersionName, String remoteVersionName) {
        boolean ret = false;
        if (!TextUtils.isEmpty(currentVersionName) &&
                !TextUtils.isEmpty(remoteVersionName)) {
            DateFormat df = new SimpleDateFormat("MMM dd yy", Locale.US);
            Pattern p1 = Pattern.compile("Ver:(.*?)-V(.*?)$");
            try {
                long t1 = 0;
                float v1 = 0.0f, v2 = 0.0f;
                long t2 = 0;
                Matcher m = p1.matcher(currentVersionName);
                // A string that does not match leaves its time and number at 0. A matching remote
                // compared against a non-matching current version therefore reports newer.
                while (m.find()) {
                    t1 = df.parse(m.group(1)).getTime();
                    v1 = Float.parseFloat(m.group(2));
                }
                m = p1.matcher(remoteVersionName);
                while (m.find()) {
                    t2 = df.parse(m.group(1)).getTime();
                    v2 = Float.parseFloat(m.group(2));
                }
                // An earlier remote date, or equal dates with an equal or smaller number, leaves
                // ret false.
                if (t2 > t1) {
                    ret = true;
                } else if (t2 == t1) {
                    if (v2 > v1) {
                        ret = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public Observable<WorkModeConfig> getWorkModeConfig(WorkMode workMode) {
        // fromCallable defers the camera reads until subscription. Each mode reads only the values
        // its config needs, and modes without a case get a plain WorkModeConfig.
        return Observable.fromCallable(() -> {
            WorkModeConfig config;

            switch (workMode) {
                case TIME_LAPSE_PHOTO:
                    int internal = cameraProperty.getCurrentTimeLapseInterval();
                    // The cast needs the superclass toDisplayValue to return an Integer for 20506.
                    // Anything else throws ClassCastException, which the stream delivers as an
                    // error.
                    int tlDuration3 = (int) toDisplayValue(20506, cameraProperty.getCurrentTimeLapseDuration());
                    config = new IntervalConfig(true, tlDuration3, internal);
                    break;
                case TIME_LAPSE_VIDEO:
                    int tlDuration4 = (int) toDisplayValue(20506, cameraProperty.getCurrentTimeLapseDuration());
                    config = new TimerVideoConfig(tlDuration4);
                    break;
                case LONG_EXPOSURE_PHOTO:
                    int value = cameraProperty.getCurrentPropertyValue(55264);
                    config = new CountDownConfig(true, value);
                    break;
                case BURST_PHOTO:
                    int num = cameraProperty.getCurrentBurstNumber();
                    int displayNum = (Integer) toDisplayValue(20504, num);
                    // The countdown is one more than the display value; for example, a display
                    // value of 2 gives a countdown of 3.
                    config = new CountDownConfig(false, displayNum + 1);
                    break;
                case DELAY_PHOTO:
                    int delay = cameraProperty.getCurrentCaptureDelay();
                    // Integer division of milliseconds: 2000 from DELAY_PHOTO gives 2, and 1500
                    // would give 1.
                    config = new CountDownConfig(true, delay / 1000);
                    break;
                default:
                    config = new WorkModeConfig();
                    break;
            }
            return config;
        });
    }

    @Override
    public String getStringRes(@StringRes int stringId, Object... formatArgs) {
        // Resolves through the application instance rather than the context field used elsewhere
        // in this class. formatArgs fill the placeholders in the resource string.
        return SportApplication.getInstance().getString(stringId, formatArgs);
    }

    @Override
    public void removeKeys(List<Params> list, String... key) {
        // Removes at most one entry per requested key, the first match. The break right after
        // remove ends the scan before the shifted index could be skipped. Later duplicates of a
        // key stay, and keys not present are ignored.
        for (String s : key) {
            for (int i = 0; i < list.size(); i++) {
                if (s.equals(list.get(i).getKey())) {
                    list.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public Observable<List<WorkMode>> getWorkModes() {
        // Emits one fixed list of ten modes in this order and completes; nothing is read from the
        // camera.
        List<WorkMode> list = new ArrayList<>();
        list.add(WorkMode.NORMAL_PHOTO);
        list.add(WorkMode.BURST_PHOTO);
        list.add(WorkMode.DELAY_PHOTO);
        list.add(WorkMode.TIME_LAPSE_PHOTO);
        list.add(WorkMode.LONG_EXPOSURE_PHOTO);
        list.add(WorkMode.NORMAL_VIDEO);
        list.add(WorkMode.LOOP_VIDEO);
        list.add(WorkMode.TIME_LAPSE_VIDEO);
        list.add(WorkMode.SLOW_VIDEO);
        list.add(WorkMode.FAST_VIDEO);
        return Observable.just(list);
    }

    @Override
    public Observable<Boolean> startWork(WorkMode workMode) {

        // The checks and the trigger run on subscription, on whatever scheduler the caller
        // chooses. A missing SD card ends the stream with ApiException 2011; otherwise one Boolean
        // is emitted, true when the camera accepted the trigger.
        return Observable.create(emitter -> {
            if (!controlClient.isSDCardExist()) {
                emitter.onError(new ApiException(2011, "sdcard not exist"));
                return;
            }
            int freeSpaceInImages = controlClient.getFreeSpaceInImages();
            // Both limits apply to every mode. Fewer than 1 free image, or a remaining recording
            // time below 2, ends the stream with ApiException 2012, so a photo can be refused for
            // low recording time.
            if ((freeSpaceInImages < 1 ||// 拍照 没空间
                    controlClient.getRemainRecordingTime() < 2) && !emitter.isDisposed()) {// 空间失败
                emitter.onError(new ApiException(2012, "sdcard is full"));
            } else {
                boolean result;
                if (!workMode.isVideo()) {
                    // This preview stop pairs with event 35 in handleDeviceEvent2. Under the same
                    // 55280 and 55044 condition, that handler emits DeviceEvent 2004 instead of
                    // 2002.
                    if (isPropertySupported(55280) && !isPropertySupported(55044)) {
                        LogHelper.logVerbose(logTag,"部分设备拍摄需要停止预览");
                        previewClient.stop();
                    }
                }

                // The current camera mode is read only for the log line; the switch below uses the
                // workMode argument.
                int mode = controlClient.getCurrentCameraMode();
                LogHelper.logVerbose(logTag,"startWorkMode: "+mode);
                switch (workMode) {
                    case NORMAL_PHOTO:
                    case DELAY_PHOTO:
                    case LONG_EXPOSURE_PHOTO:
                    case BURST_PHOTO:
                        result = controlClient.triggerCapturePhoto();
                        break;
                    case NORMAL_VIDEO:
                    case LOOP_VIDEO:
                    case SLOW_VIDEO:
                    case FAST_VIDEO:
                        // Any non-negative return from startMovieRecord counts as success.
                        result = controlClient.startMovieRecord() >= 0;
                        break;
                    case TIME_LAPSE_PHOTO:
                    case TIME_LAPSE_VIDEO:
                        result = controlClient.startTimeLapse();
                        break;
                    default:
                        result = false;
                        break;
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });

    }

    @Override
    public Observable<MediaBean> delete(List<MediaBean> list) {
        // Deletes one file per bean in list order and emits each bean after its delete succeeds.
        // sourceUrl holds the camera file as JSON. A false delete throws ApiException -1, which
        // ends the stream, so later beans are not attempted while earlier deletes stay done.
        return Observable.fromIterable(list)
                .map(mediaBean -> {
                    ICatchFile catchFile = FileConverter.fromJson(mediaBean.getSourceUrl(), ICatchFile.class);
                    boolean success = playbackClient.deleteFile(catchFile);
                    if (success) {
                        return mediaBean;
                    }
                    throw new ApiException(-1, "删除失败");
                });
    }

    @Override
    public Observable<Boolean> getCapabilities() {
        // checks whether the camera firmware needs an update
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The stored firmware record for this deviceModel is the comparison target; with
                // no record, the stream emits false without comparing. The camera's version comes
                // from key 20511, and the whole subscription goes through
                // RxUtils.composeIoScheduler.
                FirmwareVersionBean bean = LocalDataBase.getDatabase().firmwareVersionDao().get(deviceModel);
                boolean needUpdate;
                String cameraVersion = cameraProperty.getCurrentStringPropertyValue(20511);
                String serverVersion;
                if (bean != null) {
                    serverVersion = bean.getVersion_name();
                    needUpdate = isFirmwareNewer(cameraVersion, serverVersion);
                } else {
                    serverVersion = "";
                    needUpdate = false;
                }
                LogHelper.logDebug("检查更新 服务端版本: " + serverVersion + "   相机版本" + cameraVersion + " 需要更新 " + needUpdate);
                emitter.onNext(needUpdate);
                emitter.onComplete();
            }
        }).compose(RxUtils.composeIoScheduler());
    }

    @Override
    public Observable<DeviceEvent> observeEvents() {
        List<Integer> customEventIds = new ArrayList<>();
        // Custom event 58368 is listened for only on the two listed platform models; all other
        // models get an empty custom list.
        if (DevicePlatform.KEYCHAIN_ICATCH.getDevicelModel().equals(deviceModel) || DevicePlatform.SNX91.getDevicelModel().equals(deviceModel)) {
            customEventIds.add(58368);
        }
        // Listeners are added when a subscriber arrives and removed on dispose with the same
        // customEventIds list, so both calls see identical ids. The stream never completes by
        // itself; it ends through disposal or an error thrown by addEventListeners.
        return Observable.<DeviceEvent>create(emitter -> addEventListeners(customEventIds, emitter))
                .doOnDispose(() -> removeEventListeners(customEventIds))
                .cast(DeviceEvent.class);
    }

    @Override
    public Observable<Boolean> syncTime() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    Date date = new Date();
                    // The camera receives local time without a zone in 20497. When 55358 is
                    // supported, the offset is also sent in the Z pattern form, a sign and four
                    // digits such as +0800. Any failure is delivered through onError, and success
                    // emits true once.
                    String currentDateFormat = captureDateFormat.format(date);
                    cameraProperty.setStringPropertyValue(20497, currentDateFormat);
                    if (isPropertySupported(55358)) {
                        String timeZone = new SimpleDateFormat("Z", Locale.US).format(date);
                        cameraProperty.setStringPropertyValue(55358, timeZone);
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
    public Observable<Boolean> upgrade(File zipFile, String version) {
        // Logs as soon as upgrade is called, but unzipping and flashing happen only on
        // subscription.
        LogHelper.logVerbose(logTag, deviceModel + " 版本号 " + version + "  升级 zip文件 " + zipFile.getAbsolutePath());
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The firmware path is the SPHOST.BRN entry beside the zip file, which the unzip
                // call is asked to extract into that same directory.
                File upgradeDir = new File(zipFile.getParent(), "SPHOST.BRN");

                ZipUtils.unzip(zipFile.getAbsolutePath(), zipFile.getParent(), "SPHOST.BRN");
                // The listener is registered before updateFw so events sent during the transfer
                // reach it. Event 97 is the only success signal for the stream.
                firmwareListener = new ICatchCameraListener() {
                    @Override
                    public void eventNotify(ICatchCamEvent icatchCamEvent) {
                        switch (icatchCamEvent.getEventID()) {
                            case 96:
                                LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_CHECK");
                                break;
                            case 97:
                                LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_COMPLETED");
                                emitter.onNext(true);
                                emitter.onComplete();
                                break;
                            case 98:
                                LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_POWEROFF");
                                break;
                            case 99:
                                LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_CHKSUMERR");
                                break;
                            case 100:
                                LogHelper.logVerbose(logTag, "ICH_EVENT_FW_UPDATE_NG");
                                // The error is sent only while the subscriber is still attached,
                                // so event 100 arriving after disposal is dropped.
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Throwable("ICH_EVENT_FW_UPDATE_NG"));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                for (int id : firmwareEventIds) {
                    controlClient.addEventListener(id, firmwareListener);
                }
                try {
                    LogHelper.logVerbose(logTag, "开始升级" + upgradeDir.getAbsoluteFile());
                    // A true return only means the transfer finished; the stream stays open until
                    // event 97, event 100 or disposal. A false return or an exception fails the
                    // stream immediately.
                    boolean upgradeResult = cameraAssist.updateFw(getCameraSession(), upgradeDir.getAbsolutePath());
                    LogHelper.logVerbose(logTag, "传输完成" + upgradeResult);
                    if (!upgradeResult) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable("升级失败"));
                        }
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                // Runs on completion, on error or on disposal, so each ending of the stream
                // unregisters the current firmware listener from all five ids.
                for (int id : firmwareEventIds) {
                    controlClient.delEventListener(id, firmwareListener);
                }
            }
        });
    }

    /**
     * One lambda instance is used for every id so that removeEventListeners can unregister it by
     * reference. It forwards each event to handleDeviceEvent2 together with this stream's emitter.
     */
    public final void addEventListeners(List<Integer> customEventIds, ObservableEmitter<DeviceEvent> emitter) throws Exception {
        eventListener2 = cameraEvent -> handleDeviceEvent2(emitter, cameraEvent);
        for (int id : cameraEventIds) {
            controlClient.addEventListener(id, eventListener2);
        }
        for (Integer id : customEventIds) {
            controlClient.addCustomEventListener(id, eventListener2);
        }
    }

    public final void removeEventListeners(List<Integer> customEventIds) throws Exception {
        LogHelper.logVerbose(logTag,"start delEventListener ");
        // The null check turns a second call, or a call made before any add, into a no-op.
        if (eventListener2 != null) {
            for (int id : cameraEventIds) {
                controlClient.delEventListener(id, eventListener2);
            }
            for (Integer customEventId : customEventIds) {
                controlClient.delCustomEventListener(customEventId, eventListener2);
            }
            eventListener2 = null;
        }
    }

    /**
     * Translates camera event ids into DeviceEvent codes on the emitter. Ids with no case, and 82
     * and 55, emit nothing.
     */
    public final void handleDeviceEvent2(ObservableEmitter<DeviceEvent> emitter, ICatchCamEvent cameraEvent) {
        LogHelper.logVerbose(logTag, "onDeviceEvent: " + cameraEvent);

        switch (cameraEvent.getEventID()) {
            case 33:
                emitter.onNext(new DeviceEvent(2001));
                break;
            case 34:
                LogHelper.logVerbose(logTag, "录像完成: " + cameraEvent.getEventID());
                emitter.onNext(new DeviceEvent(2002));
                break;
            case 35:
                // In TIME_LAPSE_PHOTO, event 35 is dropped without any emission.
                if (currentWorkMode == WorkMode.TIME_LAPSE_PHOTO) {
                    LogHelper.logVerbose(logTag, "拍照完成   不刷新ui ");
                    return;
                }
                if (isPropertySupported(55280) && !isPropertySupported(55044)) {
                    LogHelper.logVerbose(logTag, "拍照完成并重新 开启预览");
                    emitter.onNext(new DeviceEvent(2004));
                }else {
                    LogHelper.logVerbose(logTag, "拍照完成  刷新ui ");
                    emitter.onNext(new DeviceEvent(2002));
                }

                break;
            case 36:
                emitter.onNext(new DeviceEvent(3001));
                break;
            case 82:
                LogHelper.logVerbose(logTag, "拍照开始: " + cameraEvent.getEventID());
                break;
            case 81:
                LogHelper.logVerbose(logTag, "缩时结束: " + cameraEvent.getEventID());
                emitter.onNext(new DeviceEvent(2002));
                break;
            case 55:
                LogHelper.logVerbose(logTag, "BURST_NUMBER_PROP_CHANGED: " + cameraEvent.toString());
                break;
            // The camera's value 1, 2 or 3 becomes 90, 180 or 270 on DeviceEvent 3000. Every other
            // value, including 0, becomes 360.
            case -972954624:
                DeviceEvent rotateEvent = new DeviceEvent(3000);
                int rotationValue = cameraEvent.getIntValue1();
                switch (rotationValue) {
                    case 1:
                        rotateEvent.setIntValue(90);
                        break;
                    case 2:
                        rotateEvent.setIntValue(180);
                        break;
                    case 3:
                        rotateEvent.setIntValue(270);
                        break;
                    default:
                        rotateEvent.setIntValue(360);
                        break;
                }

                emitter.onNext(rotateEvent);
                break;
            case 74:
                // Nothing is emitted on the stream. Instead, the isLeavingPage flag is cleared,
                // DisconnectDeviceEvent is posted on RxBus, and the six device and media screens
                // are finished directly.
                DevicePreviewActivity.isLeavingPage = false;
                RxBus.getInstance().post(new DisconnectDeviceEvent());
                ActivityUtils.finishActivity(DevicePreviewActivity.class);
                ActivityUtils.finishActivity(DeviceSettingsActivity.class);
                ActivityUtils.finishActivity(DeviceSetParamActivity.class);
                ActivityUtils.finishActivity(DeviceAlbumActivity.class);
                ActivityUtils.finishActivity(MediaDetailsListActivity.class);
                ActivityUtils.finishActivity(DownloadManagerActivity.class);
                break;
            default:
                break;
        }
    }
}
