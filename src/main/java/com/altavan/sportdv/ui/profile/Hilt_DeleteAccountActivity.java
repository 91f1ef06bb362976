/*
 * Gives DeleteAccountActivity its dependencies. A listener added in the constructor calls
 * injectActivity once the context is available. The component comes from a holder created on first
 * request under componentLock. The default ViewModel provider factory is swapped for one that can
 * supply injected ViewModels, with the inherited factory as its base.
 */
package com.altavan.sportdv.ui.profile;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.commlib.base.BaseActivity;

import unnamed.ActivityComponentHolder;
import unnamed.DeleteAccountActivityInjector;
import unnamed.GeneratedComponentProvider;
import unnamed.InjectedViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DeleteAccountActivity extends BaseActivity implements GeneratedComponentProvider {
    /**
     * Volatile pairs with the locked second check, so that threads skipping the lock read a
     * complete holder.
     */
    public volatile ActivityComponentHolder componentManager;

    public final Object componentLock = new Object();

    /**
     * Guard so the listener's repeated calls cannot inject twice.
     */
    public boolean injected = false;

    public Hilt_DeleteAccountActivity() {
        super();
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * The first null check avoids taking the lock once the holder exists. The second check stops
     * two threads that both passed the first from creating two holders.
     */
    public final ActivityComponentHolder getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentHolder createComponentManager() {
        return new ActivityComponentHolder(this);
    }

    public void injectActivity() {
        if (!injected) {
            // The flag is raised before the component is fetched and used.
            injected = true;
            ((DeleteAccountActivityInjector) (generatedComponent())).injectIntoDeleteAccountActivity(UnsafeCasts.<DeleteAccountActivity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Lets ViewModels for this activity be built through the component, while keeping the
        // inherited factory.
        return InjectedViewModelFactories.createActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
