/*
 * Injects the device test activity; injectHytApi stores the given firmware client in its hytApi
 * field.
 */
package unnamed;

import com.altavan.sportdv.ui.devicetest.HytHaisiTestActivity;

public interface HytHaisiTestActivityInjector {
    void injectIntoHytHaisiTestActivity(HytHaisiTestActivity activity);

    static void injectHytApi(HytHaisiTestActivity instance, HytApi hytApi) {
        instance.hytApi = hytApi;
    }
}
