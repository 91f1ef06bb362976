/*
 * Injects the main screen's dependencies exactly once, when the activity's context first becomes
 * available, and builds on demand the component manager that holds the activity's object graph.
 * The constructor registers the context listener, so inject() runs as soon as the context is
 * ready. generatedComponent() always goes through componentManager(), which creates the manager at
 * most once even when called from several threads. The default view-model factory is wrapped by
 * DefaultViewModelFactories around the superclass's own factory.
 */
package com.altavan.sportdv.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ActivityComponentManager;
import unnamed.BaseActivity;
import unnamed.DefaultViewModelFactories;
import unnamed.GeneratedComponentManagerHolder;
import unnamed.MainActivityInjector;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of MainActivity (the Hilt base no processor generates here): it injects the main screen
 * from the app's object graph once its context is available, and is the component holder of the
 * tabs' Hilt fragments.
 */
public abstract class Hilt_MainActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that the unlocked first check in componentManager() sees a manager that another
   * thread has fully published.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  /**
   * Set before the injection call, so a second context callback or a direct call to inject() does
   * nothing.
   */
  public boolean injected = false;

  public Hilt_MainActivity() {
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
    // Double-checked locking: the lock is taken only while no manager exists, and the second check
    // inside it stops two threads that both saw null from each building one.
    if (componentManager == null) {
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
    if (!injected) {
      // The component must implement MainActivityInjector, or this cast throws ClassCastException.
      injected = true;
      ((MainActivityInjector) generatedComponent()).injectIntoMainActivity(UnsafeCasts.unsafeCast(this));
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
