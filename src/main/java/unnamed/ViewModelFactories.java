package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.Set;

/**
 * The view-model factories of the app's object graph: a view model whose class is one of the
 * graph's keys is made by a new view-model component; any other by the screen's default factory.
 */
public final class ViewModelFactories {

    public static final class FactoryProvider {
        private final Set<String> keys;
        private final ViewModelBuilder builder;

        public FactoryProvider(Set<String> keys, ViewModelBuilder builder) {
            this.keys = keys;
            this.builder = builder;
        }

        public ViewModelProvider.Factory wrap(ViewModelProvider.Factory delegate) {
            return new ViewModelProvider.Factory() {
                @NonNull
                @Override
                public <T extends ViewModel> T create(@NonNull Class<T> modelClass, @NonNull CreationExtras extras) {
                    if (!keys.contains(modelClass.getName())) {
                        return delegate.create(modelClass, extras);
                    }
                    SportViewModelComponent component = builder
                            .savedStateHandle(SavedStateHandleSupport.createSavedStateHandle(extras))
                            .viewModelLifecycle(new ViewModelScopeLifecycle())
                            .build();
                    return modelClass.cast(component.viewModelProviders().get(modelClass.getName()).get());
                }
            };
        }
    }
}
