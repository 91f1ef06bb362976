/*
 * Builder contract whose copy and withParams each return a ConfigBuilder.
 */
package unnamed;

public interface ConfigBuilder extends ConfigElement {
   ConfigBuilder copy();

   ConfigBuilder withParams(ConfigParams params);
}
