/*
 * Binds SelectLiveWifiActivity's network list to its rvWifiList field and sends clicks on the
 * back, refresh and local-hotspot views to its onViewClicked method, which picks the action by
 * view id. Those three views get no activity field, so they are held here only so unbind can
 * remove their listeners. unbind clears rvWifiList first, then the listeners, and throws if it is
 * called a second time.
 */
package com.altavan.sportdv.ui.live;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectLiveWifiActivity_ViewBinding implements Unbinder {
  public SelectLiveWifiActivity target;

  public View viewTvBack;

  public View viewIvRefresh;

  public View viewTvLocalHotspot;

  @UiThread
  public SelectLiveWifiActivity_ViewBinding(final SelectLiveWifiActivity target, View source) {
    this.target = target;

    View view;
    // A missing rv_wifi_list or a view of another type throws here, at bind time.
    target.rvWifiList = Utils.findRequiredViewAsType(source, R.id.rv_wifi_list, "field 'rvWifiList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    viewTvBack = view;
    // The debounced listener drops a second tap that arrives before its reset runs, so a quick
    // double tap on refresh starts one scan.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_refresh, "method 'onViewClicked'");
    viewIvRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The id is spelled with a capital H, tv_local_Hotspot, and must match both the layout and the
    // id checked in onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_local_Hotspot, "method 'onViewClicked'");
    viewTvLocalHotspot = view;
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
    SelectLiveWifiActivity target = this.target;
    // A second unbind call lands here, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWifiList = null;

    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewIvRefresh.setOnClickListener(null);
    viewIvRefresh = null;
    viewTvLocalHotspot.setOnClickListener(null);
    viewTvLocalHotspot = null;
  }
}
