package unnamed;

/**
 * A piece of configuration a ConfigBuilder extends.
 */
public interface ConfigElement {
}
