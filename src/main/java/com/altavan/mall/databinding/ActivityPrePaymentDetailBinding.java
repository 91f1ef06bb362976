/*
 * Abstract data-binding holder for the pre-payment detail layout. Its constructor stores each view
 * it is given in a final field. The two bindable variables are written by a subclass through
 * setViewModel and setActions and read back through the getters. goodsItem is itself a binding of
 * another layout rather than a view.
 */
package com.altavan.mall.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.altavan.commlib.widget.alpha.AlphaConstraintLayout;
import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.altavan.commlib.widget.alpha.AlphaTextView;
import com.altavan.mall.ui.PrePaymentDetailActivity;
import com.altavan.mall.viewmodel.PrePaymentViewModel;
import com.altavan.mall.weight.OrderPaymentView;

/**
 * Holds the views of activity_pre_payment_detail and its two variables, the view model and the
 * actions.
 */
public abstract class ActivityPrePaymentDetailBinding extends ViewDataBinding {
  /**
   * The non-null fields are filled only by the constructor and, being final, never change
   * afterwards.
   */
  @NonNull
  public final AlphaConstraintLayout addressRow;

  @NonNull
  public final AppCompatTextView addressDetailText;

  @NonNull
  public final AppCompatTextView contactText;

  @NonNull
  public final AlphaImageButton editButton;

  @NonNull
  public final AlphaTextView submitButton;

  @NonNull
  public final TextView couponText;

  @NonNull
  public final ImageView enterImg;

  @NonNull
  public final TextView freightText;

  @NonNull
  public final TextView goodsFreightText;

  /**
   * A nested binding, not a view: its own fields reach the views inside this part of the layout.
   */
  @NonNull
  public final ItemPrePaymentGoodsBinding goodsItem;

  @NonNull
  public final View goodsLine;

  @NonNull
  public final TextView moneyText;

  @NonNull
  public final TextView goodsMoneyText;

  @NonNull
  public final OrderPaymentView paymentView;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AlphaTextView adviceText;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final View qrCodeLine;

  @NonNull
  public final TextView qrCodeText;

  @NonNull
  public final TextView policies;

  @NonNull
  public final TextView priceTitle;

  @NonNull
  public final View specLine;

  @NonNull
  public final View submitLine;

  @NonNull
  public final TextView title;

  @NonNull
  public final View topLine;

  @NonNull
  public final AppCompatTextView receiverText;

  @NonNull
  public final AppCompatTextView phoneText;

  /**
   * Null until the subclass stores a view model through setViewModel; getViewModel returns this
   * field as it stands.
   */
  @Bindable
  public PrePaymentViewModel mViewModel;

  /**
   * Same rule for the actions, set through setActions.
   */
  @Bindable
  public PrePaymentDetailActivity.PrePaymentActions mActions;

  /**
   * The argument order must match the bindings indices cast in ActivityPrePaymentDetailBindingImpl.
   */
  public ActivityPrePaymentDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AlphaConstraintLayout addressRow, AppCompatTextView addressDetailText,
      AppCompatTextView contactText, AlphaImageButton editButton, AlphaTextView submitButton,
      TextView couponText, ImageView enterImg, TextView freightText, TextView goodsFreightText,
      ItemPrePaymentGoodsBinding goodsItem, View goodsLine, TextView moneyText,
      TextView goodsMoneyText, OrderPaymentView paymentView, TextView hintText,
      ConstraintLayout contentLayout, AlphaTextView adviceText, TextView totalText,
      View qrCodeLine, TextView qrCodeText, TextView policies, TextView priceTitle, View specLine,
      View submitLine, TextView title, View topLine, AppCompatTextView receiverText,
      AppCompatTextView phoneText) {
    // The binding component, root view and local field count go to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field takes the argument in the same place. Many neighbours share a type, such as
    // moneyText and goodsMoneyText, so swapping two arguments of one type still compiles but wires
    // the wrong view.
    this.addressRow = addressRow;
    this.addressDetailText = addressDetailText;
    this.contactText = contactText;
    this.editButton = editButton;
    this.submitButton = submitButton;
    this.couponText = couponText;
    this.enterImg = enterImg;
    this.freightText = freightText;
    this.goodsFreightText = goodsFreightText;
    this.goodsItem = goodsItem;
    this.goodsLine = goodsLine;
    this.moneyText = moneyText;
    this.goodsMoneyText = goodsMoneyText;
    this.paymentView = paymentView;
    this.hintText = hintText;
    this.contentLayout = contentLayout;
    this.adviceText = adviceText;
    this.totalText = totalText;
    this.qrCodeLine = qrCodeLine;
    this.qrCodeText = qrCodeText;
    this.policies = policies;
    this.priceTitle = priceTitle;
    this.specLine = specLine;
    this.submitLine = submitLine;
    this.title = title;
    this.topLine = topLine;
    this.receiverText = receiverText;
    this.phoneText = phoneText;
  }

  /**
   * Both setters are left to the subclass; the getters below only read mViewModel and mActions, so
   * they reflect whatever the subclass stores.
   */
  public abstract void setViewModel(@Nullable PrePaymentViewModel viewModel);

  public abstract void setActions(@Nullable PrePaymentDetailActivity.PrePaymentActions actions);

  /**
   * Returns null before any view model is set.
   */
  @Nullable
  public PrePaymentViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Returns null before any actions are set.
   */
  @Nullable
  public PrePaymentDetailActivity.PrePaymentActions getActions() {
    return mActions;
  }
}
