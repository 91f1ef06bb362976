/*
 * Set the Activity with activity, then call build for the component.
 */
package unnamed;

import android.app.Activity;

public interface ActivityBuilder {
    ActivityBuilder activity(Activity activity);

    InjectableComponent build();
}
