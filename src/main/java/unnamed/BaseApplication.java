package unnamed;

import com.altavan.commlib.base.BaseVmApp;

/**
 * The application base: an app-wide ViewModel store (BaseVmApp).
 */
public abstract class BaseApplication extends BaseVmApp {
}
