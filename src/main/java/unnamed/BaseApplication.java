package unnamed;

import com.altavan.commlib.base.BaseVmApp;

/**
 * The application base: an app-wide ViewModel store (BaseVmApp), and the holder of the app's
 * object graph that the Hilt screens build their components from.
 */
public abstract class BaseApplication extends BaseVmApp implements GeneratedComponentManagerHolder {
    public SportApplicationComponent appComponent;

    @Override
    public Object generatedComponent() {
        if (appComponent == null) {
            throw new IllegalStateException("the app's object graph (DaggerSportAppComponent) is not built");
        }
        return appComponent;
    }
}
