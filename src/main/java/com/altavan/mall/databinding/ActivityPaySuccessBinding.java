/*
 * Holds the payment success screen's views and three binding variables: a view model, a click
 * handler and a payment result. The constructor stores each resolved view in a final field. These
 * cover the title bar, the amount, order number, time and pay type texts, the success, recommend
 * and empty groups, and two recycler lists. The variable setters are abstract, so a subclass
 * decides how each assignment triggers a rebind; the getters return the stored fields, which are
 * null until set.
 */
package com.altavan.mall.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.altavan.commlib.widget.alpha.AlphaTextView;
import com.altavan.mall.model.PayResult;
import com.altavan.mall.ui.PaySuccessActivity;
import com.altavan.mall.viewmodel.PaySuccessViewModel;

public abstract class ActivityPaySuccessBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final AlphaTextView rightButton;

  @NonNull
  public final AlphaImageButton backButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView statusIcon;

  /**
   * A ConstraintLayout Group shows or hides all of its referenced views together.
   */
  @NonNull
  public final Group successGroup;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final Group recommendGroup;

  @NonNull
  public final RecyclerView recommendList;

  @NonNull
  public final TextView orderSnText;

  @NonNull
  public final AlphaTextView payTypeButton;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final AppCompatImageView shareIcon;

  @NonNull
  public final AppCompatTextView actionText;

  @NonNull
  public final Group emptyGroup;

  @NonNull
  public final RecyclerView goodsList;

  @NonNull
  public final TextView hintText;

  /**
   * Assigned only through a subclass's setViewModel and read back by getViewModel.
   */
  @Bindable
  public PaySuccessViewModel mViewModel;

  @Bindable
  public PaySuccessActivity.ClickHandler mClickHandler;

  /**
   * Read back unchanged by getPayResult; null until setPayResult runs.
   */
  @Bindable
  public PayResult mPayResult;

  /**
   * The argument order must match the field list exactly. Swapping two views of the same type,
   * such as two TextViews, would compile but bind the wrong view.
   */
  public ActivityPaySuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, AlphaTextView rightButton, AlphaImageButton backButton,
      ConstraintLayout contentLayout, AppCompatImageView statusIcon, Group successGroup,
      TextView amountText, ConstraintLayout bottomLayout, Group recommendGroup,
      RecyclerView recommendList, TextView orderSnText, AlphaTextView payTypeButton,
      TextView timeText, AppCompatImageView shareIcon, AppCompatTextView actionText, Group emptyGroup,
      RecyclerView goodsList, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.rightButton = rightButton;
    this.backButton = backButton;
    this.contentLayout = contentLayout;
    this.statusIcon = statusIcon;
    this.successGroup = successGroup;
    this.amountText = amountText;
    this.bottomLayout = bottomLayout;
    this.recommendGroup = recommendGroup;
    this.recommendList = recommendList;
    this.orderSnText = orderSnText;
    this.payTypeButton = payTypeButton;
    this.timeText = timeText;
    this.shareIcon = shareIcon;
    this.actionText = actionText;
    this.emptyGroup = emptyGroup;
    this.goodsList = goodsList;
    this.hintText = hintText;
  }

  public abstract void setViewModel(@Nullable PaySuccessViewModel viewModel);

  public abstract void setClickHandler(@Nullable PaySuccessActivity.ClickHandler clickHandler);

  /**
   * Abstract like the other setters, so storing the result and rebinding are left to a subclass.
   */
  public abstract void setPayResult(@Nullable PayResult payResult);

  @Nullable
  public PaySuccessViewModel getViewModel() {
    return mViewModel;
  }

  @Nullable
  public PaySuccessActivity.ClickHandler getClickHandler() {
    return mClickHandler;
  }

  /**
   * Returns the stored result as is, with no copy.
   */
  @Nullable
  public PayResult getPayResult() {
    return mPayResult;
  }
}
