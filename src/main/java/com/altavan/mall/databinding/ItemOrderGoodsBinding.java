/*
 * Declares the views of one ordered-goods row together with a bindable OrderInfo. The views are
 * the title, spec, price, count and subtotal texts, a FrameLayout image container and a
 * SimpleDraweeView goods image. A subclass supplies the views through the constructor and
 * implements setOrderInfo, and getOrderInfo hands back the value that setter stored.
 */
package com.altavan.mall.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.altavan.mall.model.rep.OrderInfo;

public abstract class ItemOrderGoodsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView specText;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatTextView subtotalText;

  @NonNull
  public final SimpleDraweeView goodsImage;

  /**
   * Null until setOrderInfo runs, and held here so code typed against this class can read it back
   * through getOrderInfo.
   */
  @Bindable
  public OrderInfo mOrderInfo;

  public ItemOrderGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, AppCompatTextView specText, FrameLayout imageContainer,
      AppCompatTextView priceText, AppCompatTextView countText, AppCompatTextView subtotalText,
      SimpleDraweeView goodsImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.specText = specText;
    this.imageContainer = imageContainer;
    this.priceText = priceText;
    this.countText = countText;
    this.subtotalText = subtotalText;
    this.goodsImage = goodsImage;
  }

  public abstract void setOrderInfo(@Nullable OrderInfo orderInfo);

  @Nullable
  public OrderInfo getOrderInfo() {
    return mOrderInfo;
  }
}
