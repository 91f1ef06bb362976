/*
 * Injects DynamicCreateActivity's members once its context is ready and supplies its view models a
 * factory wrapped by HiltViewModelFactory. Injection flows from a context listener through a
 * lazily built ActivityComponentManager. The manager's component is cast to
 * DynamicCreateActivityInjector and given the activity. The manager is created once per instance,
 * and the injected flag stops repeat runs.
 */
package com.altavan.community.ui.create;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.commlib.base.BaseActivity;

import unnamed.ActivityComponentManager;
import unnamed.DynamicCreateActivityInjector;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.HiltViewModelFactory;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DynamicCreateActivity extends BaseActivity
        implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked null check in the getter sees a manager fully published by another
     * thread.
     */
    public volatile ActivityComponentManager createComponentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_DynamicCreateActivity() {
        super();
        // No context exists during construction, so injection is deferred to the listener, which
        // ComponentActivity fires inside onCreate.
        registerInjectListener();
    }

    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectDynamicCreateActivity();
            }
        });
    }

    public final ActivityComponentManager getDynamicCreateComponentManager() {
        if (createComponentManager == null) {
            synchronized (componentManagerLock) {
                // Re-checked under the lock so two threads that both saw null do not each build a
                // manager.
                if (createComponentManager == null) {
                    createComponentManager = createDynamicCreateComponentManager();
                }
            }
        }
        return createComponentManager;
    }

    public ActivityComponentManager createDynamicCreateComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getDynamicCreateComponentManager().generatedComponent();
    }

    public void injectDynamicCreateActivity() {
        if (injected) {
            return;
        }
        injected = true;
        DynamicCreateActivityInjector injector =
                ((DynamicCreateActivityInjector) generatedComponent());
        DynamicCreateActivity dynamicCreateActivity =
                UnsafeCasts.unsafeCast(this);

        injector.inject(dynamicCreateActivity);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.wrap(
                this, super.getDefaultViewModelProviderFactory());
    }
}
