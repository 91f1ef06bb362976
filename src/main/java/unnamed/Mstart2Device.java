package unnamed;

/**
 * A camera of the second Mstart generation.
 */
public interface Mstart2Device extends CameraDevice {
}
