package unnamed;

import android.app.Application;

import com.altavan.commlib.base.BaseVmApp;
import com.altavan.mall.viewmodel.AppEventViewModel;

public final class ProvideAppEventViewModelFactory {
    /**
     * The app-wide event view model, kept in the application's view-model store so that every
     * screen shares its events.
     */
    public static AppEventViewModel provide(Application application) {
        return ((BaseVmApp) application).createViewModelProvider().get(AppEventViewModel.class);
    }
}
