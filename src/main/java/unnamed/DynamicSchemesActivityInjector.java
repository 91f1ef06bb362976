package unnamed;

import com.altavan.community.ui.dynamics.DynamicSchemesActivity;

public interface DynamicSchemesActivityInjector {
    void inject(DynamicSchemesActivity activity);

    static void injectAppNavigator(DynamicSchemesActivity instance, AppNavigator appNavigator) {
        instance.startModuleActivityManager = appNavigator;
    }
}
