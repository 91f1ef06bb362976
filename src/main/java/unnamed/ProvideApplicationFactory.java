/*
 * Gives the Application held by the AppContextModule wherever an Application is asked for.
 */
package unnamed;

import android.app.Application;

public final class ProvideApplicationFactory {
    public static Application provideApplication(AppContextModule module) {
        return module.application;
    }
}
