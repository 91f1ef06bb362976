package unnamed;

/**
 * A camera that reports how its picture is rotated for display.
 */
public interface DisplayRotationDevice extends CameraDevice {
    int getDisplayRotation();
}
