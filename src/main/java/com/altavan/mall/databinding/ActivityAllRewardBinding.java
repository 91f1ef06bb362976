/*
 * Abstract binding holding final references to a back button, a tab layout and a ViewPager2. The
 * generated subclass locates these views in the inflated tree and passes them in. It declares no
 * bindable variables.
 */
package com.altavan.mall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.altavan.commlib.widget.alpha.AlphaImageButton;

public abstract class ActivityAllRewardBinding extends ViewDataBinding {
  @NonNull
 public final AlphaImageButton btnBack;

  @NonNull
 public final TabLayout tabLayout;

  @NonNull
 public final ViewPager2 viewpager;

 /**
  * The subclass passes 0 for _localFieldCount because it observes no fields. The view arguments
  * arrive already cast from the mapped bindings array.
  */
 public ActivityAllRewardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AlphaImageButton btnBack, TabLayout tabLayout, ViewPager2 viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.tabLayout = tabLayout;
    this.viewpager = viewpager;
  }
}
