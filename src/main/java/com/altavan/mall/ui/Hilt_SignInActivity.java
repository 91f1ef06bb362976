package com.altavan.mall.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;


import unnamed.ActivityComponentManager;
import unnamed.ContextUnwrapper;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.HiltViewModelFactory;
import unnamed.SignInActivityInjector;

/**
 * Base of SignInActivity. It injects the activity once, when its context becomes available, and
 * supplies a Hilt view model factory.
 */
public abstract class Hilt_SignInActivity extends BaseSignActivity implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager componentManager;

    /**
     * Guards creation of componentManager. Because the field is volatile, a thread that skips the
     * lock still sees a fully built manager.
     */
    public final Object componentLock = new Object();

    public boolean injected = false;

    public Hilt_SignInActivity(int contentLayoutId) {
        super(contentLayoutId);
        // Registered in the constructor, so the listener exists before the context becomes
        // available.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /** Returns the generated component used for injection. */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /** Returns the component manager, creating it once under {@link #componentLock}. */
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** Returns a new component manager to inject this activity. */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /** Injects this activity once, when its context first becomes available. */
    public void inject() {
        if (!injected) {
            // Set before injecting, so repeated calls inject only once.
            injected = true;
            ((SignInActivityInjector) generatedComponent()).injectIntoSignInActivity((SignInActivity) ContextUnwrapper.unwrap(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.create(this, super.getDefaultViewModelProviderFactory());
    }
}
