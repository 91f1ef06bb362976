/*
 * Binds the notification screen's views into the activity's fields and sends clicks on the back
 * button and on the title bar to its single onViewClicked. unbind reverses this, and it can run
 * only once. Every lookup is required, so the layout must already hold each id when the
 * constructor runs. The two clicked views are kept in fields only so their listeners can be
 * detached later.
 */
package com.altavan.sportdv.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotificationCenterActivity_ViewBinding implements Unbinder {
  public NotificationCenterActivity target;

  public View titleBarView;

  public View leftButtonView;

  @UiThread
  public NotificationCenterActivity_ViewBinding(final NotificationCenterActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string only feeds the error a required lookup raises when the id is missing
    // from the layout. The one view found here serves as both the activity's field and the click
    // target.
    view = Utils.findRequiredView(source, R.id.iv_left_button, "field 'ivLeftButton' and method 'onViewClicked'");
    target.ivLeftButton = Utils.castView(view, R.id.iv_left_button, "field 'ivLeftButton'", ImageView.class);
    leftButtonView = view;
    // The debouncing listener ignores clicks that arrive before the main thread has run again
    // after a handled click, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_title_bar, "field 'clTitleBar' and method 'onViewClicked'");
    target.clTitleBar = Utils.castView(view, R.id.cl_title_bar, "field 'clTitleBar'", ConstraintLayout.class);
    titleBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationCenterActivity target = this.target;
    // target is nulled before anything is cleared, so a second unbind throws here instead of
    // writing into an activity that is already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeftButton = null;
    target.tvTitle = null;
    target.clTitleBar = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    titleBarView.setOnClickListener(null);
    titleBarView = null;
  }
}
