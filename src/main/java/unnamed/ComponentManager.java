package unnamed;

import android.app.Activity;

/**
 * The activity component manager under the name GeneratedActivityBase uses.
 */
public class ComponentManager extends ActivityComponentManager {
    public ComponentManager(Activity activity) {
        super(activity);
    }

    /**
     * An activity's component: it builds the components of the activity's fragments.
     */
    public interface ComponentBuilderEntryPoint {
        FragmentBuilder fragmentComponentBuilder();
    }
}
