package unnamed;

import com.altavan.sportdv.bean.device.PreviewOrientation;

import io.reactivex.Observable;

/**
 * A camera that reports the orientation of its live picture.
 */
public interface OrientationPreviewDevice extends CameraDevice {
    Observable<PreviewOrientation> getPreviewOrientation();
}
