/*
 * Injects the personal dynamics screen once, when the activity first gets a context, and routes
 * its default ViewModel lookups through a wrapped factory. The constructor adds a context
 * listener, and the listener calls injectPersonalDynammicsActivity. That method casts the result
 * of generatedComponent to PersonalDynammicsActivityInjector and injects this activity, inherited
 * @Inject fields of CommunityBaseActivity included. generatedComponent reads its component from
 * one manager that getPersonalDynammicsComponentManager creates lazily and caches in
 * componentManager.
 */
package com.altavan.community.ui.personal;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.community.base.CommunityBaseActivity;

import unnamed.ActivityComponentManager;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.HiltViewModelFactory;
import unnamed.PersonalDynammicsActivityInjector;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for PersonalDynammicsActivity. Injection casts this to that type, so only that class should
 * extend it.
 */
public abstract class Hilt_PersonalDynammicsActivity extends CommunityBaseActivity
        implements GeneratedComponentManagerHolder {
    /**
     * Null until first requested; volatile so the fast unlocked read sees the manager only after
     * it is fully constructed.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_PersonalDynammicsActivity() {
        super();
        registerInjectListener();
    }

    /**
     * androidx fires this at the start of onCreate, so the injected fields are ready for any code
     * after the super.onCreate call.
     */
    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectPersonalDynammicsActivity();
            }
        });
    }

    public final ActivityComponentManager getPersonalDynammicsComponentManager() {
        if (componentManager == null) {
            // Only the thread that still finds null inside the lock creates the manager; any other
            // thread reuses it.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createPersonalDynammicsComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createPersonalDynammicsComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getPersonalDynammicsComponentManager().generatedComponent();
    }

    public void injectPersonalDynammicsActivity() {
        // The flag makes injection a one-time step even if the listener fires again.
        if (injected) {
            return;
        }
        injected = true;
        PersonalDynammicsActivityInjector injector =
                ((PersonalDynammicsActivityInjector) generatedComponent());
        PersonalDynammicsActivity talkDynamicListActivity =
                UnsafeCasts.unsafeCast(this);

        injector.inject(talkDynamicListActivity);
    }

    /**
     * ViewModelProvider lookups without an explicit factory go through whatever
     * HiltViewModelFactory.wrap builds around the superclass's default factory.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.wrap(
                this, super.getDefaultViewModelProviderFactory());
    }
}
