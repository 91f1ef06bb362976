/*
 * Binds the title, SSID and URL views of CustomPublishInfoActivity and routes clicks on the start,
 * back and Wi‑Fi views to its onViewClicked. The clickable views are also kept in this binding, so
 * unbind can remove their listeners and drop every reference.
 */
package com.altavan.sportdv.ui.live;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomPublishInfoActivity_ViewBinding implements Unbinder {
  public CustomPublishInfoActivity target;

  public View flStartPublishView;

  public View tvBackView;

  public View clWifiView;

  @UiThread
  public CustomPublishInfoActivity_ViewBinding(CustomPublishInfoActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSsid = Utils.findRequiredViewAsType(source, R.id.tv_ssid, "field 'tvSsid'", TextView.class);
    target.etStreamUrl = Utils.findRequiredViewAsType(source, R.id.et_stream_url, "field 'etStreamUrl'", EditText.class);
    View view;
    // The description names both the field and the click method, so an error for a missing view
    // reports both uses. The same view is then cast to FrameLayout for the field.
    view = Utils.findRequiredView(source, R.id.fl_start_publish, "field 'flStartPublish' and method 'onViewClicked'");
    target.flStartPublish = Utils.castView(view, R.id.fl_start_publish, "field 'flStartPublish'", FrameLayout.class);
    flStartPublishView = view;
    // DebouncingOnClickListener ignores further clicks until the current click has been handled on
    // the main thread, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // tv_back and cl_wifi are only clickable and have no activity fields, so this binding holds
    // the only references to them.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_wifi, "method 'onViewClicked'");
    clWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPublishInfoActivity target = this.target;
    // Calling unbind a second time throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSsid = null;
    target.etStreamUrl = null;
    target.flStartPublish = null;

    // Listeners are removed before the view fields are set to null, because these fields are the
    // binding's only handle to the views.
    flStartPublishView.setOnClickListener(null);
    flStartPublishView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    clWifiView.setOnClickListener(null);
    clWifiView = null;
  }
}
