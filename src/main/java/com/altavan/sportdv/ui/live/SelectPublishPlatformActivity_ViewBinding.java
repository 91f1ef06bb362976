/*
 * Binds SelectPublishPlatformActivity's back view to its tvBack field and sends clicks on back and
 * on the three platform icons to its onViewClicked method, where the view id decides which screen
 * opens. The icons get no activity field and are held here only so unbind can detach their
 * listeners. unbind releases the field, then the listeners, and nulls the target first, so a
 * second call throws.
 */
package com.altavan.sportdv.ui.live;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectPublishPlatformActivity_ViewBinding implements Unbinder {
  public SelectPublishPlatformActivity target;

  public View viewTvBack;

  public View viewIvPlatformFacebook;

  public View viewIvPlatformYoutube;

  public View viewIvPlatformCustom;

  @UiThread
  public SelectPublishPlatformActivity_ViewBinding(final SelectPublishPlatformActivity target,
      View source) {
    this.target = target;

    View view;
    // tv_back is both a field and a click source, so it is looked up once and then cast; a missing
    // id or a view that is not a TextView throws at bind time.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    viewTvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Platform icons are looked up without a type check, since the activity keeps no field for
    // them and only their ids matter in onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_platform_facebook, "method 'onViewClicked'");
    viewIvPlatformFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_platform_youtube, "method 'onViewClicked'");
    viewIvPlatformYoutube = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_platform_custom, "method 'onViewClicked'");
    viewIvPlatformCustom = view;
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
    SelectPublishPlatformActivity target = this.target;
    // target is nulled before anything else, so this check rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;

    // Each listener is removed before its stored view is dropped, since this class holds the only
    // reference to the three icons.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewIvPlatformFacebook.setOnClickListener(null);
    viewIvPlatformFacebook = null;
    viewIvPlatformYoutube.setOnClickListener(null);
    viewIvPlatformYoutube = null;
    viewIvPlatformCustom.setOnClickListener(null);
    viewIvPlatformCustom = null;
  }
}
