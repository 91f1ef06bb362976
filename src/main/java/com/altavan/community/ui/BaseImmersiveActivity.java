package com.altavan.community.ui;

import android.content.Context;
import android.view.View;

import com.altavan.commlib.base.BaseActivity;

import io.reactivex.Observable;

/**
 * A screen drawn under the status bar: it finds its views and sets its listeners, then sets the
 * views up (the connection guides' setupViews reads views their initListeners looks up), then its
 * event subscriptions; permissions as Rx.
 */
public abstract class BaseImmersiveActivity extends BaseActivity {
    public final Context mContext = this;
    public final String logTag = getClass().getSimpleName();

    @Override
    public void setupActivity() {
        initWindow();
        initListeners();
        setupViews();
        onInitEvent();
    }

    public void setupViews() {
    }

    public void initListeners() {
    }

    public void onInitEvent() {
    }

    /** The view a pop-up of this screen hangs from, if any. */
    public View getPopupAnchorView() {
        return null;
    }

    public Observable<Boolean> requestPermissionsRx(String... permissions) {
        return requestRxPermissions(permissions);
    }

    public Observable<Boolean> requestPermission(String... permissions) {
        return requestRxPermissions(permissions);
    }

    public void showErrorDialog(int titleId, String message, int buttonTextId, View.OnClickListener listener) {
        showTipsDialog(titleId, message, buttonTextId, listener);
    }
}
