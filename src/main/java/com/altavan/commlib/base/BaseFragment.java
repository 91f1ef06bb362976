/*
 * Gives each fragment a fixed view setup. onCreateView inflates and binds the layout, and
 * onViewCreated then calls the empty hooks in a set order. The loading dialog is made once and
 * reused, and onDestroyView hides it and unbinds the views. Permission requests go through a
 * launcher registered when the fragment is constructed, and its callback feeds the subject of the
 * latest request.
 */
package com.altavan.commlib.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.altavan.commlib.dialog.CommonTipsDialog;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.Map;

import unnamed.BaseView;

/**
 * The fragments' base: inflates getLayoutId(), binds the ButterKnife views, then runs initView,
 * initViews and initData; toasts, loading, tips dialogs and runtime permissions as Rx.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    /**
     * A click on a tips dialog's button.
     */
    public interface DialogCallback {
        void onClick();
    }

    /**
     * A dialog's action button, pressed.
     */
    public interface OnActionListener {
        void onAction();
    }

    public Unbinder unbinder;
    private ProgressDialog loadingDialog;
    private PublishSubject<Boolean> permissionResult;
    /**
     * The launcher is registered in a field initializer, because registerForActivityResult must be
     * called before the fragment is created.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);

    public abstract int getLayoutId();

    public String getName() {
        return getClass().getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views are bound against the inflated view, because the fragment has no content of its
        // own yet.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initViews();
        initData();
        // onDataLoad and then loadData run after initData, once per created view, so they run
        // again each time the view is rebuilt.
        onDataLoad();
        loadData();
    }

    /** Loads the page's data once its views are set up. */
    public void onDataLoad() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    /** Loads what the page shows; after its views are set up. */
    public void loadData() {
    }

    public void initData() {
    }

    public Context getActivityContext() {
        // requireActivity throws when the fragment is not attached to an activity.
        return requireActivity();
    }

    public void showToast(String msg) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            // The dialog is built on the host activity and cannot be cancelled.
            loadingDialog = new ProgressDialog(requireActivity());
            loadingDialog.setCancelable(false);
        }
        // Unlike BaseActivity, no finishing check comes before the dialog is shown.
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showTipDialog(int titleId, String message, int buttonTextId, DialogCallback callback) {
        new CommonTipsDialog(requireContext())
                .setTitle(getString(titleId))
                .setMessage(message)
                .setPositiveButton(getString(buttonTextId), (dialog, v) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onClick();
                    }
                })
                .show(getChildFragmentManager(), "tips");
    }

    /**
     * Emits true once every permission is granted, false when one is refused.
     */
    public Observable<Boolean> requestRxPermissions(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            // Every permission must already be granted to skip the prompt, and an empty list
            // counts as granted.
            granted &= ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        permissionResult = PublishSubject.create();
        // The launcher asks for all the permissions in one prompt, and the answer arrives in
        // onPermissionsResult.
        permissionLauncher.launch(permissions);
        return permissionResult.take(1);
    }

    private void onPermissionsResult(Map<String, Boolean> results) {
        if (permissionResult != null) {
            // An empty map or any false value gives false. For example, {CAMERA=true,
            // ACCESS_FINE_LOCATION=false} emits false.
            permissionResult.onNext(!results.isEmpty() && !results.containsValue(false));
        }
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
            // Setting the field to null keeps a later onDestroyView from unbinding a second time.
            unbinder = null;
        }
        super.onDestroyView();
    }
}
