/*
 * Injects CommetDetailsActivity's members and hands its view models a factory from
 * HiltViewModelFactory.wrap over the superclass default. The constructor's listener calls
 * injectCommetDetailsActivity when the context appears. That method takes the component from a
 * lazily created ActivityComponentManager, casts it to CommentDetailsMembersInjector and passes
 * this activity to injectCommentDetails.
 */
package com.altavan.community.ui.dynamics;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.community.base.CommunityBaseActivity;

import unnamed.ActivityComponentManager;
import unnamed.CommentDetailsMembersInjector;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.HiltViewModelFactory;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CommetDetailsActivity extends CommunityBaseActivity
        implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_CommetDetailsActivity() {
        super();
        registerInjectListener();
    }

    public final void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectCommetDetailsActivity();
            }
        });
    }

    public final ActivityComponentManager getCommetDetailsComponentManager() {
        if (componentManager == null) {
            // Only the first thread to reach this lock while the field is null builds the manager;
            // later callers take the unlocked path above.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createCommetDetailsComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createCommetDetailsComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getCommetDetailsComponentManager().generatedComponent();
    }

    public void injectCommetDetailsActivity() {
        if (injected) {
            return;
        }
        // Set before the component lookup, so if the cast or injection throws, the flag stays true
        // and a later call returns early.
        injected = true;
        CommentDetailsMembersInjector injector =
                ((CommentDetailsMembersInjector) generatedComponent());
        // Unchecked cast: the runtime object must be a CommetDetailsActivity, or this assignment
        // throws ClassCastException.
        CommetDetailsActivity commetDetailsActivity =
                UnsafeCasts.unsafeCast(this);

        injector.injectCommentDetails(commetDetailsActivity);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.wrap(
                this, super.getDefaultViewModelProviderFactory());
    }
}
