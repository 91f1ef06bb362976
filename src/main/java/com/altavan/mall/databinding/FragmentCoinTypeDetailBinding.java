/*
 * Declares a FrameLayout content area and three AlphaTextView views named for all, in and out
 * types as final fields. A subclass that has found these views sets them once through the
 * constructor, and no bindable variables exist.
 */
package com.altavan.mall.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.altavan.commlib.widget.alpha.AlphaTextView;

public abstract class FragmentCoinTypeDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final AlphaTextView typeAllText;

  @NonNull
  public final AlphaTextView typeInText;

  @NonNull
  public final AlphaTextView typeOutText;

  public FragmentCoinTypeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentLayout, AlphaTextView typeAllText, AlphaTextView typeInText,
      AlphaTextView typeOutText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.typeAllText = typeAllText;
    this.typeInText = typeInText;
    this.typeOutText = typeOutText;
  }
}
