package unnamed;

import io.reactivex.Observable;

/**
 * A camera whose live stream must be switched to H264 before the preview plays it.
 */
public interface H264SwitchDevice extends CameraDevice {
    Observable<Boolean> switchToH264();
}
