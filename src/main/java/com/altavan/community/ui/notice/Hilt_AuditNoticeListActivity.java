/*
 * Injects the audit-notice list screen once, when the activity first gets a context, and routes
 * its default ViewModel lookups through a wrapped factory. The constructor registers a context
 * listener that calls injectAuditNoticeListActivity. That method casts the component from
 * generatedComponent to AuditNoticeListActivityInjector and injects this activity. Dagger members
 * injection also fills inherited @Inject fields such as CommunityBaseActivity's appNavigator and
 * imRepository. The component manager is created lazily and shared through componentManager.
 */
package com.altavan.community.ui.notice;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import com.altavan.community.base.CommunityBaseActivity;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ActivityComponentManager;
import unnamed.AuditNoticeListActivityInjector;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.HiltViewModelFactory;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for AuditNoticeListActivity. Injection casts this to that type, so only that class should
 * extend it.
 */
public abstract class Hilt_AuditNoticeListActivity extends CommunityBaseActivity
        implements GeneratedComponentManagerHolder {
    /**
     * Stays null until getAuditNoticeListComponentManager first runs; volatile so the unlocked
     * read sees a fully built manager.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_AuditNoticeListActivity() {
        super();
        registerInjectListener();
    }

    /**
     * Runs at the start of onCreate, so checkLogin and getUserRouter find appNavigator set once
     * onCreate has begun.
     */
    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectAuditNoticeListActivity();
            }
        });
    }

    public final ActivityComponentManager getAuditNoticeListComponentManager() {
        if (componentManager == null) {
            // Re-checking under the lock keeps concurrent first callers from each building a
            // manager.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createAuditNoticeListComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createAuditNoticeListComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getAuditNoticeListComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.wrap(
                this, super.getDefaultViewModelProviderFactory());
    }

    public void injectAuditNoticeListActivity() {
        // The flag is set before injecting, so a second call, even one made after a failed
        // injection, does nothing.
        if (injected) {
            return;
        }
        injected = true;
        AuditNoticeListActivityInjector injector =
                ((AuditNoticeListActivityInjector) generatedComponent());
        AuditNoticeListActivity dynamicSchemesActivity =
                UnsafeCasts.unsafeCast(this);

        injector.inject(dynamicSchemesActivity);
    }
}
