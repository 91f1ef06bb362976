/*
 * Wires LiveParamsActivity's layout to its fields and its single click handler. The constructor
 * looks up each id in the source view, casts it into the matching activity field, and routes the
 * clicks of six views to onViewClicked, which tells them apart by view id. It keeps its own
 * reference to every clickable view so that unbind can detach the listeners, then unbind clears
 * the activity fields and the target. The constructor runs on the UI thread after the layout
 * exists, and unbind may be called only once.
 */
package com.altavan.sportdv.ui.live;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.altavan.sportdv.R;
import com.altavan.sportdv.widgets.LiveParamsLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LiveParamsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null value marks the bindings as already
   * released.
   */
  public LiveParamsActivity target;

  /**
   * Each view field holds a clickable view only so unbind can remove its listener; for tv_back,
   * cl_wifi and cl_platform this is the sole reference, as the activity gets no field for them.
   */
  public View viewTvTitle;

  public View viewLpPrivacy;

  public View viewFlStartPublish;

  public View viewTvBack;

  public View viewClWifi;

  public View viewClPlatform;

  @UiThread
  public LiveParamsActivity_ViewBinding(final LiveParamsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, quoting the field and method in the description string, when the id
    // is missing, and castView throws when the view is not a TextView, so a layout mismatch fails
    // at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    viewTvTitle = view;
    // DebouncingOnClickListener ignores further clicks until a posted reset runs on the main
    // thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSsid = Utils.findRequiredViewAsType(source, R.id.tv_ssid, "field 'tvSsid'", TextView.class);
    target.ivPlatformAvatar = Utils.findRequiredViewAsType(source, R.id.iv_platform_avatar, "field 'ivPlatformAvatar'", ImageView.class);
    target.tvPlatformUsername = Utils.findRequiredViewAsType(source, R.id.tv_platform_username, "field 'tvPlatformUsername'", TextView.class);
    target.etPublishDesc = Utils.findRequiredViewAsType(source, R.id.et_publish_desc, "field 'etPublishDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lp_privacy, "field 'lpPrivacy' and method 'onViewClicked'");
    target.lpPrivacy = Utils.castView(view, R.id.lp_privacy, "field 'lpPrivacy'", LiveParamsLayout.class);
    viewLpPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvStartPublish = Utils.findRequiredViewAsType(source, R.id.tv_start_publish, "field 'tvStartPublish'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_start_publish, "field 'flStartPublish' and method 'onViewClicked'");
    target.flStartPublish = Utils.castView(view, R.id.fl_start_publish, "field 'flStartPublish'", FrameLayout.class);
    viewFlStartPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_back, cl_wifi and cl_platform are bound for clicks only, with no cast, since the activity
    // keeps no field for them.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    viewTvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_wifi, "method 'onViewClicked'");
    viewClWifi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_platform, "method 'onViewClicked'");
    viewClPlatform = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveParamsActivity target = this.target;
    // A second unbind call lands here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree once the views are no
    // longer in use.
    target.tvTitle = null;
    target.tvSsid = null;
    target.ivPlatformAvatar = null;
    target.tvPlatformUsername = null;
    target.etPublishDesc = null;
    target.lpPrivacy = null;
    target.tvStartPublish = null;
    target.flStartPublish = null;

    // Listeners are removed before the stored references are dropped, since these fields are the
    // only handle left to the clickable views.
    viewTvTitle.setOnClickListener(null);
    viewTvTitle = null;
    viewLpPrivacy.setOnClickListener(null);
    viewLpPrivacy = null;
    viewFlStartPublish.setOnClickListener(null);
    viewFlStartPublish = null;
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewClWifi.setOnClickListener(null);
    viewClWifi = null;
    viewClPlatform.setOnClickListener(null);
    viewClPlatform = null;
  }
}
