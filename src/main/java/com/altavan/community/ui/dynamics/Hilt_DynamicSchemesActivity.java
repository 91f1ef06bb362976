/*
 * Built on AppCompatActivity rather than a project base class, it gives DynamicSchemesActivity
 * member injection and a view-model factory wrapped by HiltViewModelFactory. When the context
 * becomes available, the constructor's listener calls injectDynamicSchemesActivity. That method
 * lazily builds an ActivityComponentManager, casts its component to DynamicSchemesActivityInjector
 * and injects this activity. The factory override is independent of that path.
 */
package com.altavan.community.ui.dynamics;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ActivityComponentManager;
import unnamed.DynamicSchemesActivityInjector;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.HiltViewModelFactory;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DynamicSchemesActivity extends AppCompatActivity
        implements GeneratedComponentManagerHolder {
    /**
     * Written once under componentManagerLock and read without it; volatile ensures that unlocked
     * read sees the finished object.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_DynamicSchemesActivity() {
        super();
        registerInjectListener();
    }

    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectDynamicSchemesActivity();
            }
        });
    }

    public final ActivityComponentManager getDynamicSchemesComponentManager() {
        // Null means no manager yet; after the first creation every call returns the same
        // instance.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createDynamicSchemesComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createDynamicSchemesComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getDynamicSchemesComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.wrap(
                this, super.getDefaultViewModelProviderFactory());
    }

    public void injectDynamicSchemesActivity() {
        if (injected) {
            return;
        }
        // Marked done before injection runs, so a re-entrant or repeated call cannot inject twice.
        injected = true;
        DynamicSchemesActivityInjector injector =
                ((DynamicSchemesActivityInjector) generatedComponent());
        DynamicSchemesActivity dynamicSchemesActivity =
                UnsafeCasts.unsafeCast(this);

        injector.inject(dynamicSchemesActivity);
    }
}
