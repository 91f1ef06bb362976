/*
 * Lets DynamicSchemesActivity get its dependencies: inject forwards to the component's method.
 */
package unnamed;

import com.altavan.community.ui.dynamics.DynamicSchemesActivity;

/**
 * Injects DynamicSchemesActivity through its component of the app's object graph.
 */
public interface DynamicSchemesActivityInjector {
    void injectIntoDynamicSchemesActivity(DynamicSchemesActivity dynamicSchemesActivity);

    default void inject(DynamicSchemesActivity dynamicSchemesActivity) {
        injectIntoDynamicSchemesActivity(dynamicSchemesActivity);
    }

    /**
     * The AppNavigator is stored in the field named startModuleActivityManager.
     */
    static void injectAppNavigator(DynamicSchemesActivity instance, AppNavigator value) {
        instance.startModuleActivityManager = value;
    }
}
