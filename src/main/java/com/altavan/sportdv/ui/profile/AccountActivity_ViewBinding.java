/*
 * Injects AccountActivity's views and sends taps on six views to AccountActivity.onViewClicked
 * through debouncing listeners. Four of them, the back arrow and the title, email and
 * send-verify-email texts, are also stored on the activity. The logout button and delete-account
 * text are only listened to, so this binding's view fields are the only references to them here.
 * unbind nulls the activity fields, removes all six listeners and can run just once.
 */
package com.altavan.sportdv.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.altavan.commlib.widget.StatusBarHolderView;
import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AccountActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind. unbind checks it to refuse a second release.
   */
  public AccountActivity target;

  public View viewIvLeftButton;

  public View viewTvTitle;

  public View viewTvEmail;

  public View viewTvSendVerifyEmail;

  public View viewBtnLogout;

  public View viewTvDeleteAccount;

  @UiThread
  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    // Views without a click handler are fetched and type-checked in one call and get no listener
    // or view field.
    target.statebar = Utils.findRequiredViewAsType(source, R.id.statebar, "field 'statebar'", StatusBarHolderView.class);
    view = Utils.findRequiredView(source, R.id.iv_left_button, "field 'ivLeftButton' and method 'onViewClicked'");
    target.ivLeftButton = Utils.castView(view, R.id.iv_left_button, "field 'ivLeftButton'", ImageView.class);
    viewIvLeftButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    viewTvTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_email, "field 'tvEmail' and method 'onViewClicked'");
    target.tvEmail = Utils.castView(view, R.id.tv_email, "field 'tvEmail'", TextView.class);
    viewTvEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvEmailContent = Utils.findRequiredViewAsType(source, R.id.tv_email_content, "field 'tvEmailContent'", TextView.class);
    target.tvVerifyEmailTips = Utils.findRequiredViewAsType(source, R.id.tv_verify_email_tips, "field 'tvVerifyEmailTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_send_verify_email, "field 'tvSendVerifyEmail' and method 'onViewClicked'");
    target.tvSendVerifyEmail = Utils.castView(view, R.id.tv_send_verify_email, "field 'tvSendVerifyEmail'", TextView.class);
    viewTvSendVerifyEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvThirdPlatfrom = Utils.findRequiredViewAsType(source, R.id.rv_third_platfrom, "field 'rvThirdPlatfrom'", RecyclerView.class);
    // Only the method is named in the error message, because no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onViewClicked'");
    viewBtnLogout = view;
    // The listener captures target, which keeps the activity reachable until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_account, "method 'onViewClicked'");
    viewTvDeleteAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.target;
    // Throws on a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the eight injected activity fields are cleared here. Views held just for their
    // listeners are handled below.
    target.statebar = null;
    target.ivLeftButton = null;
    target.tvTitle = null;
    target.tvEmail = null;
    target.tvEmailContent = null;
    target.tvVerifyEmailTips = null;
    target.tvSendVerifyEmail = null;
    target.rvThirdPlatfrom = null;

    viewIvLeftButton.setOnClickListener(null);
    viewIvLeftButton = null;
    viewTvTitle.setOnClickListener(null);
    viewTvTitle = null;
    viewTvEmail.setOnClickListener(null);
    viewTvEmail = null;
    viewTvSendVerifyEmail.setOnClickListener(null);
    viewTvSendVerifyEmail = null;
    // The activity never stored these two views, so clearing these fields drops the last
    // references this class holds to them.
    viewBtnLogout.setOnClickListener(null);
    viewBtnLogout = null;
    viewTvDeleteAccount.setOnClickListener(null);
    viewTvDeleteAccount = null;
  }
}
