/*
 * Fills DeleteAccountActivity's apiService: the interface method injects the whole activity, and
 * the static helper assigns the given service.
 */
package unnamed;

import com.altavan.sportdv.ui.profile.DeleteAccountActivity;

public interface DeleteAccountActivityInjector {
    void injectIntoDeleteAccountActivity(DeleteAccountActivity activity);

    static void injectSessionStore(DeleteAccountActivity instance, ApiService sessionStore) {
        instance.apiService = sessionStore;
    }
}
