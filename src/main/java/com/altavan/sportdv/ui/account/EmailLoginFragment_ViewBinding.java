/*
 * Binds the email login screen's views from an inflated layout into the fragment's fields and
 * sends clicks on four of them (back, login, forgot password, go to sign up) to the fragment's
 * single onViewClicked handler. All lookups happen once in the constructor, and a required lookup
 * fails at once if the id is absent or the view has the wrong type. unbind undoes the work: it
 * clears the fragment's fields and detaches the listeners, and it may run only once per binding.
 */
package com.altavan.sportdv.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.altavan.sportdv.R;
import com.altavan.sportdv.widgets.EditTextMoveClearView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EmailLoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  public EmailLoginFragment target;

  /**
   * The clickable views are also kept here so unbind can still detach their listeners after the
   * fragment's own fields have been cleared.
   */
  public View btnBackView;

  public View btnLoginView;

  public View tvForgotPwdView;

  public View tvToSignUpView;

  @UiThread
  public EmailLoginFragment_ViewBinding(final EmailLoginFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the typed fragment field and the raw reference kept for listener
    // removal.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // Butter Knife's debouncing listener drops a further click that arrives before the main thread
    // re-enables clicks, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // Views with no click handler use the combined find-and-cast call and keep no raw reference.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditTextMoveClearView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditTextMoveClearView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_pwd, "field 'tvForgotPwd' and method 'onViewClicked'");
    target.tvForgotPwd = Utils.castView(view, R.id.tv_forgot_pwd, "field 'tvForgotPwd'", TextView.class);
    tvForgotPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tvNoSignUp = Utils.findRequiredViewAsType(source, R.id.tv_no_sign_up, "field 'tvNoSignUp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_to_sign_up, "field 'tvToSignUp' and method 'onViewClicked'");
    target.tvToSignUp = Utils.castView(view, R.id.tv_to_sign_up, "field 'tvToSignUp'", TextView.class);
    tvToSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'cbAgreement'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailLoginFragment target = this.target;
    // A second unbind throws instead of doing nothing, so a double release shows up at once.
    if (target == null)  {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.btnBack = null;
    target.etEmail = null;
    target.etPassword = null;
    target.btnLogin = null;
    target.tvForgotPwd = null;
    target.tvNoSignUp = null;
    target.tvToSignUp = null;
    target.tvAgreement = null;
    target.cbAgreement = null;

    // Removing the listeners stops the views from holding on to the fragment through the anonymous
    // click classes.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvForgotPwdView.setOnClickListener(null);
    tvForgotPwdView = null;
    tvToSignUpView.setOnClickListener(null);
    tvToSignUpView = null;
  }
}
