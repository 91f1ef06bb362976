/*
 * Wires HtmlTextActivity's annotated fields to views in the inflated layout and routes clicks on
 * the back button and title to onViewClicked; unbind reverses all of it. The constructor must run
 * after the layout is set, because each required lookup throws if its id is missing. unbind may
 * run only once, and afterwards the target's view fields are null.
 */
package com.altavan.sportdv.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HtmlTextActivity_ViewBinding implements Unbinder {
  public HtmlTextActivity target;

  /**
   * Kept only so unbind can detach the listener set on this view.
   */
  public View ivLeftButtonView;

  public View tvTitleView;

  @UiThread
  public HtmlTextActivity_ViewBinding(final HtmlTextActivity target, View source) {
    this.target = target;

    View view;
    target.webiew = Utils.findRequiredViewAsType(source, R.id.webiew, "field 'webiew'", WebView.class);
    view = Utils.findRequiredView(source, R.id.iv_left_button, "field 'ivLeftButton' and method 'onViewClicked'");
    target.ivLeftButton = Utils.castView(view, R.id.iv_left_button, "field 'ivLeftButton'", ImageView.class);
    ivLeftButtonView = view;
    // Clicks are debounced, so a click arriving before the previous one has been released is
    // dropped instead of reaching onViewClicked again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clTitleBar = Utils.findRequiredViewAsType(source, R.id.cl_title_bar, "field 'clTitleBar'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HtmlTextActivity target = this.target;
    // A second unbind fails fast with IllegalStateException instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webiew = null;
    target.ivLeftButton = null;
    target.tvTitle = null;
    target.clTitleBar = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // listener classes.
    ivLeftButtonView.setOnClickListener(null);
    ivLeftButtonView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
  }
}
