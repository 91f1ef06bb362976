/*
 * Wraps a screen's default view-model factory by passing it as the delegate to
 * HiltViewModelFactory.create. There is one entry point for activities and one for fragments, and
 * each returns whatever that call builds.
 */
package unnamed;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * The view-model factories of Hilt screens (HiltViewModelFactory).
 */
public class InjectedViewModelFactories {
    public static ViewModelProvider.Factory createActivityFactory(ComponentActivity activity, ViewModelProvider.Factory delegate) {
        return HiltViewModelFactory.create(activity, delegate);
    }

    public static ViewModelProvider.Factory createFragmentFactory(Fragment fragment, ViewModelProvider.Factory delegate) {
        return HiltViewModelFactory.create(fragment, delegate);
    }
}
