package unnamed;

/**
 * A camera of the Mstart generation.
 */
public interface MstartDevice extends CameraDevice {
}
