/*
 * Injection contract for UpdateFirmwareActivity; injectSessionStore is a static helper that
 * assigns the given ApiService to the activity's apiService field.
 */
package unnamed;

import com.altavan.sportdv.ui.ota.UpdateFirmwareActivity;

public interface UpdateFirmwareActivityInjector {
    void injectIntoUpdateFirmwareActivity(UpdateFirmwareActivity activity);

    UpdateFirmwareActivity injectUpdateFirmwareActivity(UpdateFirmwareActivity instance);

    static void injectSessionStore(UpdateFirmwareActivity instance, ApiService sessionStore) {
        instance.apiService = sessionStore;
    }
}
