/*
 * Sport-camera settings controller that overrides its base controller for one device family. It
 * chooses which property ids appear in each of four setting groups for a given work mode, formats
 * two property values for display, applies the delayed-photo mode, and checks for firmware
 * updates. Methods read and write the camera through the inherited cameraProperty and build
 * display text through the inherited context. Any id or mode not handled here falls through to the
 * superclass. getCapabilities joins the stored firmware record for deviceModel with the version
 * string read from property 20511, and passes both to isFirmwareNewer.
 */
package unnamed;

import android.text.TextUtils;

import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchDevicePropException;
import com.evsalor.control.customer.exception.IchStorageFormatException;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.exception.IchTryAgainException;
import com.altavan.sportdv.R;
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
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SportDvDeviceSettings extends CameraSettingsController {

    public SportDvDeviceSettings(String deviceModel) {
        super(deviceModel);
    }

    @Override
    public boolean checkSettingAvailable(int eventId)
            throws IchInvalidSessionException, IchSocketException,
            IchCameraModeException, IchDevicePropException, IchTryAgainException {
        // Property 55272 counts as available only while the current white balance equals 1; every
        // other id is decided by the superclass.
        if (eventId == 55272) {
            int currentWb = cameraProperty.getCurrentWhiteBalance();
            return currentWb == 1;
        }
        return super.checkSettingAvailable(eventId);
    }

    @Override
    public List<Integer> getGroup4Ids(WorkMode workMode) {
        // The same five ids are returned for every work mode, so workMode is ignored here.
        return Arrays.asList(55073,
                55072,
                4098,
                55261,
                20511);
    }

    @Override
    public List<Integer> getGroup3Ids(WorkMode workMode) {
        // The order depends on the mode. Video yields [55076, 55075, 55272, 54791] and photo
        // yields [55075, 55275, 55272, 54791].
        List<Integer> group3Ids = new ArrayList<>();
        if (workMode.isVideo()) {
            group3Ids.add(55076);
        }
        group3Ids.add(55075);
        if (!workMode.isVideo()) {
            group3Ids.add(55275);
        }
        group3Ids.add(55272);
        group3Ids.add(54791);
        return group3Ids;
    }

    @Override
    public boolean applySetting(WorkMode workMode, int eventId, String value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchStorageFormatException, IchDeviceException {
        if (eventId == 55072) {
            // A non-numeric value makes parseInt throw NumberFormatException, which is unchecked
            // and so sits outside the declared exceptions.
            int iValue = Integer.parseInt(value);
            // The value is written twice, and only the first write's result is returned.
            boolean b = cameraProperty.setPropertyValue(55072, iValue);
            cameraProperty.setPropertyValue(55072, iValue);
            return b;
        }
        return super.applySetting(workMode, eventId, value);
    }

    @Override
    public List<Integer> getGroup1Ids(WorkMode workMode) {
        List<Integer> group1Ids = new ArrayList<>();

        // cases are WorkMode ordinals
        switch (workMode.ordinal()) {
            case 6:
                group1Ids.add(54789);
                break;
            case 8:
                group1Ids.add(54789);
                group1Ids.add(55077);
                break;
            case 0:
                group1Ids.add(20483);
                break;
            case 1:
                group1Ids.add(20483);
                group1Ids.add(20504);
                break;
            case 4:
                group1Ids.add(20483);
                group1Ids.add(20507);
                break;
            case 2:
                group1Ids.add(20483);
                group1Ids.add(20498);
                break;
            default:
                break;
        }
        return group1Ids;
    }

    @Override
    public boolean applyWorkMode(WorkMode workMode) {
        // A caught exception makes the result false, including when the burst or delay calls
        // fail after the preview change.
        boolean b = false;
        try {
            switch (workMode) {
                // Property 55264 is set before the preview change, and burst and delay are set
                // after it. Only the preview change decides b; the later two calls matter only if
                // they throw.
                case DELAY_PHOTO:
                    setPropertyInternal(55264, 0);
                    b = changePreviewModeChecked(1);
                    cameraProperty.setBurstNumber(1);
                    cameraProperty.setCaptureDelay(3000);
                    break;
                default:
                    b = super.applyWorkMode(workMode);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }

    @Override
    public Observable<List<WorkMode>> getWorkModes() {

        // A fixed list of six modes is emitted as a single item, whatever the camera reports.
        List<WorkMode> workModeList = new ArrayList<>();
        workModeList.add(WorkMode.NORMAL_PHOTO);
        workModeList.add(WorkMode.BURST_PHOTO);
        workModeList.add(WorkMode.DELAY_PHOTO);
        workModeList.add(WorkMode.TIME_LAPSE_PHOTO);
        workModeList.add(WorkMode.NORMAL_VIDEO);
        workModeList.add(WorkMode.LOOP_VIDEO);

        return Observable.just(workModeList);
    }

    @Override
    public String formatValue(int eventId, int iValue) {
        switch (eventId) {
            case 55075:
                // Bit 31 carries the sign and the low 24 bits the magnitude. Bit 30 adds an extra
                // division by ten. For example, 1500 gives "1.5", 0x40000000|1500 gives "0.15",
                // and 0x80000000|1500 gives "-1.5".
                boolean isNegative = (0x80000000 & iValue) == 0x80000000;
                int value = 0xffffff & iValue;
                double result = 0;
                if ((0x40000000 & iValue) == 0x40000000) {
                    result = value / 10d / 1000;
                } else {
                    result = value / 1d / 1000;
                }
                return (isNegative ? "-" : "") + result;
            case 55272:
                int iCustomerValue = iValue;
                // Values 1 to 6 map to localized labels. Any other value breaks out of the switch
                // and is formatted by the superclass.
                switch (iCustomerValue) {
                    case 1:
                        return context.getString(R.string.device_attr_special_effects_params_normal);
                    case 2:
                        return context.getString(R.string.device_attr_special_effects_params_black_and_white);
                    case 3:
                        return context.getString(R.string.device_attr_special_effects_params_brown);
                    case 4:
                        return context.getString(R.string.device_attr_special_effects_params_colorful);
                    case 5:
                        return context.getString(R.string.device_attr_special_effects_params_warm);
                    case 6:
                        return context.getString(R.string.device_attr_special_effects_params_cool_colors);
                }
                break;

            default:
        }
        return super.formatValue(eventId, iValue);
    }

    @Override
    public Observable<Boolean> getCapabilities() {

        // The work runs on each subscription and emits exactly one boolean, then completes. An
        // exception from the database or property read reaches onError, as Observable.create
        // routes it there.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                FirmwareVersionBean firmware = LocalDataBase.getDatabase().firmwareVersionDao().get(deviceModel);

                String cameraFirmwareVer = cameraProperty.getCurrentStringPropertyValue(20511);
                boolean hasUpdate = false;
                String serverFirmwareVer = "";
                // With no stored record for deviceModel, no comparison is made and false is
                // emitted.
                if (firmware != null) {
                    serverFirmwareVer = firmware.getVersion_name();
                    hasUpdate = isFirmwareNewer(cameraFirmwareVer, serverFirmwareVer);
                }
                LogHelper.logVerbose("检查更新 服务端版本: " + serverFirmwareVer + "   相机版本" + cameraFirmwareVer + " 需要更新 " + hasUpdate);
                emitter.onNext(hasUpdate);
                emitter.onComplete();
            }
        }).compose(RxUtils.<Boolean>composeIoScheduler());
    }

    @Override
    public List<Integer> getGroup2Ids(WorkMode workMode) {

        // Both lists share their last three ids; only the first id depends on whether the mode is
        // video.
        if (workMode.isVideo()) {
            return Arrays.asList(55267,
                    55075,
                    55276,
                    55272);
        } else {
            return Arrays.asList(55275,
                    55075,
                    55276,
                    55272);
        }
    }


    //版本比较
    @Override
    public boolean isFirmwareNewer(String localVersion, String newVersion) {

        // A null or empty version on either side means no update is reported.
        if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(newVersion)) {
            return false;
        } else {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd", Locale.US);
            // Group 1 is parsed as a yyMMdd date and group 2 as a float version number. A string
            // that does not match leaves its date and version at zero.
            Pattern pattern = Pattern.compile("SN-39-(.*?)-V(.*?)$");
            String videoVersionDateStr;
            float videoVersion = 0;
            long newVideoVersionDate = 0;
            long videoVersionDate = 0;
            float newVideoVersion = 0;

            try {
                Matcher matcher = pattern.matcher(localVersion);
                // If find succeeds more than once, the values from the last match are kept.
                while (matcher.find()) {
                    videoVersionDateStr = matcher.group(1);
                    videoVersionDate = simpleDateFormat.parse(videoVersionDateStr).getTime();
                    videoVersion = Float.parseFloat(matcher.group(2));
                }
                matcher = pattern.matcher(newVersion);
                while (matcher.find()) {
                    videoVersionDateStr = matcher.group(1);
                    newVideoVersionDate = simpleDateFormat.parse(videoVersionDateStr).getTime();
                    newVideoVersion = Float.parseFloat(matcher.group(2));
                }
                // The date part is compared first, and the version number only breaks a tie. A
                // later date wins even with a lower number. Equal dates with versions 1.2 and 1.3
                // give true. A local string that fails to match gives a zero date, so any matching
                // new string with a post-epoch date counts as newer.
                if (newVideoVersionDate > videoVersionDate) {
                    return true;
                } else if (newVideoVersionDate == videoVersionDate && newVideoVersion > videoVersion) {
                    return true;
                }
            } catch (Exception e) {
                // A date that cannot be parsed, or a version that is not a float, ends here, and
                // the method returns false.
                e.printStackTrace();
            }
            return false;
        }
    }
}
