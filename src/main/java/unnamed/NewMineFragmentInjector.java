/*
 * Static setters that each write one dependency straight into a field of an existing
 * NewMineFragment.
 */
package unnamed;

import com.altavan.mall.viewmodel.UserAccountViewModel;
import com.altavan.sportdv.ui.profile.NewMineFragment;

public final class NewMineFragmentInjector {
    public static void injectUserAccountViewModel(NewMineFragment instance, UserAccountViewModel userAccountViewModel) {
        instance.userAccountViewModel = userAccountViewModel;
    }

    /**
     * The value passed as sessionStore lands in the apiService field.
     */
    public static void injectSessionStore(NewMineFragment instance, ApiService sessionStore) {
        instance.apiService = sessionStore;
    }
}
