package unnamed;

import com.altavan.sportdv.bean.device.DevicePlatform;
import com.blankj.utilcode.util.Utils;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hands out the CameraDevice that speaks the protocol of a camera model (DevicePlatform, told from
 * the Wi-Fi name by DeviceModelResolver) and holds the one camera connected at a time.
 */
public final class ConnectionManager {

    /** Builds the device object for a model name. */
    public interface DeviceFactory {
        CameraDevice create(String deviceModel);
    }

    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private final Map<DevicePlatform, DeviceFactory> factories = new EnumMap<>(DevicePlatform.class);
    private CameraDevice currentDevice;
    private String currentModel;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    /** Registers the protocol of every camera model; called once at app start. */
    public static void init() {
        INSTANCE.registerPlatforms();
    }

    private synchronized void registerPlatforms() {
        if (!factories.isEmpty()) {
            return;
        }
        // HTTP command cameras behind DeviceApi
        register(CameraDeviceDataSource::new, DevicePlatform.BRAVE6PRO_HISI, DevicePlatform.BRAVE7_HISI,
                DevicePlatform.V50PRO_HISI, DevicePlatform.V50PRO_HISI_2, DevicePlatform.V50X_HISI);
        register(DeviceSettingRepository::new, DevicePlatform.BRAVE6PLUS_HISI, DevicePlatform.BRAVE6PLUS_V39);
        register(DeviceSettingsProvider::new, DevicePlatform.V50X_MT, DevicePlatform.EK7000_MSTART);
        // Novatek command cameras behind NovatekCameraApi
        register(DeviceController::new, DevicePlatform.BRAVE7LE_NOVATEK, DevicePlatform.BRAVE7LE_NOVATEK_DLK,
                DevicePlatform.V50X_DLK, DevicePlatform.EK7000PRO_8828, DevicePlatform.EK7000_8816);
        // cameras behind CameraApi
        register(IcatchV77Device::new, DevicePlatform.BRAVE8_ICATCH_V77, DevicePlatform.BRAVE4PRO_V77);
        // RP tool cameras (IOCtrl messages, sqlite file list)
        register(CameraSettingsProvider::new, DevicePlatform.EK7000_V316, DevicePlatform.EK7000PRO_V316,
                DevicePlatform.BRAVE4_V316, DevicePlatform.BRAVE4PRO_V316, DevicePlatform.EK7000_V53,
                DevicePlatform.BRAVE4, DevicePlatform.BRAVE4_V35);
        register(model -> new V3DeviceRepository(), DevicePlatform.EK7000_V3);
        // iCatch camera SDK cameras
        register(CameraController::new, DevicePlatform.EK7000_ICATCH, DevicePlatform.EK7000PRO_ICATCH);
        register(SportCameraDevice::new, DevicePlatform.KEYCHAIN_ICATCH);
        register(CameraSettingsController::new, DevicePlatform.SNX91, DevicePlatform.KEYCHAIN2);
        register(SportDvCameraDevice::new, DevicePlatform.BRAVE7LE_ICATCH, DevicePlatform.BRAVE4LE_ICATCH);
        register(SportDvCameraSettings::new, DevicePlatform.V50ELITE_ICATCH, DevicePlatform.V50PRO_ICATCH,
                DevicePlatform.V50PROSE_ICATCH);
        register(SportDvDeviceSettings::new, DevicePlatform.V50ELITE_ICATCH_V39AX,
                DevicePlatform.V50PRO_ICATCH_KYP);
        register(CameraSettingsController2::new, DevicePlatform.BRAVE4PRO_ICATCH, DevicePlatform.V50X_V35,
                DevicePlatform.SNH8, DevicePlatform.V50X_CUBE);
        // HTTP DVR command cameras
        register(DvrDataSource::new, DevicePlatform.BRAVE7_HISI_2, DevicePlatform.BRAVE7LE_HISI);
        register(CameraSettingProvider::new, DevicePlatform.BRAVE7_HISI_3, DevicePlatform.BRAVE7LE_HISI_19D);
    }

    private void register(DeviceFactory factory, DevicePlatform... platforms) {
        for (DevicePlatform platform : platforms) {
            factories.put(platform, factory);
        }
    }

    /**
     * The device for a model: the connected one when it is that model, else a new one bound to the
     * application (the previous camera is closed first).
     */
    public synchronized CameraDevice getDevice(String deviceModel) {
        if (currentDevice != null && deviceModel != null && deviceModel.equals(currentModel)) {
            return currentDevice;
        }
        registerPlatforms();
        DevicePlatform platform = DeviceModelResolver.resolve(deviceModel);
        DeviceFactory factory = platform == null ? null : factories.get(platform);
        if (factory == null) {
            throw new IllegalArgumentException("no protocol for camera model " + deviceModel);
        }
        release();
        CameraDevice device = factory.create(deviceModel);
        device.attach(Utils.getApp());
        currentDevice = device;
        currentModel = deviceModel;
        return device;
    }

    /** The connected camera, or null. */
    public synchronized CameraDevice getCurrentCamera() {
        return currentDevice;
    }

    /** Closes the connected camera. */
    public synchronized void release() {
        if (currentDevice != null) {
            currentDevice.destroy();
        }
        currentDevice = null;
        currentModel = null;
    }
}
