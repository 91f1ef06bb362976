/*
 * Injects TalkDynamicListActivity's members when the activity's context becomes available and
 * gives its view models a factory from HiltViewModelFactory.wrap over the superclass default. The
 * listener from the constructor calls injectTalkDynamicListActivity. That method asks
 * getTalkDynamicListComponentManager for the manager, creating it on first use. It then casts the
 * manager's component to TalkDynamicListActivityInjector and injects this activity.
 */
package com.altavan.community.ui.dynamics;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.community.base.CommunityBaseActivity;

import unnamed.ActivityComponentManager;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.HiltViewModelFactory;
import unnamed.TalkDynamicListActivityInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TalkDynamicListActivity extends CommunityBaseActivity
        implements GeneratedComponentManagerHolder {
    /**
     * Null until first requested; volatile lets the outer check in the getter skip the lock once
     * another thread has stored it.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_TalkDynamicListActivity() {
        super();
        registerInjectListener();
    }

    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectTalkDynamicListActivity();
            }
        });
    }

    public final ActivityComponentManager getTalkDynamicListComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    // A second null check inside the lock stops threads that raced past the first
                    // one from replacing an existing manager.
                    componentManager = createTalkDynamicListComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createTalkDynamicListComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        // The manager's object is returned as is; injectTalkDynamicListActivity casts it to the
        // injector interface it needs.
        return getTalkDynamicListComponentManager().generatedComponent();
    }

    public void injectTalkDynamicListActivity() {
        if (injected) {
            return;
        }
        injected = true;
        TalkDynamicListActivityInjector injector =
                ((TalkDynamicListActivityInjector) generatedComponent());
        TalkDynamicListActivity talkDynamicListActivity =
                UnsafeCasts.unsafeCast(this);

        injector.inject(talkDynamicListActivity);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.wrap(
                this, super.getDefaultViewModelProviderFactory());
    }
}
