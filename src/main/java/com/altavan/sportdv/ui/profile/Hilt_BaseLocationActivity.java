/*
 * Injects dependencies into BaseLocationActivity. The constructor registers a context-available
 * listener, so injection runs as soon as a context exists, before subclass code uses injected
 * fields. The component holder is created lazily and only once, behind double-checked locking. The
 * default ViewModel factory is wrapped so that ViewModels obtained from this activity can receive
 * injected dependencies.
 */
package com.altavan.sportdv.ui.profile;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.commlib.base.BaseActivity;

import unnamed.ActivityComponentHolder;
import unnamed.BaseLocationActivityInjector;
import unnamed.GeneratedComponentProvider;
import unnamed.InjectedViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BaseLocationActivity extends BaseActivity implements GeneratedComponentProvider {
    /**
     * Volatile so that the unlocked first check in getComponentManager sees a fully built holder
     * from another thread.
     */
    public volatile ActivityComponentHolder componentManager;

    public final Object componentLock = new Object();

    /**
     * Keeps injectActivity to a single run even if the context listener fires again.
     */
    public boolean injected = false;

    public Hilt_BaseLocationActivity() {
        super();
        registerContextListener();
    }

    private void registerContextListener() {
        // 在 Context 可用时执行注入
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        // The cast in injectActivity needs this component to implement
        // BaseLocationActivityInjector.
        return getComponentManager().generatedComponent();
    }

    public final ActivityComponentHolder getComponentManager() {
        // 双重检查加锁，延迟创建
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }



    public ActivityComponentHolder createComponentManager() {
        return new ActivityComponentHolder(this);
    }

    public void injectActivity() {
        if (!injected) {
            // The flag is set before injecting, so a call re-entering during injection does
            // nothing.
            injected = true;
            ((BaseLocationActivityInjector) (generatedComponent())).injectIntoBaseLocationActivity(UnsafeCasts.<BaseLocationActivity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed in as the fallback delegate.
        return InjectedViewModelFactories.createActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
