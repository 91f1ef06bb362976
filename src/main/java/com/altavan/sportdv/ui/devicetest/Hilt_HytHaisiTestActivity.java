/*
 * Base class that connects HytHaisiTestActivity to a generated injection component. The
 * constructor registers a listener, so inject runs as soon as a context is available. inject gets
 * its component from generatedComponent, which creates the component manager lazily on first use.
 * The default ViewModel factory is wrapped through DefaultViewModelFactories.
 */
package com.altavan.sportdv.ui.devicetest;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.commlib.base.BaseActivity;

import unnamed.ActivityComponentManager;
import unnamed.ActivityInjector;
import unnamed.DefaultViewModelFactories;
import unnamed.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_HytHaisiTestActivity extends BaseActivity implements
    GeneratedComponentManagerHolder {
  /**
   * volatile works with the locked recheck in componentManager, so other threads see a fully built
   * manager.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_HytHaisiTestActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      // Double-checked locking: only the first caller creates the manager under componentLock, and
      // later callers skip the lock.
      synchronized (componentLock) {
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

  public void inject() {
    // injected is set before the injection call, so a repeated context callback does not inject
    // twice.
    if (!injected) {
      injected = true;
      ((ActivityInjector) generatedComponent()).injectHytHaisiTestActivity(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
