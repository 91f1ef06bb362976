/*
 * The anonymous factory runs only while the store holds no UserAccountViewModel. After that, every
 * call returns the stored instance, and its mallApi argument goes unused.
 */
package unnamed;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.commlib.base.BaseVmApp;
import com.altavan.mall.viewmodel.UserAccountViewModel;

public final class ProvideUserAccountViewModelFactory {
    /**
     * The app-wide UserAccountViewModel, kept in the application's view-model store so that every screen shares it.
     */
    public static UserAccountViewModel provide(MallApi mallApi, Application application) {
        // The cast needs the Application to be a BaseVmApp, which acts as the view-model store
        // owner; any other Application throws ClassCastException here.
        return new ViewModelProvider((BaseVmApp) application, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return modelClass.cast(new UserAccountViewModel(mallApi, application));
            }
        }).get(UserAccountViewModel.class);
    }
}
