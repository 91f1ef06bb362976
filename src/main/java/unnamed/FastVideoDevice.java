package unnamed;

/**
 * A camera with a fast-motion video mode.
 */
public interface FastVideoDevice extends CameraDevice {
}
