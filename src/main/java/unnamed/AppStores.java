/*
 * Java-friendly handle on the shared KeyValueStore singleton, as AppStores.SHARED.
 */
package unnamed;

public class AppStores {
    public static final KeyValueStore SHARED = KeyValueStore.INSTANCE;
}
