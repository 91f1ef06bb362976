/*
 * Settings controller for one camera model that overrides parts of its parent. It narrows which
 * setting ids each group shows per work mode and treats id 55261 as a reset action of string type.
 * Applying a work mode also adjusts burst, delay and video properties. For firmware, checkUpgrade
 * compares a stored server version with the camera's version string (property 20511) on the IO
 * scheduler. upgrade unpacks SPHOST.BRN from a zip, sends it to the camera and ends its stream
 * from firmware events. attach must run before getSettingName and formatStringValue, because they
 * read the context it stores.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evsalor.control.customer.ICatchCameraListener;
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

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraSettingsController2 extends CameraSettingsController {

    // firmware update events: check, checksum error, completed, failed, power off
    public int[] firmwareEventIds = {96, 99, 97, 100, 98};



    public CameraSettingsController2(String deviceModel){
        super(deviceModel);
    }

    @Override
    public boolean checkSettingAvailable(int propertyId) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchTryAgainException {
        // Setting 55076 is reported unavailable only when the current video size is exactly
        // "1280x720 120". Any other size returns true without consulting the parent.
        if (propertyId == 55076) {
            String val = cameraProperty.getCurrentVideoSize();
            return !val.equals(1280 + "x" + 720 + " " + 120);
        }
        return super.checkSettingAvailable(propertyId);
    }

    @Override
    public int getSettingType(int propertyId) {
        if (propertyId == 55261){
            return 203;
        }
        return super.getSettingType(propertyId);
    }

    @Override
    public List<Integer> getGroup4Ids(WorkMode workMode) {
        // Group 4 is the same fixed list for every work mode and, unlike groups 1 and 2, is not
        // filtered through addIfSupported.
        return Arrays.asList(55072,
                4098,
                55261,
                20511);
    }

    @Override
    public DeviceFeature getCapability() {
        return new DeviceFeature(true,true,true,true);
    }

    @Override
    public Setting getSetting(int id) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchTryAgainException {
        switch (id){
            case 55261:
                // 55261 is built as a string setting with an empty value, and formatStringValue
                // supplies its displayed text.
                return buildStringSetting(id,"");
            default: return super.getSetting(id);

        }
    }

    @Override
    public List<Params> loadSupportedParams(String s) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchTryAgainException {
        // A non-numeric id makes parseInt throw NumberFormatException before any camera call.
        final int id = Integer.parseInt(s);
        if (id == 55077){
            // The options for 55077 come straight from the camera's supported values instead of
            // the parent's handling.
            return buildParamsFromInts(id,cameraProperty.getSupportedPropertyValues(id));
        }
        return super.loadSupportedParams(s);
    }

    @Override
    public List<Integer> getGroup3Ids(WorkMode workMode) {
        List<Integer> list = new ArrayList<>();
        // 55076 is added only in video modes, while 54791 is added for every mode, so the list
        // always has at least one id.
        if (workMode.isVideo()){
            list.add(55076);
        }
        list.add(54791);
        return list;
    }

    @Override
    public boolean applySetting(WorkMode workMode, int id, String value) throws IchSocketException, IchInvalidSessionException, IchDevicePropException, IchCameraModeException, IchStorageFormatException, IchDeviceException {
        switch (id){
            // reset to defaults; the camera drops the connection afterwards
            case 55261: {
                // The value argument is ignored and 1 is written to 55261. On success the method
                // throws ApiException 2013 instead of returning true, and it compiles without a
                // throws clause, so it is unchecked. Callers therefore see a successful reset as
                // that exception, and only a failed write returns normally with false.
                boolean isReset = cameraProperty.setPropertyValue(55261,1);
                if (isReset) throw new ApiException(2013,"重置成功断开设备连接");
                return isReset;
            }
            default:return super.applySetting(workMode,id,value);
        }
    }


    @Override
    public List<Integer> getGroup1Ids(WorkMode workMode) {
        ArrayList<Integer> list = new ArrayList<>();
        // Only NORMAL_VIDEO and TIME_LAPSE_PHOTO get their own lists, each built through
        // addIfSupported. Every other mode uses the parent's group.
        if (workMode == WorkMode.NORMAL_VIDEO){
            addIfSupported(list, 54789);
            addIfSupported(list, 55077);
        }else if (workMode ==  WorkMode.TIME_LAPSE_PHOTO){
            addIfSupported(list, 20483);
            addIfSupported(list,20507);
        }else {
            return super.getGroup1Ids(workMode);
        }
        return  list;
    }

    @Override
    public boolean applyWorkMode(WorkMode mode) {
        // isSuccess holds the preview-mode result; if a later property write throws, the method
        // returns false.
        boolean isSuccess = false;
        try {
            if(mode == WorkMode.DELAY_PHOTO){
                // Delay photo forces single shots. A current delay of 0 is replaced by the second
                // supported delay (index 1), and any other delay is kept. If index 1 is missing,
                // the exception lands in the catch below and the method returns false.
                isSuccess = changePreviewModeChecked(1);
                cameraProperty.setBurstNumber(1);
                cameraProperty.setCaptureDelay(cameraProperty.getCurrentCaptureDelay() == 0? cameraProperty.getSupportedCaptureDelays().get(1): cameraProperty.getCurrentCaptureDelay());
            }else if (mode == WorkMode.BURST_PHOTO){
                // Burst photo clears the delay. A burst count of 1 is replaced by the second
                // supported count, and any other current count is kept.
                isSuccess = changePreviewModeChecked(1);
                cameraProperty.setCaptureDelay(0);
                cameraProperty.setBurstNumber(cameraProperty.getCurrentBurstNumber() == 1? cameraProperty.getSupportedBurstNumbers().get(1): cameraProperty.getCurrentBurstNumber());
            }else if (mode == WorkMode.NORMAL_VIDEO){
                // Video mode switches the preview to 2 and writes the shared slow-motion value to
                // 54805 and 0 to 55078. It then writes 55077 back with its own current value.
                isSuccess = changePreviewModeChecked(2);
                setPropertyInternal(54805,CameraController.slowMotionValue);
                setPropertyInternal(55078,0);
                setPropertyInternal(55077,cameraProperty.getCurrentPropertyValue(55077));
            }else {
                return super.applyWorkMode(mode);
            }
        } catch (Exception e) {
            // Any exception in the try block, including one thrown by the parent's applyWorkMode,
            // is logged and reported as false.
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }


    @Override
    public Observable<List<WorkMode>> getWorkModes() {
        // Five fixed modes, emitted once as a single list in this order.
        List<WorkMode> workModes = new ArrayList<>();
        workModes.add(WorkMode.NORMAL_PHOTO);
        workModes.add(WorkMode.BURST_PHOTO);
        workModes.add(WorkMode.DELAY_PHOTO);
        workModes.add(WorkMode.TIME_LAPSE_PHOTO);
        workModes.add(WorkMode.NORMAL_VIDEO);
        return Observable.just(workModes);
    }

    /**
     * Compares strings of the form SN-AX-<date>-V<number>. The camera date is parsed as yyMMdd and
     * the server date as yyyyMMdd. A later server date wins, and equal dates fall back to the
     * number: with equal dates, server V1.3 against camera V1.2 gives true.
     */
    public boolean isNewerVersion(String camera,String server){
        if (TextUtils.isEmpty(camera) || TextUtils.isEmpty(server)) return false;
        DateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.US);
        DateFormat serverDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String regex = "SN-AX-(.*?)-V(.*?)$";
        final Pattern pattern = Pattern.compile(regex);
        try {
            // These start at 0, so a string that does not match keeps 0. A non-matching camera
            // string against a matching server date after the epoch therefore counts as newer.
            long serverTime = 0;
            long cameraTime = 0;
            float serverVersion = 0;
            float cameraVersion = 0;
            Matcher matcher = pattern.matcher(camera);
            // The $ anchor allows at most one match, so this loop runs once or not at all.
            while (matcher.find()){
                cameraTime = dateFormat.parse(matcher.group(1)).getTime();
                cameraVersion = Float.parseFloat(matcher.group(2));
            }
            Matcher serverMatcher = pattern.matcher(server);
            while (serverMatcher.find()){
                serverTime = serverDateFormat.parse(serverMatcher.group(1)).getTime();
                serverVersion = Float.parseFloat(serverMatcher.group(2));
            }
            if (serverTime > cameraTime){
                return true;
            }else if (serverTime == cameraTime && serverVersion > cameraVersion){
                return  true;
            }
        }catch (Exception e){
          e.printStackTrace();
        }
        return false;
    }


    @Override
    public Observable<Boolean> upgrade(File zipFile, String version) {
        LogHelper.logVerbose(logTag,deviceModel+" 版本号 "+version+"  升级 zip文件 "+zipFile.getAbsolutePath());
        // The work runs on subscription on the subscriber's scheduler; unlike checkUpgrade, no IO
        // scheduler is applied here.
        return Observable.create((ObservableEmitter<Boolean> emitter) -> {
            File PIZ2File = new File(zipFile.getParent(),"SPHOST.BRN");

            // Only SPHOST.BRN is extracted, into the zip's own folder, which is the path PIZ2File
            // names.
            ZipUtils.unzip(zipFile.getAbsolutePath(),zipFile.getParent(),"SPHOST.BRN");

            // Event 97 emits true and completes, and event 100 emits an error. Events 96, 98 and
            // 99 are only logged, so a checksum error alone does not end the stream.
            ICatchCameraListener listener = event -> {
                switch (event.getEventID()){
                    case 96: {
                        LogHelper.logVerbose(logTag,"ICH_EVENT_FW_UPDATE_CHECK");
                    }break;
                    case 97:{
                        LogHelper.logVerbose(logTag,"ICH_EVENT_FW_UPDATE_COMPLETED");
                        emitter.onNext(true);
                        emitter.onComplete();
                        }
                        break;
                        case 98:
                            LogHelper.logVerbose(logTag,"ICH_EVENT_FW_UPDATE_POWEROFF");
                            break;
                        case 99:
                            LogHelper.logVerbose(logTag,"ICH_EVENT_FW_UPDATE_CHKSUMERR");
                            break;
                        case 100:
                            LogHelper.logVerbose(logTag,"ICH_EVENT_FW_UPDATE_NG");
                            if (!emitter.isDisposed()) emitter.onError(new Throwable("ICH_EVENT_FW_UPDATE_NG"));
                            break;

                    }
            };
            // The listener is registered before updateFw runs, so events raised during the
            // transfer reach it.
            for (int i : firmwareEventIds){
                controlClient.addEventListener(i,listener);
            }
            // Removes this subscription's listener from all five event ids when the stream
            // completes, fails or is disposed.
            emitter.setCancellable(() -> {
                for (int i : firmwareEventIds){
                    controlClient.delEventListener(i,listener);
                }
            });
            try {

                 LogHelper.logVerbose(logTag,"开始升级"+PIZ2File.getAbsoluteFile());


                // A true result does not complete the stream, since completion waits for event 97.
                // A false result or any exception emits an error unless the subscriber has already
                // disposed.
                boolean result = cameraAssist.updateFw(getCameraSession(),PIZ2File.getAbsolutePath());
                LogHelper.logVerbose(logTag,"传输完成"+result);
                if (!result && !emitter.isDisposed()) emitter.onError(new Throwable("升级失败"));


            }catch (Exception e){
                if (!emitter.isDisposed()) emitter.onError(e);
            }
        });
    }

    @Override
    public String getSettingName(int i) {
        // 20507, which group 1 lists for TIME_LAPSE_PHOTO, gets its own interval label from
        // resources.
        if (20507 == i){
            return context.getString(R.string.photo_timelapse_interval_new);
        }
        return super.getSettingName(i);
    }

    @Override
    public String formatStringValue(int id, String val) {
        // 55261 shows a fixed reset label whatever its value, matching the empty string setting
        // built in getSetting.
        if (55261 == id){
            return context.getString(R.string.set_do_reset_default);
        }
        return super.formatStringValue(id, val);
    }

    @Override
    public Observable<Boolean> checkUpgrade() {
        return Observable.create((ObservableEmitter<Boolean> emitter) -> {
            // Reads the stored server firmware record for this device model. Without a record,
            // needUpgrade stays false and serverVersion stays empty.
            FirmwareVersionBean firmwareVersionBean = LocalDataBase.getDatabase().firmwareVersionDao().get(deviceModel);

            String currentCameraVersion = cameraProperty.getCurrentStringPropertyValue(20511);
            boolean needUpgrade = false;
            String serverVersion ="";
            if (firmwareVersionBean  != null){
                serverVersion = firmwareVersionBean.getVersion_name();
                needUpgrade = isNewerVersion(currentCameraVersion, serverVersion);
            }
            String tag = "检查更新 服务端版本: "+serverVersion+"   相机版本"+currentCameraVersion+" 需要更新 "+ needUpgrade;
            LogHelper.logVerbose(tag);

            // Emits one value and then completes; the work runs on the IO scheduler through
            // RxUtils.composeIoScheduler.
            emitter.onNext(needUpgrade);
            emitter.onComplete();

        }).compose(RxUtils.composeIoScheduler());
    }

    @Override
    public List<Integer> getGroup2Ids(WorkMode workMode) {
        ArrayList<Integer> list = new ArrayList<>();
        // Group 2 is only 20485, for every work mode, passed through addIfSupported.
        addIfSupported(list,20485);
        return list;
    }

    @Override
    public boolean attach(Context context) {
        // Stores the context that the label methods read. It also sets display names on the five
        // static WorkMode constants returned by getWorkModes, so the names apply wherever those
        // constants are used.
        this.context = context;
        WorkMode.NORMAL_PHOTO.init(context.getString(R.string.final_photo));
        WorkMode.BURST_PHOTO.init(context.getString(R.string.final_burst_photo));
        WorkMode.DELAY_PHOTO.init(context.getString(R.string.final_photo_timer));
        WorkMode.TIME_LAPSE_PHOTO.init(context.getString(R.string.final_time_lapse_photo));
        WorkMode.NORMAL_VIDEO.init(context.getString(R.string.final_video));
        return true;
    }
}
