/*
 * Injects DynamicVideoDetailsActivity's members once the context is ready and wraps the
 * superclass's default view-model factory via HiltViewModelFactory.wrap. A listener added in the
 * constructor calls injectDynamicVideoDetailsActivity. That method gets the component from
 * getDynamicVideoDetailsComponentManager, casts it to DynamicVideoDetailsActivityInjector and
 * passes the activity in. The manager is built lazily with double-checked locking on
 * componentManagerLock and reused for every later generatedComponent call.
 */
package com.altavan.community.ui.dynamics;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.community.base.CommunityBaseActivity;

import unnamed.ActivityComponentManager;
import unnamed.DynamicVideoDetailsActivityInjector;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.HiltViewModelFactory;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DynamicVideoDetailsActivity extends CommunityBaseActivity
        implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_DynamicVideoDetailsActivity() {
        super();
        // Deferred to the listener because the constructor runs before any context exists;
        // ComponentActivity invokes it during onCreate.
        registerInjectListener();
    }

    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectDynamicVideoDetailsActivity();
            }
        });
    }

    public final ActivityComponentManager getDynamicVideoDetailsComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createDynamicVideoDetailsComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createDynamicVideoDetailsComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getDynamicVideoDetailsComponentManager().generatedComponent();
    }

    public void injectDynamicVideoDetailsActivity() {
        // This guard makes repeated listener callbacks harmless: only the first call reaches the
        // component.
        if (injected) {
            return;
        }
        injected = true;
        // Throws ClassCastException if the component does not implement
        // DynamicVideoDetailsActivityInjector.
        DynamicVideoDetailsActivityInjector injector =
                ((DynamicVideoDetailsActivityInjector) generatedComponent());
        DynamicVideoDetailsActivity dynamicVideoDetailsActivity =
                UnsafeCasts.unsafeCast(this);

        injector.inject(dynamicVideoDetailsActivity);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.wrap(
                this, super.getDefaultViewModelProviderFactory());
    }
}
