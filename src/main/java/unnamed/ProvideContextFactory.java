/*
 * Gives the module's Application wherever a plain Context is asked for.
 */
package unnamed;

import android.content.Context;

public final class ProvideContextFactory {
    public static Context provideContext(AppContextModule module) {
        return module.application;
    }
}
