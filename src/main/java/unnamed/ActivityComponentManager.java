/*
 * Lazily builds one activity component per manager from the application's component, with
 * double-checked locking so concurrent callers share a single instance.
 */
package unnamed;

import android.app.Activity;

/**
 * Builds an activity's component from the application's object graph, once per activity.
 */
public class ActivityComponentManager {
    private final Activity activity;
    /**
     * Volatile so the unlocked null check in generatedComponent sees a fully built component from
     * another thread.
     */
    private volatile Object component;

    public ActivityComponentManager(Activity activity) {
        this.activity = activity;
    }

    public Object generatedComponent() {
        if (component == null) {
            synchronized (this) {
                if (component == null) {
                    SportApplicationComponent app = (SportApplicationComponent)
                            ((GeneratedComponentManagerHolder) activity.getApplication()).generatedComponent();
                    component = app.activityRetainedComponentBuilder().build()
                            .activityComponentBuilder().activity(activity).build();
                }
            }
        }
        return component;
    }
}
