package unnamed;

import android.app.Activity;

/**
 * The activity component manager under the name GeneratedActivityBase uses.
 */
public class ComponentManager extends ActivityComponentManager {
    public ComponentManager(Activity activity) {
        super(activity);
    }
}
