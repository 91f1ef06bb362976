package unnamed;

/**
 * An abstract base that implements CameraApi2 and adds no members of its own.
 */
public abstract class BaseDelegate implements CameraApi2 {
}
