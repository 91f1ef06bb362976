/*
 * Connects a SettingActivity to its inflated layout under ButterKnife's Unbinder contract. The
 * constructor finds each required view in source and stores the typed ones in the activity's
 * fields. It gives nine clickable views a debouncing listener that sends every click to the
 * activity's single onViewClicked, so that method must tell the views apart itself. The clickable
 * views are also kept in this object's own fields so unbind can detach their listeners. unbind may
 * run only once; afterwards the activity's view fields are null and this binding no longer holds
 * the activity.
 */
package com.altavan.sportdv.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.altavan.commlib.widget.StatusBarHolderView;
import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here marks the binding as already
   * released.
   */
  public SettingActivity target;

  /**
   * Each viewX field keeps a clickable view so unbind can clear its listener. For tvAbout,
   * tvCommonSetting and the four follow icons these fields are the only references kept, since the
   * activity gets no field for those views.
   */
  public View viewIvLeftButton;

  public View viewTvAccount;

  public View viewTvProfilePage;

  public View viewTvAbout;

  public View viewTvCommonSetting;

  public View viewIvFollowFacebook;

  public View viewIvFollowInstagram;

  public View viewIvFollowTwitter;

  public View viewIvFollowYoutube;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // A layout change therefore fails here, at bind time, rather than as a null later on.
    target.statebar = Utils.findRequiredViewAsType(source, R.id.statebar, "field 'statebar'", StatusBarHolderView.class);
    // One lookup serves both the field and the listener, and the description names both, so a
    // failure message says which binding needed the view.
    view = Utils.findRequiredView(source, R.id.iv_left_button, "field 'ivLeftButton' and method 'onViewClicked'");
    target.ivLeftButton = Utils.castView(view, R.id.iv_left_button, "field 'ivLeftButton'", ImageView.class);
    viewIvLeftButton = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs on the main
    // thread, so a fast double tap is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.clTitleBar = Utils.findRequiredViewAsType(source, R.id.cl_title_bar, "field 'clTitleBar'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_account, "field 'tvAccount' and method 'onViewClicked'");
    target.tvAccount = Utils.castView(view, R.id.tv_account, "field 'tvAccount'", TextView.class);
    viewTvAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_profile_page, "field 'tvProfilePage' and method 'onViewClicked'");
    target.tvProfilePage = Utils.castView(view, R.id.tv_profile_page, "field 'tvProfilePage'", TextView.class);
    viewTvProfilePage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    // Only the listener is bound here; the activity has no field for this view, so the description
    // names just the method.
    view = Utils.findRequiredView(source, R.id.tv_about, "method 'onViewClicked'");
    viewTvAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_common_setting, "method 'onViewClicked'");
    viewTvCommonSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_follow_facebook, "method 'onViewClicked'");
    viewIvFollowFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_follow_instagram, "method 'onViewClicked'");
    viewIvFollowInstagram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_follow_twitter, "method 'onViewClicked'");
    viewIvFollowTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_follow_youtube, "method 'onViewClicked'");
    viewIvFollowYoutube = view;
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
    SettingActivity target = this.target;
    // A second unbind fails here instead of passing silently, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind call hit the check above.
    this.target = null;

    target.statebar = null;
    target.ivLeftButton = null;
    target.tvTitle = null;
    target.clTitleBar = null;
    target.tvAccount = null;
    target.tvProfilePage = null;
    target.ivAvatar = null;

    // Each anonymous listener captured target, so removing the listeners keeps these views from
    // holding the activity if they outlive it.
    viewIvLeftButton.setOnClickListener(null);
    viewIvLeftButton = null;
    viewTvAccount.setOnClickListener(null);
    viewTvAccount = null;
    viewTvProfilePage.setOnClickListener(null);
    viewTvProfilePage = null;
    viewTvAbout.setOnClickListener(null);
    viewTvAbout = null;
    viewTvCommonSetting.setOnClickListener(null);
    viewTvCommonSetting = null;
    viewIvFollowFacebook.setOnClickListener(null);
    viewIvFollowFacebook = null;
    viewIvFollowInstagram.setOnClickListener(null);
    viewIvFollowInstagram = null;
    viewIvFollowTwitter.setOnClickListener(null);
    viewIvFollowTwitter = null;
    viewIvFollowYoutube.setOnClickListener(null);
    viewIvFollowYoutube = null;
  }
}
