/*
 * Binds the privacy description screen's views into a PrivacyDescActivity and routes taps on the
 * close button, the terms-of-use and privacy-agreement texts and the refresh button to one
 * handler, target.onViewClicked, which tells them apart by view id. The constructor runs on the UI
 * thread against the inflated view tree passed as source, and unbind undoes the work once. Each
 * clickable view is also kept in a field here, so unbind can detach its listener after the
 * activity's own fields are cleared.
 */
package com.altavan.sportdv.ui.privacy;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PrivacyDescActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first by unbind, so a null value marks the binding as already released.
   */
  public PrivacyDescActivity target;

  public View viewIvClose;

  public View viewTvTermsOfUse;

  public View viewTvPrivacyAgreement;

  public View viewBtnRefresh;

  @UiThread
  public PrivacyDescActivity_ViewBinding(final PrivacyDescActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so a renamed or removed view fails at
    // bind time rather than later as a null field.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    // The debouncing listener drops a repeated tap that arrives before it re-enables itself, so a
    // quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_terms_of_use, "field 'tvTermsOfUse' and method 'onViewClicked'");
    target.tvTermsOfUse = Utils.castView(view, R.id.tv_terms_of_use, "field 'tvTermsOfUse'", TextView.class);
    viewTvTermsOfUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_agreement, "field 'tvPrivacyAgreement' and method 'onViewClicked'");
    target.tvPrivacyAgreement = Utils.castView(view, R.id.tv_privacy_agreement, "field 'tvPrivacyAgreement'", TextView.class);
    viewTvPrivacyAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener, so no matching view field is kept for unbind.
    target.webiew = Utils.findRequiredViewAsType(source, R.id.webiew, "field 'webiew'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh' and method 'onViewClicked'");
    target.btnRefresh = Utils.castView(view, R.id.btn_refresh, "field 'btnRefresh'", TextView.class);
    viewBtnRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The group is looked up by group_error but stored in webiewError; the id and the field must
    // both stay in step with the layout.
    target.webiewError = Utils.findRequiredViewAsType(source, R.id.group_error, "field 'webiewError'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyDescActivity target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvTermsOfUse = null;
    target.tvPrivacyAgreement = null;
    target.webiew = null;
    target.btnRefresh = null;
    target.webiewError = null;

    // Each listener captures target, so removing it stops the view from keeping the released
    // activity reachable.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvTermsOfUse.setOnClickListener(null);
    viewTvTermsOfUse = null;
    viewTvPrivacyAgreement.setOnClickListener(null);
    viewTvPrivacyAgreement = null;
    viewBtnRefresh.setOnClickListener(null);
    viewBtnRefresh = null;
  }
}
