/*
 * Supplies DynamicDetailsActivity with member injection and a view-model factory built by
 * HiltViewModelFactory.wrap around the superclass default. A context-available listener,
 * registered at construction, runs injectDynamicDetailsActivity. That method lazily obtains an
 * ActivityComponentManager for this activity, casts its component to
 * DynamicDetailsActivityInjector and injects the activity. Creating the manager and starting the
 * injection each happen at most once per instance.
 */
package com.altavan.community.ui.dynamics;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.community.base.CommunityBaseActivity;

import unnamed.ActivityComponentManager;
import unnamed.DynamicDetailsActivityInjector;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.HiltViewModelFactory;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DynamicDetailsActivity extends CommunityBaseActivity
        implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager componentManager;

    /**
     * Shared monitor for the manager's creation; final so every thread synchronizes on the same
     * object.
     */
    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_DynamicDetailsActivity() {
        super();
        // The listener fires when the activity's context becomes available in onCreate, since none
        // exists while the constructor runs.
        registerInjectListener();
    }

    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectDynamicDetailsActivity();
            }
        });
    }

    public final ActivityComponentManager getDynamicDetailsComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createDynamicDetailsComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createDynamicDetailsComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        // Every call goes through the getter, so the first one also builds the manager.
        return getDynamicDetailsComponentManager().generatedComponent();
    }

    public void injectDynamicDetailsActivity() {
        if (injected) {
            return;
        }
        injected = true;
        DynamicDetailsActivityInjector injector =
                ((DynamicDetailsActivityInjector) generatedComponent());
        DynamicDetailsActivity dynamicDetailsActivity =
                UnsafeCasts.unsafeCast(this);

        injector.inject(dynamicDetailsActivity);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.wrap(
                this, super.getDefaultViewModelProviderFactory());
    }
}
