package unnamed;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * The view model factory of an injected activity: the application's component when it makes view
 * models, else the activity's default factory.
 */
public final class HiltViewModelFactory {
    private HiltViewModelFactory() {
    }

    public static ViewModelProvider.Factory create(ComponentActivity activity, ViewModelProvider.Factory delegate) {
        Object app = activity.getApplication();
        if (app instanceof GeneratedComponentManagerHolder
                && ((GeneratedComponentManagerHolder) app).generatedComponent() instanceof ViewModelProvider.Factory) {
            return (ViewModelProvider.Factory) ((GeneratedComponentManagerHolder) app).generatedComponent();
        }
        return delegate;
    }
}
