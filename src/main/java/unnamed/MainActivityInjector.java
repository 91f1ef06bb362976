/*
 * Sets MainActivity's injected fields: injectIntoMainActivity fills a whole activity, and each
 * static helper assigns one dependency straight to a field, so the fields must be writable from
 * this package. Parameter and field names differ, so the ApiService lands in apiService and the
 * UserDao in userInfoProvider.
 */
package unnamed;

import com.altavan.mall.viewmodel.UserAccountViewModel;
import com.altavan.mall.viewmodel.UserTaskViewModel;
import com.altavan.sportdv.ui.MainActivity;

public interface MainActivityInjector {
    void injectIntoMainActivity(MainActivity activity);

    static void injectUserTaskViewModel(MainActivity instance, UserTaskViewModel userTaskViewModel) {
        instance.userTaskViewModel = userTaskViewModel;
    }

    static void injectSessionStore(MainActivity instance, ApiService sessionStore) {
        instance.apiService = sessionStore;
    }

    static void injectLocalDao(MainActivity instance, UserDao localDao) {
        instance.userInfoProvider = localDao;
    }

    static void injectUserAccountViewModel(MainActivity instance, UserAccountViewModel userAccountViewModel) {
        instance.userAccountViewModel = userAccountViewModel;
    }
}
