package unnamed;

import android.app.Activity;

/**
 * An activity's injector: the application's generated component.
 */
public class ActivityComponentManager {
    private final Activity activity;

    public ActivityComponentManager(Activity activity) {
        this.activity = activity;
    }

    public Object generatedComponent() {
        return ((GeneratedComponentManagerHolder) activity.getApplication()).generatedComponent();
    }
}
