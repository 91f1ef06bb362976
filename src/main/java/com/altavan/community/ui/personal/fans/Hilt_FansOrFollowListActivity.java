/*
 * Injects FansOrFollowListActivity's dependencies from a generated component that is held by a
 * lazily created activity component manager. A listener registered in the constructor calls
 * injectFansOrFollowListActivity when the context first becomes available. That method casts the
 * component to FansOrFollowListActivityInjector and injects this activity once.
 * getDefaultViewModelProviderFactory passes the inherited factory through
 * HiltViewModelFactory.wrap.
 */
package com.altavan.community.ui.personal.fans;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.community.base.CommunityBaseActivity;
import unnamed.ActivityComponentManager;
import unnamed.FansOrFollowListActivityInjector;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.HiltViewModelFactory;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for FansOrFollowListActivity. Injection casts this to that type, so only that class should
 * extend it.
 */
public abstract class Hilt_FansOrFollowListActivity extends CommunityBaseActivity
        implements GeneratedComponentManagerHolder {
    /**
     * Written once under componentManagerLock; volatile makes that write visible to the unlocked
     * read in getComponentManager.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    /**
     * Guards injection so it runs only once per instance.
     */
    public boolean injected = false;

    public Hilt_FansOrFollowListActivity() {
        super();
        // Hooks injection to context availability, so subclasses get their fields without calling
        // the inject method themselves.
        registerInjectListener();
    }

    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectFansOrFollowListActivity();
            }
        });
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Checked again under the lock: a thread that waited on the lock finds the manager
                // already made and keeps it.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public void injectFansOrFollowListActivity() {
        if (injected) {
            return;
        }
        // Flag is set before generatedComponent is called, so a re-entrant call during injection
        // does not inject twice.
        injected = true;
        FansOrFollowListActivityInjector injector = ((FansOrFollowListActivityInjector) generatedComponent());
        FansOrFollowListActivity fansOrFollowListActivity = UnsafeCasts.unsafeCast(this);

        injector.injectIntoFansOrFollowListActivity(fansOrFollowListActivity);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.wrap(
                this, super.getDefaultViewModelProviderFactory());
    }
}
