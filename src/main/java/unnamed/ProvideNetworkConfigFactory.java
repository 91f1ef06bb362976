/*
 * Makes a new NetworkConfig on each call; calls share no instance.
 */
package unnamed;

public final class ProvideNetworkConfigFactory {
    public static NetworkConfig provide() {
        return new NetworkConfig();
    }
}
