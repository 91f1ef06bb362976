package unnamed;

import androidx.lifecycle.SavedStateHandle;

/**
 * Builds the component that makes one view model, from the view model's saved state.
 */
public interface ViewModelBuilder {
    ViewModelBuilder savedStateHandle(SavedStateHandle handle);

    ViewModelBuilder viewModelLifecycle(ViewModelScopeLifecycle lifecycle);

    SportViewModelComponent build();
}
