package unnamed;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * The view-model factory of a Hilt activity (HiltViewModelFactory).
 */
public class DefaultViewModelFactories {
    public static ViewModelProvider.Factory getActivityFactory(ComponentActivity activity, ViewModelProvider.Factory delegate) {
        return HiltViewModelFactory.create(activity, delegate);
    }
}
