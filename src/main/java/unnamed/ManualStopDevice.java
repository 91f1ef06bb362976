package unnamed;

/**
 * A camera whose timed modes stop only when told to.
 */
public interface ManualStopDevice extends CameraDevice {
}
