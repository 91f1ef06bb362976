package unnamed;

import android.content.Context;

import com.altavan.sportdv.bean.device.DeviceFeature;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.bean.device.workmode.WorkModeConfig;
import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.sportdv.event.DeviceEvent;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;

/**
 * One connected camera, whatever its protocol: ConnectionManager hands out the implementation for
 * a model and the camera screens drive it through these calls. Methods with a body are the shared
 * behaviour (DeviceHelper); an implementation overrides the ones its camera does differently.
 */
public interface CameraDevice {

    /** Binds the device to a context and labels its work modes; call before anything else. */
    boolean attach(Context context);

    /** Waits until the camera answers on its address and emits true once it does. */
    default Observable<Boolean> connectionDevice() {
        return DeviceHelper.connectionDevice(this);
    }

    /** Emits true when the server knows a newer firmware for this camera than the one it runs. */
    default Observable<Boolean> checkUpgrade() {
        return DeviceHelper.checkUpgrade(this);
    }

    /** The firmware model name the server lists this camera under. */
    default String resolveFirmwareModel(String deviceModel) {
        return DeviceHelper.resolveFirmwareModel(this, deviceModel);
    }

    /** Sends a firmware file to the camera and starts the update. */
    Observable<Boolean> upgrade(File file, String version);

    /** The version setting (its params' display name is the firmware version). */
    default Observable<Setting> getDeviceInfo() {
        return DeviceHelper.getDeviceInfo(this);
    }

    default Observable<Setting> getBattery() {
        return DeviceHelper.getBattery(this);
    }

    default DeviceFeature getCapability() {
        return DeviceHelper.getCapability(this);
    }

    default Observable getCapabilities() {
        return DeviceHelper.getCapabilities(this);
    }

    default Observable<Boolean> getSpecialSettingState() {
        return DeviceHelper.getSpecialSettingState(this);
    }

    default Observable<Boolean> keepAlive() {
        return DeviceHelper.keepAlive(this);
    }

    Observable<Boolean> syncTime();

    Observable<List<WorkMode>> getWorkModes();

    Observable<WorkMode> getCurrentWorkMode();

    Observable<WorkModeConfig> getWorkModeConfig(WorkMode workMode);

    Observable<Boolean> setWorkMode(WorkMode workMode);

    Observable<Boolean> startWork(WorkMode workMode);

    Observable<Boolean> stopWork(WorkMode workMode);

    default Observable<String> getFreeSpace(WorkMode workMode) {
        return DeviceHelper.getFreeSpace(this, workMode);
    }

    /** The address the live preview plays. */
    Observable<String> getLiveUrl();

    /** The settings of one group (Setting.GROUP_*) for a work mode. */
    Observable<List<Setting>> getSettings(WorkMode workMode, int group);

    /** The values a setting can take. */
    Observable<List<Params>> getParams(WorkMode workMode, String key);

    Observable<Boolean> setParam(WorkMode workMode, String key, String value);

    Observable<DeviceEvent> observeEvents();

    Observable<List<MediaBean>> getMediaList();

    default Observable<MediaBean> loadDurations(List<MediaBean> mediaBeans) {
        return DeviceHelper.loadDurations(this, mediaBeans);
    }

    default Observable<MediaBean> delete(List<MediaBean> mediaBeans) {
        return DeviceHelper.delete(this, mediaBeans);
    }

    Observable<Float> downloadFile(String source, File target);

    /** Leaves the album: hands the camera back to the preview. */
    default Observable<Boolean> release() {
        return DeviceHelper.release(this);
    }

    /** Registers the phone as the receiver of the camera's messages. */
    default void initMessageServer() {
    }

    /** Tells the camera the preview stopped. */
    default void stopPreview() {
    }

    /** Closes the connection and its sessions. */
    default void destroy() {
    }
}
