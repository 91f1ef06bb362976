package unnamed;

import com.altavan.sportdv.bean.device.DeviceFeature;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.db.entity.MediaBean;

import java.util.List;

import io.reactivex.Observable;

/**
 * The shared behaviour of CameraDevice: what a camera does when its implementation does not say
 * otherwise. Implementations call these directly to keep the default.
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    /** A camera without a handshake counts as connected once its network is bound. */
    public static Observable<Boolean> connectionDevice(CameraDevice device) {
        return Observable.just(true);
    }

    public static Observable<Boolean> checkUpgrade(CameraDevice device) {
        return Observable.just(false);
    }

    /** The server lists the firmware under the model name itself. */
    public static String resolveFirmwareModel(CameraDevice device, String deviceModel) {
        return deviceModel;
    }

    public static Observable<Setting> getDeviceInfo(CameraDevice device) {
        return Observable.empty();
    }

    public static Observable<Setting> getBattery(CameraDevice device) {
        return Observable.empty();
    }

    /** Free space, battery and special settings shown; no firmware update. */
    public static DeviceFeature getCapability(CameraDevice device) {
        return new DeviceFeature();
    }

    public static Observable getCapabilities(CameraDevice device) {
        return Observable.empty();
    }

    public static Observable<Boolean> getSpecialSettingState(CameraDevice device) {
        return Observable.just(false);
    }

    public static Observable<Boolean> keepAlive(CameraDevice device) {
        return Observable.just(true);
    }

    public static Observable<String> getFreeSpace(CameraDevice device, WorkMode workMode) {
        return Observable.just("");
    }

    public static Observable<MediaBean> loadDurations(CameraDevice device, List<MediaBean> mediaBeans) {
        return Observable.empty();
    }

    public static Observable<MediaBean> delete(CameraDevice device, List<MediaBean> mediaBeans) {
        return Observable.empty();
    }

    public static Observable<Boolean> release(CameraDevice device) {
        return Observable.just(true);
    }
}
