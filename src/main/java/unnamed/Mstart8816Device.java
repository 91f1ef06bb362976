package unnamed;

/**
 * A camera of the Mstart 8816 generation.
 */
public interface Mstart8816Device extends CameraDevice {
}
