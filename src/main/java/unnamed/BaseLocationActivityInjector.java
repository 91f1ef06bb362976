/*
 * Injects a BaseLocationActivity's dependencies: the static methods assign a UserDao to localDao
 * and the ApiService passed as sessionStore to apiService.
 */
package unnamed;

import com.altavan.sportdv.ui.profile.BaseLocationActivity;

public interface BaseLocationActivityInjector {
    void injectIntoBaseLocationActivity(BaseLocationActivity activity);

    static void injectLocalDao(BaseLocationActivity instance, UserDao localDao) {
        instance.localDao = localDao;
    }

    static void injectSessionStore(BaseLocationActivity instance, ApiService sessionStore) {
        instance.apiService = sessionStore;
    }
}
