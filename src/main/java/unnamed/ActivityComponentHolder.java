package unnamed;

import android.app.Activity;

/**
 * The activity component manager under the name some Hilt bases use.
 */
public class ActivityComponentHolder extends ActivityComponentManager {
    public ActivityComponentHolder(Activity activity) {
        super(activity);
    }
}
