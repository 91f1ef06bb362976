package unnamed;

import com.altavan.sportdv.bean.device.DevicePlatform;
import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Constructor;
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
        // Novatek command cameras behind CameraApi2
        register(DeviceController::new, DevicePlatform.BRAVE7LE_NOVATEK, DevicePlatform.BRAVE7LE_NOVATEK_DLK,
                DevicePlatform.V50X_DLK, DevicePlatform.EK7000PRO_8828, DevicePlatform.EK7000_8816);
        // cameras behind CameraApi
        register(IcatchV77Device::new, DevicePlatform.BRAVE8_ICATCH_V77, DevicePlatform.BRAVE4PRO_V77);
        // RP tool cameras (IOCtrl messages, sqlite file list)
        register(CameraSettingsProvider::new, DevicePlatform.EK7000_V316, DevicePlatform.EK7000PRO_V316,
                DevicePlatform.BRAVE4_V316, DevicePlatform.BRAVE4PRO_V316, DevicePlatform.EK7000_V53,
                DevicePlatform.BRAVE4, DevicePlatform.BRAVE4_V35);
        register(model -> new V3DeviceRepository(), DevicePlatform.EK7000_V3);
        // cameras whose classes enter the build with the camera screens (build-excluded.txt), so
        // they are looked up by name: iCatch camera SDK cameras, then HTTP DVR command cameras
        registerByName("unnamed.CameraController", DevicePlatform.EK7000_ICATCH, DevicePlatform.EK7000PRO_ICATCH);
        registerByName("unnamed.SportCameraDevice", DevicePlatform.KEYCHAIN_ICATCH);
        registerByName("unnamed.CameraSettingsController", DevicePlatform.SNX91, DevicePlatform.KEYCHAIN2);
        registerByName("unnamed.SportDvCameraDevice", DevicePlatform.BRAVE7LE_ICATCH, DevicePlatform.BRAVE4LE_ICATCH);
        registerByName("unnamed.SportDvCameraSettings", DevicePlatform.V50ELITE_ICATCH, DevicePlatform.V50PRO_ICATCH,
                DevicePlatform.V50PROSE_ICATCH);
        registerByName("unnamed.SportDvDeviceSettings", DevicePlatform.V50ELITE_ICATCH_V39AX,
                DevicePlatform.V50PRO_ICATCH_KYP);
        registerByName("unnamed.CameraSettingsController2", DevicePlatform.BRAVE4PRO_ICATCH, DevicePlatform.V50X_V35,
                DevicePlatform.SNH8, DevicePlatform.V50X_CUBE);
        registerByName("unnamed.DvrDataSource", DevicePlatform.BRAVE7_HISI_2, DevicePlatform.BRAVE7LE_HISI);
        registerByName("unnamed.CameraSettingProvider", DevicePlatform.BRAVE7_HISI_3, DevicePlatform.BRAVE7LE_HISI_19D);
    }

    private void register(DeviceFactory factory, DevicePlatform... platforms) {
        for (DevicePlatform platform : platforms) {
            factories.put(platform, factory);
        }
    }

    /** Registers a camera class by name, with its (String deviceModel) constructor, when it is in the build. */
    private void registerByName(String className, DevicePlatform... platforms) {
        Constructor<?> constructor;
        try {
            constructor = Class.forName(className).getConstructor(String.class);
        } catch (ReflectiveOperationException e) {
            return;
        }
        register(model -> {
            try {
                return (CameraDevice) constructor.newInstance(model);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + className, e);
            }
        }, platforms);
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
