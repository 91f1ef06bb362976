package unnamed;

/**
 * Reports the outcome for one file on a device, with a type code.
 */
public interface ResultCallback {
    void onResult(DeviceInfo deviceInfo, String file, int type,boolean result);
}
