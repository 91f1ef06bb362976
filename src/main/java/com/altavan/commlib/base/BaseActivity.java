/*
 * Screens extend this class, supply a layout and override only the empty hooks they need, which
 * onCreate calls in one fixed order once the views are bound. The loading dialog is made once and
 * reused, and onDestroy hides it and unbinds the views. A permission request stores a fresh
 * subject that onRequestPermissionsResult feeds, so only the most recent request receives an
 * answer. Many public methods are alternate names that forward to a single implementation.
 */
package com.altavan.commlib.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.altavan.commlib.dialog.CommonTipsDialog;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import unnamed.BaseView;

/**
 * The screens' base: inflates getLayoutId(), binds the ButterKnife views, then runs initView,
 * initViews, initListener, setupActivity and initData; toasts, loading, tips dialogs and runtime
 * permissions as Rx.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * onRequestPermissionsResult matches this code to tell its own requests apart from others the
     * activity makes.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x5D;

    /**
     * tag and TAG hold the same simple class name. For example, a subclass named MainActivity gets
     * "MainActivity" in both.
     */
    public final String tag = getClass().getSimpleName();
    public final String TAG = getClass().getSimpleName();
    public Unbinder unbinder;
    protected ProgressDialog loadingDialog;
    /**
     * Replaced on each request that needs the system prompt, and null until the first such
     * request.
     */
    private PublishSubject<Boolean> permissionResult;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set before the layout is inflated and stays on for the life of the window.
        if (keepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(getLayoutId());
        // Binding must follow setContentView, because the views exist only after inflation. The
        // unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        // Saved state is restored before any init hook runs, so those hooks can use the restored
        // values.
        restoreState(savedInstanceState);
        initView();
        initWeb();
        initViews();
        initFragment();
        initListener();
        setupActivity();
        initData();
        // Runs last, so subscriptions start only after the views and data are set up.
        observeStatusMessages();
    }

    public void initView() {
    }

    /** A screen that must stay lit while open (a live preview) returns true. */
    public boolean keepScreenOn() {
        return false;
    }

    /** Reads back what the screen saved before it was recreated; null on a fresh start. */
    public void restoreState(Bundle bundle) {
    }

    /** Whether the back key closes the screen. */
    public boolean isSupportBackPress() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // When the screen returns false, the back press is swallowed and nothing happens.
        if (isSupportBackPress()) {
            super.onBackPressed();
        }
    }

    /** A screen that opens and closes without the window transition returns false. */
    public boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        if (!isAnimationEnabled()) {
            // Calling this right after super.finish() replaces the closing animation with none,
            // since 0 means no animation.
            overridePendingTransition(0, 0);
        }
    }

    public void initViews() {
    }

    public void initFragment() {
    }

    /** A screen with a web page sets it up here, after its views. */
    public void initWeb() {
    }

    /** Runs each time the screen comes to the front. */
    public void onPageResume() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume also follows onCreate, this hook runs on the first show as well as on
        // every return.
        onPageResume();
    }

    public void initListener() {
    }

    public void setupActivity() {
    }

    public void initData() {
    }

    /** Subscribes to the messages the screen shows as they come (a device's status). */
    public void observeStatusMessages() {
    }

    public Activity getActivity() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /**
     * true asks for dark status-bar icons, which suit a light background.
     */
    public void initWindow() {
        setLightStatusBar(true);
    }

    public void setupWindow() {
        // setupWindow and initWindow have the same effect, because one calls the other.
        initWindow();
    }

    public void initStatusBar() {
        setLightStatusBar(true);
    }

    public void setLightStatusBar(boolean light) {
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(light);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading() {
        // The dialog is created on first use and then reused. It cannot be cancelled, so the back
        // key does not close it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        // The dialog is not shown while the activity is finishing, because its window is about to
        // go away.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // The null and isShowing checks let this be called any number of times, even before
        // showLoading.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void showTipsDialog(int titleId, String message, int buttonTextId) {
        showTipsDialog(titleId, message, buttonTextId, null);
    }

    public void showTipsDialog(int titleId, String message, int buttonTextId, View.OnClickListener listener) {
        // The title id is resolved here, while the message-only overload passes a null title
        // instead.
        showTips(getString(titleId), message, buttonTextId, listener);
    }

    public void showTipsDialog(String message, int buttonTextId, View.OnClickListener listener) {
        showTips(null, message, buttonTextId, listener);
    }

    /**
     * All showTipDialog overloads forward to the showTipsDialog overload with the same parameters.
     */
    public void showTipDialog(int titleId, String message, int buttonTextId) {
        showTipsDialog(titleId, message, buttonTextId, null);
    }

    public void showTipDialog(int titleId, String message, int buttonTextId, View.OnClickListener listener) {
        showTipsDialog(titleId, message, buttonTextId, listener);
    }

    public void showTipDialog(String message, int buttonTextId, View.OnClickListener listener) {
        showTipsDialog(message, buttonTextId, listener);
    }

    /**
     * A question with a left and a right button (ids btn_left_text, btn_right_text); either closes
     * it and hands its button to the listener.
     */
    public void showConfirmDialog(String message, int leftTextId, int rightTextId, View.OnClickListener listener) {
        // The layout is inflated without a parent, and setView attaches it to the dialog.
        View body = getLayoutInflater().inflate(com.altavan.commlib.R.layout.dialog_confirm, null);
        ((TextView) body.findViewById(com.altavan.commlib.R.id.tv_message)).setText(message);
        TextView left = body.findViewById(com.altavan.commlib.R.id.btn_left_text);
        TextView right = body.findViewById(com.altavan.commlib.R.id.btn_right_text);
        left.setText(leftTextId);
        right.setText(rightTextId);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(body).create();
        // Both buttons share this listener, so the caller tells them apart by the clicked view's
        // id.
        View.OnClickListener click = v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        };
        left.setOnClickListener(click);
        right.setOnClickListener(click);
        dialog.show();
    }

    private void showTips(String title, String message, int buttonTextId, View.OnClickListener listener) {
        // The dialog is shown as a fragment of the activity under the tag "tips".
        new CommonTipsDialog(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(buttonTextId), (dialog, v) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                })
                .show(getSupportFragmentManager(), "tips");
    }

    /**
     * Emits true once every permission is granted, false when one is refused.
     */
    public Observable<Boolean> requestRxPermissions(String... permissions) {
        // The result starts true and is combined with AND for each permission. An empty list stays
        // true and returns at once. For example, CAMERA granted and RECORD_AUDIO denied gives
        // false, so the system prompt is shown.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        // A new subject replaces any earlier pending one, and the earlier one receives no answer.
        permissionResult = PublishSubject.create();
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        // take(1) ends the stream after the single answer.
        return permissionResult.take(1);
    }

    public Observable<Boolean> requestRuntimePermissions(String[] permissions) {
        return requestRxPermissions(permissions);
    }

    public Observable<Boolean> requestPermission(String permission) {
        return requestRxPermissions(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code pass through without touching the subject.
        if (requestCode == PERMISSION_REQUEST_CODE && permissionResult != null) {
            // An empty result array counts as a refusal, because the system returns one when the
            // request is interrupted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // A PublishSubject does not replay values, so the caller must subscribe before the
            // answer comes back.
            permissionResult.onNext(granted);
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the activity is destroyed, so its window is not
        // left attached.
        hideLoading();
        if (unbinder != null) {
            // Unbinding drops the references to the bound views.
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
