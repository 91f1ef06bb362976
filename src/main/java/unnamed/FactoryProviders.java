/*
 * Wraps a key set and a ViewModelBuilder into a ViewModelFactories.FactoryProvider.
 */
package unnamed;

import java.util.Set;

public final class FactoryProviders {
    public static ViewModelFactories.FactoryProvider create(Set<String> keys, ViewModelBuilder builder) {
        return new ViewModelFactories.FactoryProvider(keys, builder);
    }
}
