/*
 * Connects BindEmailToThirdPlatformFragment to its inflated layout. The constructor finds each
 * required view by id and assigns it to the fragment's fields. It also attaches debounced click
 * listeners that route btn_login to loginClick and btn_back to backApp. unbind reverses all of
 * this and may be called only once per binding.
 */
package com.altavan.sportdv.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.altavan.sportdv.R;
import com.altavan.sportdv.widgets.EditTextMoveClearView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BindEmailToThirdPlatformFragment_ViewBinding implements Unbinder {
  public BindEmailToThirdPlatformFragment target;

  public View viewBtnLogin;

  public View viewBtnBack;

  @UiThread
  public BindEmailToThirdPlatformFragment_ViewBinding(final BindEmailToThirdPlatformFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted description is used in that error message.
    target.mUserHead = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'mUserHead'", AppCompatImageView.class);
    target.mThirdPlatformText = Utils.findRequiredViewAsType(source, R.id.third_platform_text, "field 'mThirdPlatformText'", TextView.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", EditTextMoveClearView.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditTextMoveClearView.class);
    // One lookup serves both the mBtnLogin field and the click binding, so the same view is kept
    // in viewBtnLogin for unbinding.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'loginClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    viewBtnLogin = view;
    // DebouncingOnClickListener suppresses rapid repeated taps, so a double tap does not send two
    // login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'backApp'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backApp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindEmailToThirdPlatformFragment target = this.target;
    // target is read and nulled first, so a second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserHead = null;
    target.mThirdPlatformText = null;
    target.mEtEmail = null;
    target.mEtPassword = null;
    target.mBtnLogin = null;

    // Listeners are detached so the views no longer reference the fragment through the anonymous
    // listeners.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
