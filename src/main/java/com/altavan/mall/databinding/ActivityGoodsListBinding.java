/*
 * Abstract binding holding final references to a top bar layout, a back button, a swipe recycler
 * view and its SwipeRefreshLayout container. It declares no bindable variables, and the generated
 * subclass supplies the views.
 */
package com.altavan.mall.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public abstract class ActivityGoodsListBinding extends ViewDataBinding {
  @NonNull
 public final RelativeLayout barLayout;

  @NonNull
 public final AlphaImageButton btnBack;

  @NonNull
 public final SwipeRecyclerView recyclerView;

  @NonNull
 public final SwipeRefreshLayout swipeRefresh;

 /**
  * Parameter order must match the order of the casts the subclass makes from its bindings array,
  * where the back button comes from slot 1 and the bar from slot 2.
  */
 public ActivityGoodsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout barLayout, AlphaImageButton btnBack, SwipeRecyclerView recyclerView,
      SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barLayout = barLayout;
    this.btnBack = btnBack;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }
}
