/*
 * Injects the invite screen; injectSessionStore stores the given ApiService in its apiService
 * field.
 */
package unnamed;

import com.altavan.sportdv.ui.profile.InviteActivity;

public interface InviteActivityInjector {
    void injectIntoInviteActivity(InviteActivity activity);

    static void injectSessionStore(InviteActivity instance, ApiService sessionStore) {
        instance.apiService = sessionStore;
    }
}
