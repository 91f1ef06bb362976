package unnamed;

import android.content.Context;

import io.reactivex.Observable;

/**
 * The main screens' base: the commlib screen base, plus the window set-up and the names those
 * screens call.
 */
public abstract class BaseActivity extends com.altavan.commlib.base.BaseActivity {

    public void setupStatusBar() {
        initStatusBar();
    }

    public Context getCurrentContext() {
        return this;
    }

    public Observable<Boolean> requestPermissionsRx(String... permissions) {
        return requestRxPermissions(permissions);
    }
}
