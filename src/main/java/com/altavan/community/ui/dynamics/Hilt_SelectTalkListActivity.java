/*
 * Sits between BaseImmersiveActivity and SelectTalkListActivity to inject the latter's members and
 * to supply a view-model factory from HiltViewModelFactory.wrap. A context-available listener from
 * the constructor triggers injection, which goes through a lazily created ActivityComponentManager
 * whose component is cast to SelectTalkListActivityInjector. A volatile field and a lock object
 * make the manager a per-instance singleton. An injected flag makes the injection a one-time step.
 */
package com.altavan.community.ui.dynamics;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.community.ui.BaseImmersiveActivity;

import unnamed.ActivityComponentManager;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.HiltViewModelFactory;
import unnamed.SelectTalkListActivityInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SelectTalkListActivity extends BaseImmersiveActivity
        implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_SelectTalkListActivity() {
        super();
        registerInjectListener();
    }

    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectSelectTalkListActivity();
            }
        });
    }

    public final ActivityComponentManager getSelectTalkListComponentManager() {
        if (componentManager == null) {
            // The lock is taken only while the manager is still null, so steady-state calls cost
            // one volatile read.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createSelectTalkListComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createSelectTalkListComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getSelectTalkListComponentManager().generatedComponent();
    }

    public void injectSelectTalkListActivity() {
        if (injected) {
            return;
        }
        // Set first, so nothing after this point is repeated even if it throws.
        injected = true;
        SelectTalkListActivityInjector injector =
                ((SelectTalkListActivityInjector) generatedComponent());
        // Must be a SelectTalkListActivity at runtime; otherwise this assignment throws
        // ClassCastException.
        SelectTalkListActivity selectTalkListActivity =
                UnsafeCasts.unsafeCast(this);

        injector.inject(selectTalkListActivity);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.wrap(
                this, super.getDefaultViewModelProviderFactory());
    }
}
