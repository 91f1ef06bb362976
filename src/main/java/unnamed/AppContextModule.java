package unnamed;

import android.app.Application;

/**
 * The application given to the app's object graph: the context its bindings read.
 */
public final class AppContextModule {
    public final Application application;

    public AppContextModule(Application application) {
        this.application = application;
    }
}
