/*
 * Injects AboutActivity's views and wires seven of them, every bound view except the title, to
 * AboutActivity.onViewClicked through debouncing click listeners. The constructor expects the
 * inflated layout under source and fails fast on any missing id or wrong view type. Each clickable
 * view is held in its own field, so unbind can detach its listener after nulling the activity's
 * fields. unbind may run only once, and its target field doubles as the released flag.
 */
package com.altavan.sportdv.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind, so a null value means the bindings are
   * gone.
   */
  public AboutActivity target;

  public View viewIvLeftButton;

  public View viewIvAppIcon;

  public View viewTvVersionName;

  public View viewTvEvaluate;

  public View viewTvUserAgreement;

  public View viewTvPrivacyPolicy;

  public View viewTvCheckVersion;

  /**
   * Must be called on the UI thread because it reads the view tree and attaches listeners.
   */
  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the message names both the field and the
    // method. A layout mismatch therefore surfaces here, not as a later null.
    view = Utils.findRequiredView(source, R.id.iv_left_button, "field 'ivLeftButton' and method 'onViewClicked'");
    // castView throws if the view found is not an ImageView, which checks the field's declared
    // type at bind time.
    target.ivLeftButton = Utils.castView(view, R.id.iv_left_button, "field 'ivLeftButton'", ImageView.class);
    viewIvLeftButton = view;
    // The listener captures target, so it keeps the activity reachable until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title is only injected and never listened to, so it has no view field and needs no
    // listener removal.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_app_icon, "field 'ivAppIcon' and method 'onViewClicked'");
    target.ivAppIcon = Utils.castView(view, R.id.iv_app_icon, "field 'ivAppIcon'", ImageView.class);
    viewIvAppIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_version_name, "field 'tvVersionName' and method 'onViewClicked'");
    target.tvVersionName = Utils.castView(view, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
    viewTvVersionName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_evaluate, "field 'tvEvaluate' and method 'onViewClicked'");
    target.tvEvaluate = Utils.castView(view, R.id.tv_evaluate, "field 'tvEvaluate'", TextView.class);
    viewTvEvaluate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "field 'tvUserAgreement' and method 'onViewClicked'");
    target.tvUserAgreement = Utils.castView(view, R.id.tv_user_agreement, "field 'tvUserAgreement'", TextView.class);
    viewTvUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy' and method 'onViewClicked'");
    target.tvPrivacyPolicy = Utils.castView(view, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
    viewTvPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_version, "field 'tvCheckVersion' and method 'onViewClicked'");
    target.tvCheckVersion = Utils.castView(view, R.id.tv_check_version, "field 'tvCheckVersion'", TextView.class);
    viewTvCheckVersion = view;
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
    AboutActivity target = this.target;
    // Calling unbind twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are nulled through the local copy of target, because the field itself was
    // cleared just above.
    target.ivLeftButton = null;
    target.tvTitle = null;
    target.ivAppIcon = null;
    target.tvVersionName = null;
    target.tvEvaluate = null;
    target.tvUserAgreement = null;
    target.tvPrivacyPolicy = null;
    target.tvCheckVersion = null;

    // Removing each listener drops the reference to the activity that was held through target.
    viewIvLeftButton.setOnClickListener(null);
    viewIvLeftButton = null;
    viewIvAppIcon.setOnClickListener(null);
    viewIvAppIcon = null;
    viewTvVersionName.setOnClickListener(null);
    viewTvVersionName = null;
    viewTvEvaluate.setOnClickListener(null);
    viewTvEvaluate = null;
    viewTvUserAgreement.setOnClickListener(null);
    viewTvUserAgreement = null;
    viewTvPrivacyPolicy.setOnClickListener(null);
    viewTvPrivacyPolicy = null;
    viewTvCheckVersion.setOnClickListener(null);
    viewTvCheckVersion = null;
  }
}
