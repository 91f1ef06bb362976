package unnamed;

/**
 * A camera whose preview needs no screen refresh after it stops working.
 */
public interface NoUiRefreshDevice extends CameraDevice {
}
