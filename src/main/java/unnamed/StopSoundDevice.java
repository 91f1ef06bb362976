package unnamed;

/**
 * A camera that plays its own sound when recording stops.
 */
public interface StopSoundDevice extends CameraDevice {
}
