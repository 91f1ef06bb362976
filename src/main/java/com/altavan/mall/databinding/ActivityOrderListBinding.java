/*
 * Holds the order list screen's title bar, back button, swipe-to-refresh container and swipeable
 * recycler list as final fields assigned once by the constructor. It declares no bindable
 * variables, so it only spares callers from looking up views.
 */
package com.altavan.mall.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public abstract class ActivityOrderListBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout barLayout;

  @NonNull
  public final AlphaImageButton backButton;

  @NonNull
  public final SwipeRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * The caller must resolve the view arguments in this order; the local field count is passed
   * straight to the base class.
   */
  public ActivityOrderListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout barLayout, AlphaImageButton backButton, SwipeRecyclerView recyclerView,
      SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barLayout = barLayout;
    this.backButton = backButton;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }
}
