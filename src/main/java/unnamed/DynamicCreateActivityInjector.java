/*
 * Lets DynamicCreateActivity get its dependencies: inject forwards to the component's method.
 */
package unnamed;

import com.altavan.community.ui.create.DynamicCreateActivity;
import com.altavan.mall.viewmodel.UserTaskViewModel;

/**
 * Injects DynamicCreateActivity through its component of the app's object graph.
 */
public interface DynamicCreateActivityInjector {
    void injectIntoDynamicCreateActivity(DynamicCreateActivity dynamicCreateActivity);

    default void inject(DynamicCreateActivity dynamicCreateActivity) {
        injectIntoDynamicCreateActivity(dynamicCreateActivity);
    }

    /**
     * Writes the view model straight into the activity's taskViewModel field.
     */
    static void injectUserTaskViewModel(DynamicCreateActivity instance, UserTaskViewModel value) {
        instance.taskViewModel = value;
    }
}
