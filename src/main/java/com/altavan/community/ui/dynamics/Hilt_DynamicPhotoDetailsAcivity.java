/*
 * Prepares DynamicPhotoDetailsAcivity by injecting its members when its context becomes available.
 * It also wraps the superclass's default view-model factory with HiltViewModelFactory.wrap. The
 * constructor adds a listener that calls injectDynamicPhotoDetailsActivity, which reads the
 * component from an ActivityComponentManager built on first use, casts it to
 * DynamicPhotoDetailsAcivityInjector and injects the activity. The volatile manager field, its
 * lock and the injected flag keep creation and injection to one run each per instance.
 */
package com.altavan.community.ui.dynamics;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.community.base.CommunityBaseActivity;

import unnamed.ActivityComponentManager;
import unnamed.DynamicPhotoDetailsAcivityInjector;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.HiltViewModelFactory;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DynamicPhotoDetailsAcivity extends CommunityBaseActivity
        implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_DynamicPhotoDetailsAcivity() {
        super();
        registerInjectListener();
    }

    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectDynamicPhotoDetailsActivity();
            }
        });
    }

    public final ActivityComponentManager getDynamicPhotoDetailsComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createDynamicPhotoDetailsComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable factory for the manager; the getter invokes it at most once per instance.
     */
    public ActivityComponentManager createDynamicPhotoDetailsComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getDynamicPhotoDetailsComponentManager().generatedComponent();
    }

    public void injectDynamicPhotoDetailsActivity() {
        if (injected) {
            return;
        }
        injected = true;
        DynamicPhotoDetailsAcivityInjector injector =
                ((DynamicPhotoDetailsAcivityInjector) generatedComponent());
        // Relies on the runtime object being a DynamicPhotoDetailsAcivity; any other type throws
        // ClassCastException on this assignment.
        DynamicPhotoDetailsAcivity dynamicPhotoDetailsAcivity =
                UnsafeCasts.unsafeCast(this);

        injector.inject(dynamicPhotoDetailsAcivity);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Requested by ViewModelProvider when no factory is passed; the superclass factory is
        // handed to wrap rather than discarded.
        return HiltViewModelFactory.wrap(
                this, super.getDefaultViewModelProviderFactory());
    }
}
