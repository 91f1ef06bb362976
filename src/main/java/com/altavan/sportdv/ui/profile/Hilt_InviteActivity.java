/*
 * Supplies InviteActivity's dependencies through a lazily built activity component. The
 * constructor registers for the context-available callback, and that callback triggers a single
 * injection. The holder is made at most once, using double-checked locking on componentLock. The
 * ViewModel factory wraps the default one so that injected ViewModels are available.
 */
package com.altavan.sportdv.ui.profile;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.commlib.base.BaseActivity;

import unnamed.ActivityComponentHolder;
import unnamed.GeneratedComponentProvider;
import unnamed.InjectedViewModelFactories;
import unnamed.InviteActivityInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_InviteActivity extends BaseActivity implements GeneratedComponentProvider {
    /**
     * Read outside the lock on the fast path, hence volatile.
     */
    public volatile ActivityComponentHolder componentManager;

    public final Object componentLock = new Object();

    /**
     * True after the first injection, so later calls return at once.
     */
    public boolean injected = false;

    public Hilt_InviteActivity() {
        super();
        registerContextListener();
    }

    /**
     * The listener runs when the activity receives its context, ahead of onCreate's body.
     */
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
            // The generated component must implement InviteActivityInjector for this cast to
            // succeed.
            injected = true;
            (( InviteActivityInjector) (generatedComponent())).injectIntoInviteActivity(UnsafeCasts.<InviteActivity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The inherited factory serves as the fallback inside the injected factory.
        return InjectedViewModelFactories.createActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
