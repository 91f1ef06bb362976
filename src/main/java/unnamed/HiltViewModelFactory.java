package unnamed;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * The view-model factory of a Hilt screen: the view models of the app's object graph come from
 * the screen's component, the rest from the screen's default factory.
 */
public class HiltViewModelFactory {
    public static ViewModelProvider.Factory create(ComponentActivity activity, ViewModelProvider.Factory delegate) {
        return wrap(activity, delegate);
    }

    public static ViewModelProvider.Factory wrap(ComponentActivity activity, ViewModelProvider.Factory delegate) {
        return ((ViewModelEntryPoints.ActivityEntryPoint) ((GeneratedComponentManagerHolder) activity).generatedComponent())
                .viewModelFactoryProvider().wrap(delegate);
    }

    public static ViewModelProvider.Factory create(Fragment fragment, ViewModelProvider.Factory delegate) {
        return ((ViewModelEntryPoints.ActivityEntryPoint) ((GeneratedComponentManagerHolder) fragment).generatedComponent())
                .viewModelFactoryProvider().wrap(delegate);
    }
}
