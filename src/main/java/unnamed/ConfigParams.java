package unnamed;

/**
 * The parameters a ConfigBuilder copies itself with.
 */
public final class ConfigParams {
}
