/*
 * Holds direct references to the order detail screen's views and its two binding variables, a
 * click handler and an order view model. The constructor receives every view already resolved and
 * stores each one in a final field, so callers reach views without lookups. The included goods row
 * is held as its own binding rather than as a view. The setters are abstract, so a subclass does
 * the storing and rebinding, while the getters return the last stored variable, which is null
 * until a setter runs.
 */
package com.altavan.mall.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.altavan.commlib.widget.alpha.AlphaTextView;
import com.altavan.mall.ui.OrderDetailActivity;
import com.altavan.mall.viewmodel.OrderViewModel;

/**
 * Abstract, so instances exist only through a subclass that supplies the setter and rebinding
 * logic.
 */
public abstract class ActivityOrderDetailBinding extends ViewDataBinding {
  @NonNull
  public final View addressLine;

  @NonNull
  public final AppCompatTextView addressDetailText;

  @NonNull
  public final RelativeLayout barLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final AlphaImageButton backButton;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final AlphaTextView copySnButton;

  /**
   * Typed as a binding, not a view, so the included goods layout keeps its own variables and its
   * own pending-binding state.
   */
  @NonNull
  public final ItemOrderGoodsBinding goodsItem;

  @NonNull
  public final AppCompatImageView addressIcon;

  @NonNull
  public final AlphaTextView logisticsButton;

  @NonNull
  public final AppCompatTextView freightText;

  @NonNull
  public final AppCompatTextView freightTitle;

  @NonNull
  public final View orderInfoBottomLine;

  @NonNull
  public final View orderInfoLine;

  @NonNull
  public final AppCompatTextView orderInfoTitle;

  @NonNull
  public final AppCompatTextView orderSnText;

  @NonNull
  public final AppCompatTextView productPriceText;

  @NonNull
  public final AppCompatTextView payAmountText;

  @NonNull
  public final View orderPriceLine;

  @NonNull
  public final AppCompatTextView orderPriceTitle;

  @NonNull
  public final AppCompatTextView orderStatusText;

  @NonNull
  public final AppCompatTextView orderTimeText;

  @NonNull
  public final SimpleDraweeView statusImage;

  @NonNull
  public final AlphaTextView receiptButton;

  @NonNull
  public final View topBg;

  @NonNull
  public final AlphaTextView confirmButton;

  @NonNull
  public final AppCompatTextView receiverNameText;

  @NonNull
  public final AppCompatTextView receiverPhoneText;

  /**
   * Public and mutable so the subclass setter can assign it; null until setClickHandler runs.
   */
  @Bindable
  public OrderDetailActivity.ClickHandler mClickHandler;

  /**
   * Assigned by the subclass in setViewModel and read back unchanged by getViewModel; null until
   * set.
   */
  @Bindable
  public OrderViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable sources this binding can track.
   * Every other argument must already be the matching view from the inflated layout, because the
   * fields are final and are never reassigned.
   */
  public ActivityOrderDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View addressLine, AppCompatTextView addressDetailText, RelativeLayout barLayout,
      LinearLayout bottomLayout, AlphaImageButton backButton, ConstraintLayout headerLayout,
      AlphaTextView copySnButton, ItemOrderGoodsBinding goodsItem, AppCompatImageView addressIcon,
      AlphaTextView logisticsButton, AppCompatTextView freightText,
      AppCompatTextView freightTitle, View orderInfoBottomLine, View orderInfoLine,
      AppCompatTextView orderInfoTitle, AppCompatTextView orderSnText,
      AppCompatTextView productPriceText, AppCompatTextView payAmountText, View orderPriceLine,
      AppCompatTextView orderPriceTitle, AppCompatTextView orderStatusText,
      AppCompatTextView orderTimeText, SimpleDraweeView statusImage, AlphaTextView receiptButton,
      View topBg, AlphaTextView confirmButton, AppCompatTextView receiverNameText,
      AppCompatTextView receiverPhoneText) {
    // Java requires the base constructor to run before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.addressLine = addressLine;
    this.addressDetailText = addressDetailText;
    this.barLayout = barLayout;
    this.bottomLayout = bottomLayout;
    this.backButton = backButton;
    this.headerLayout = headerLayout;
    this.copySnButton = copySnButton;
    this.goodsItem = goodsItem;
    this.addressIcon = addressIcon;
    this.logisticsButton = logisticsButton;
    this.freightText = freightText;
    this.freightTitle = freightTitle;
    this.orderInfoBottomLine = orderInfoBottomLine;
    this.orderInfoLine = orderInfoLine;
    this.orderInfoTitle = orderInfoTitle;
    this.orderSnText = orderSnText;
    this.productPriceText = productPriceText;
    this.payAmountText = payAmountText;
    this.orderPriceLine = orderPriceLine;
    this.orderPriceTitle = orderPriceTitle;
    this.orderStatusText = orderStatusText;
    this.orderTimeText = orderTimeText;
    this.statusImage = statusImage;
    this.receiptButton = receiptButton;
    this.topBg = topBg;
    this.confirmButton = confirmButton;
    this.receiverNameText = receiverNameText;
    this.receiverPhoneText = receiverPhoneText;
  }

  /**
   * Abstract so the concrete binding decides which dirty bit to set and whether to request a
   * rebind.
   */
  public abstract void setClickHandler(@Nullable OrderDetailActivity.ClickHandler clickHandler);

  public abstract void setViewModel(@Nullable OrderViewModel viewModel);

  /**
   * Returns the field directly, with no rebind and no copy.
   */
  @Nullable
  public OrderDetailActivity.ClickHandler getClickHandler() {
    return mClickHandler;
  }

  @Nullable
  public OrderViewModel getViewModel() {
    return mViewModel;
  }
}
