package unnamed;

/**
 * An abstract base that implements NovatekCameraApi and adds no members of its own.
 */
public abstract class BaseDelegate implements NovatekCameraApi {
}
