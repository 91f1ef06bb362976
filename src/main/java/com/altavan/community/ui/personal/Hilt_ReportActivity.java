/*
 * Injects ReportActivity's dependencies through a lazily built activity component and supplies a
 * view model factory from HiltViewModelFactory. The constructor registers a context-available
 * listener, and when the context arrives injectReportActivity fetches the component, casts it to
 * ReportActivityInjector and injects the activity. The injected flag makes that happen at most
 * once.
 */
package com.altavan.community.ui.personal;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.commlib.base.BaseActivity;
import unnamed.ActivityComponentManager;
import unnamed.ReportActivityInjector;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.HiltViewModelFactory;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for ReportActivity. Injection casts this to that type, so only that class should
 * extend it.
 */
public abstract class Hilt_ReportActivity extends BaseActivity
        implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that a manager created under the lock on one thread is seen fully built by
     * threads that read it without the lock.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    /**
     * Set before the injector runs, so a repeated context-available callback returns at once
     * instead of injecting again.
     */
    public boolean injected = false;

    public Hilt_ReportActivity() {
        super();
        // Registered in the constructor so injection runs as soon as the context becomes
        // available, without the subclass having to call it.
        registerInjectListener();
    }

    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectReportActivity();
            }
        });
    }

    public final ActivityComponentManager getComponentManager() {
        // The unlocked test skips the lock once a manager exists. The second test, inside the
        // lock, stops two threads that both saw null from each creating a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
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

    public void injectReportActivity() {
        if (injected) {
            return;
        }
        injected = true;
        ReportActivityInjector injector = ((ReportActivityInjector) generatedComponent());
        ReportActivity reportActivity = UnsafeCasts.unsafeCast(this);

        injector.injectIntoReportActivity(reportActivity);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.wrap(
                this, super.getDefaultViewModelProviderFactory());
    }
}
