/*
 * Adapts the base device setting repository to one camera model by answering per-key and per-mode
 * questions from fixed string tables. Each override matches a setting key or WorkMode in a switch
 * and falls back to the superclass for anything it does not list, so unlisted keys keep base
 * behaviour. attach labels four video modes with a resource title and a device-side name, and
 * parseWorkMode maps those same device-side names back to the modes. The key-list methods build a
 * fresh ArrayList on each call, and callers receive the keys in insertion order.
 */
package unnamed;

import android.content.Context;

import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingsProvider extends DeviceSettingRepository {

    /**
     * The login key is passed unchanged to the base repository; this class keeps no fields of its
     * own.
     */
    public DeviceSettingsProvider(String loginKey) {
        super(loginKey);
    }

    @Override
    public int getSettingType(String key) {
        // A String switch throws NullPointerException on a null key, so keys must be non-null here
        // and in the other key switches. The four listed keys get type 202, and every other key
        // takes the superclass type.
        switch (key) {
            //switch setting
            case "Audio":
            case "Gyro EIS":
            case "Diving Mode":
            case "Reduce wind noise":
                return 202;
            default:
                return super.getSettingType(key);
        }
    }

    @Override
    public Observable<Setting> getSetting(WorkMode workMode, String settingKey) {
        // Delegates unchanged to the superclass.
        return super.getSetting(workMode, settingKey);
    }

    @Override
    public boolean attach(Context context) {
        // Base setup runs first; its result is ignored and this method returns true
        // unconditionally.
        super.attach(context);
        // Each init pairs a title from string resources with the mode name the device uses. These
        // second strings must stay identical to the cases in parseWorkMode, or parsing them falls
        // through to the superclass.
        WorkMode.LOOP_VIDEO.init(context.getString(R.string.mode_video_loop), "AKASO LoopRec");
        WorkMode.SLOW_VIDEO.init(context.getString(R.string.mode_video_slow), "Slow Motion");
        WorkMode.CARD_VIDEO.init(context.getString(R.string.attr_driving_mode), "Car Looping");
        WorkMode.FAST_VIDEO.init(context.getString(R.string.mode_video_fast), "Fast Motion");
        return true;
    }

    @Override
    public Observable<List<WorkMode>> getWorkModes() {
        // Builds a new list of ten modes, photo modes before video modes. Observable.just emits it
        // once to each subscriber and then completes.
        List<WorkMode> workModes = new ArrayList<>();
        workModes.add(WorkMode.NORMAL_PHOTO);
        workModes.add(WorkMode.BURST_PHOTO);
        workModes.add(WorkMode.DELAY_PHOTO);
        workModes.add(WorkMode.TIME_LAPSE_PHOTO);
        workModes.add(WorkMode.NORMAL_VIDEO);
        workModes.add(WorkMode.TIME_LAPSE_VIDEO);
        workModes.add(WorkMode.SLOW_VIDEO);
        workModes.add(WorkMode.CARD_VIDEO);
        workModes.add(WorkMode.LOOP_VIDEO);
        workModes.add(WorkMode.FAST_VIDEO);
        return Observable.just(workModes);
    }

    @Override
    public List<String> getWhiteBalanceKeys(WorkMode workMode) {
        List<String> whiteBalanceKeys = new ArrayList<>();
        // A null workMode throws NullPointerException in this switch, and modes with no case get
        // an empty list. Only photo modes include ISO, only normal and time-lapse photo add
        // Shutter, and slow video is limited to EV and Meter Mode.
        switch (workMode) {
            case NORMAL_PHOTO:
            case TIME_LAPSE_PHOTO: {
                whiteBalanceKeys.add("ISO");
                whiteBalanceKeys.add("EV");
                whiteBalanceKeys.add("Meter Mode");
                whiteBalanceKeys.add("Filter");
                whiteBalanceKeys.add("AWB");
                whiteBalanceKeys.add("Shutter");
            }
            break;
            case DELAY_PHOTO:
            case BURST_PHOTO:
                whiteBalanceKeys.add("ISO");
                whiteBalanceKeys.add("EV");
                whiteBalanceKeys.add("Meter Mode");
                whiteBalanceKeys.add("Filter");
                whiteBalanceKeys.add("AWB");
                break;
            case NORMAL_VIDEO:
            case TIME_LAPSE_VIDEO:
            case CARD_VIDEO:
            case LOOP_VIDEO:
            case FAST_VIDEO:
                whiteBalanceKeys.add("EV");
                whiteBalanceKeys.add("Meter Mode");
                whiteBalanceKeys.add("Filter");
                whiteBalanceKeys.add("AWB");
                break;
            case SLOW_VIDEO:
                whiteBalanceKeys.add("EV");
                whiteBalanceKeys.add("Meter Mode");
                break;
            default:
                break;
        }
        return whiteBalanceKeys;
    }

    @Override
    public List<String> getCaptureSettingKeys(WorkMode workMode) {
        List<String> captureKeys = new ArrayList<>();
        // Every listed mode starts with Resolution and ends with FOV then LDC, with mode-specific
        // keys in between; BURST_PHOTO, for example, gives Resolution, Number, FOV, LDC. Every
        // video mode has Compression: for CARD_VIDEO and LOOP_VIDEO it follows Loop Time,
        // otherwise it directly follows Resolution.
        switch (workMode) {
            case NORMAL_PHOTO: {
                captureKeys.add("Resolution");
                captureKeys.add("FOV");
                captureKeys.add("LDC");
            }
            break;
            case TIME_LAPSE_PHOTO: {
                captureKeys.add("Resolution");
                captureKeys.add("Time Lapse");
                captureKeys.add("Lapse Time");
                captureKeys.add("FOV");
                captureKeys.add("LDC");
            }
            break;
            case DELAY_PHOTO: {
                captureKeys.add("Resolution");
                captureKeys.add("Self-Timer");
                captureKeys.add("FOV");
                captureKeys.add("LDC");
            }
            break;
            case BURST_PHOTO: {
                captureKeys.add("Resolution");
                captureKeys.add("Number");
                captureKeys.add("FOV");
                captureKeys.add("LDC");
            }
            break;
            case NORMAL_VIDEO: {
                captureKeys.add("Resolution");
                captureKeys.add("Compression");
                captureKeys.add("FOV");
                captureKeys.add("LDC");
            }
            break;
            // CARD_VIDEO and LOOP_VIDEO share one key list.
            case CARD_VIDEO:
            case LOOP_VIDEO: {
                captureKeys.add("Resolution");
                captureKeys.add("Loop Time");
                captureKeys.add("Compression");
                captureKeys.add("FOV");
                captureKeys.add("LDC");
            }
            break;
            case TIME_LAPSE_VIDEO: {
                captureKeys.add("Resolution");
                captureKeys.add("Compression");
                captureKeys.add("Time Lapse");
                captureKeys.add("Lapse Time");
                captureKeys.add("FOV");
                captureKeys.add("LDC");
            }
            break;
            case SLOW_VIDEO: {
                captureKeys.add("Resolution");
                captureKeys.add("Compression");
                captureKeys.add("FOV");
                captureKeys.add("LDC");
            }
            break;
            case FAST_VIDEO: {
                captureKeys.add("Resolution");
                captureKeys.add("Compression");
                captureKeys.add("Fast Times");
                captureKeys.add("FOV");
                captureKeys.add("LDC");
            }
            break;
            default:
                break;
        }
        return captureKeys;
    }

    @Override
    public String getSettingTitle(String key) {
        // Titles come from string resources. Keys with no case here, such as Resolution, ISO,
        // Shutter, Date Stamp and Auto Power Off, get the superclass title, and Fast Times reuses
        // the fast-video mode title.
        switch (key) {
            case "Audio":
                return getString(R.string.device_attr_video_recording_switch);
            case "Diving Mode":
                return getString(R.string.device_attr_dive_mode);
            case "Loop Time":
                return getString(R.string.set_loop_rec_time);
            case "Compression":
                return getString(R.string.device_attr_quality);
            case "Time Lapse":
                return getString(R.string.device_attr_time_lapse_interval);
            case "Lapse Time":
                return getString(R.string.device_attr_time_lapse_duration);
            case "Reduce wind noise":
                return getString(R.string.device_attr_wind_noise_reduction);
            case "FOV":
                return getString(R.string.set_angle);
            case "LDC":
                return getString(R.string.set_lcd);
            case "Fast Times":
                return getString(R.string.mode_video_fast);
            case "Self-Timer":
                return getString(R.string.preview_delay_time);
            case "Number":
                return getString(R.string.preview_burst_num);
            case "Filter":
                return getString(R.string.device_attr_special_effects);
            case "AWB":
                return getString(R.string.set_white_blance);
            case "EV":
                return getString(R.string.device_attr_exposure_compensation);
            case "Meter Mode":
                return getString(R.string.device_attr_metering_mode);
            case "Auto Dormant":
                return getString(R.string.set_auto_screen);
            case "Gyro EIS":
                return getString(R.string.deviceattr_image_stabilization);
            default:
                return super.getSettingTitle(key);
        }
    }

    @Override
    public int getSettingIcon(String key) {
        int value;
        // The covered keys map to drawable selectors. Unmatched keys, among them Resolution, Audio
        // and Gyro EIS, return the superclass icon directly without passing through value.
        switch (key) {
            case "Filter":
                value = R.drawable.selector_device_setting_special_effects;
                break;
            case "EV":
                value = R.drawable.selector_device_setting_exposure_compensation;
                break;
            case "AWB":
                value = R.drawable.selector_device_setting_white_balance;
                break;
            case "Fast Times":
                value = R.drawable.selector_device_setting_fast_motion;
                break;
            case "FOV":
                value = R.drawable.selector_device_setting_fov;
                break;
            case "Self-Timer":
                value = R.drawable.selector_device_setting_delay_time;
                break;
            case "Loop Time":
                value = R.drawable.selector_device_setting_loop_record_time;
                break;
            case "Number":
                value = R.drawable.selector_device_setting_burst_number;
                break;
            case "Compression":
                value = R.drawable.selector_device_setting_quality;
                break;
            case "Time Lapse":
                value = R.drawable.selector_device_setting_timelapse_interval;
                break;
            case "Lapse Time":
                value = R.drawable.selector_device_setting_timelapse_duration;
                break;
            case "ISO":
                value = R.drawable.selector_device_setting_iso;
                break;
            case "LDC":
                value = R.drawable.selector_device_setting_ldc;
                break;
            case "Meter Mode":
                value = R.drawable.selector_device_setting_metering_mode;
                break;
            default:
                return super.getSettingIcon(key);
        }
        return value;
    }

    @Override
    public Object convertSettingValue(String key, String value) {
        // On/off keys become a Boolean that is true only for the exact string On, so Off, on or
        // null give false. Time Lapse and Self-Timer strip every Sec, so 10Sec becomes the String
        // 10, not a number; value must be non-null for these. Other keys go to the superclass.
        switch (key) {
            case "Audio":
            case "Diving Mode":
            case "Gyro EIS":
            case "Date Stamp":
            case "Reduce wind noise":
                return "On".equals(value);
            case "Time Lapse":
            case "Self-Timer":
                return value.replace("Sec", "");
        }
        return super.convertSettingValue(key, value);
    }

    @Override
    public List<String> getGeneralSettingKeys(WorkMode workMode) {
        List<String> keys = new ArrayList<>();
        // The list does not depend on workMode: every mode gets these same five keys.
        keys.add("Auto Power Off");
        keys.add("Auto Dormant");
        keys.add("ATTR_FORMAT_SDCARD");
        keys.add("ATTR_RESET_DEVICE");
        keys.add("ATTR_DEVICE_INFO");
        return keys;
    }

    @Override
    public List<String> getDateSettingKeys(WorkMode workMode) {
        List<String> keys = new ArrayList<>();
        // Date Stamp appears for every listed mode and always comes last, and photo modes get only
        // Date Stamp. Normal, car and loop video also get Audio, while fast, slow and time-lapse
        // video get the same keys without Audio.
        switch (workMode) {
            case NORMAL_VIDEO:
            case CARD_VIDEO:
            case LOOP_VIDEO: {
                keys.add("Audio");
                keys.add("Gyro EIS");
                keys.add("Reduce wind noise");
                keys.add("Diving Mode");
                keys.add("Date Stamp");
            }
            break;
            case NORMAL_PHOTO:
            case TIME_LAPSE_PHOTO:
            case BURST_PHOTO:
            case DELAY_PHOTO: {
                keys.add("Date Stamp");
            }
            break;
            case FAST_VIDEO:
            case SLOW_VIDEO:
            case TIME_LAPSE_VIDEO: {
                keys.add("Gyro EIS");
                keys.add("Reduce wind noise");
                keys.add("Diving Mode");
                keys.add("Date Stamp");
            }
            break;
            default:
                break;
        }
        return keys;
    }

    @Override
    public Observable<List<Params>> getParams(WorkMode workMode, String settingKey) {
        // Delegates unchanged to the superclass.
        return super.getParams(workMode, settingKey);
    }

    @Override
    public WorkMode parseWorkMode(String serverWorkMode) {
        WorkMode workMode;
        // This is the inverse of the names set in attach: Slow Motion, for example, yields
        // SLOW_VIDEO. Any other string is parsed by the superclass.
        switch (serverWorkMode) {
            case "Fast Motion":
                workMode = WorkMode.FAST_VIDEO;
                break;
            case "Slow Motion":
                workMode = WorkMode.SLOW_VIDEO;
                break;
            case "Car Looping":
                workMode = WorkMode.CARD_VIDEO;
                break;
            case "AKASO LoopRec":
                workMode = WorkMode.LOOP_VIDEO;
                break;
            default:
                workMode = super.parseWorkMode(serverWorkMode);
                break;
        }
        return workMode;
    }

    @Override
    public boolean isSystemSetting(WorkMode workMode, String settingKey) {
        // These five keys count as system settings whatever workMode is; all other keys are
        // decided by the superclass.
        switch (settingKey) {
            case "Auto Power Off":
            case "Auto Dormant":
            case "FOV":
            case "Diving Mode":
            case "Date Stamp":
                return true;
            default:
                return super.isSystemSetting(workMode, settingKey);
        }
    }

}
