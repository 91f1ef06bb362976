/*
 * Dagger factory that builds a ContextService by passing a Context from its provider to the
 * module's provideContextService. Each get() fetches a Context from the provider and calls the
 * static method, so no instance is cached here.
 */
package unnamed;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextServiceFactory implements Factory<ContextService> {
    public final Provider<Context> contextProvider;
    public final ModuleDefinition module;

    public ContextServiceFactory(ModuleDefinition moduleDefinition, Provider<Context> contextProvider) {
        this.module = moduleDefinition;
        this.contextProvider = contextProvider;
    }

    public static ContextServiceFactory create(ModuleDefinition moduleDefinition, Provider<Context> contextProvider) {
        return new ContextServiceFactory(moduleDefinition, contextProvider);
    }

    public static ContextService provideContextService(ModuleDefinition moduleDefinition, Context context) {
        // checkNotNullFromProvides rejects a null result from the module instead of returning it.
        return Preconditions.checkNotNullFromProvides(moduleDefinition.provideContextService(context));
    }

    @Override
    public ContextService get() {
        return provideContextService(this.module, this.contextProvider.get());
    }
}
