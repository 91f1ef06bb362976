/*
 * Base activity that injects its dependencies on the Dagger path. The constructor registers a
 * context listener, so inject runs once a context is available. inject asks the lazily built
 * component manager for the generated component and hands this activity to it as an
 * UpdateFirmwareActivity. View models come from a factory that wraps the superclass default.
 */
package unnamed;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import unnamed.BaseActivity;
import com.altavan.sportdv.ui.ota.UpdateFirmwareActivity;

/** Generated base class used as a superclass for an activity that has been @AndroidEntryPoint */
public abstract class GeneratedActivityBase  extends BaseActivity implements ComponentManagerHolder{
   /**
    * Volatile, so the unlocked first check in getComponentManager sees a manager fully built by
    * another thread.
    */
   public volatile ComponentManager componentManager;

  public final Object componentLock = new Object();

 public boolean injected = false;

   public GeneratedActivityBase() {
    registerContextListener();
  }

 private void registerContextListener(){
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
          inject();
      }
    });
  }

  public final ComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Checked again under the lock so that two threads racing past the first check still
        // create only one manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager for this activity.
   */
  public ComponentManager createComponentManager() {
    return new ComponentManager(this);
  }

  public void inject() {
    // The flag makes any later call a no-op, so the activity is injected at most once even if the
    // context listener fires again.
    if (!injected) {
      injected = true;
      ((UpdateFirmwareActivityInjector) generatedComponent())
          .injectUpdateFirmwareActivity((UpdateFirmwareActivity) CastUtils.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactoryUtils.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
