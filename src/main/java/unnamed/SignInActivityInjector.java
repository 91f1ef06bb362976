package unnamed;

import com.altavan.mall.ui.SignInActivity;
import com.altavan.mall.viewmodel.UserAccountViewModel;

/**
 * Injects SignInActivity through its component of the app's object graph.
 */
public interface SignInActivityInjector {
    void injectIntoSignInActivity(SignInActivity signInActivity);

    static void injectAppNavigator(SignInActivity instance, AppNavigator value) {
        instance.startModuleActivityManager = value;
    }

    /** SignInActivity declares no field for the session, so nothing is set. */
    static void injectSession(SignInActivity instance, Session value) {
    }

    static void injectUserAccountViewModel(SignInActivity instance, UserAccountViewModel value) {
        instance.userAccountViewModel = value;
    }
}
