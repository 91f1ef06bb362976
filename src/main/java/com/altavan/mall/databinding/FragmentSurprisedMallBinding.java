/*
 * Declares the views and bindable variables of the mall screen: account texts, a progress bar,
 * picked and liked goods lists with their titles and Groups, refresh and scroll layouts, a title
 * bar and several clickable Alpha views. A subclass supplies every view through the constructor.
 * It also implements the abstract setters, which are the only way the three variables (a
 * SurprisedViewModel, a UserAccountViewModel and a SurprisedFragment.ClickActions handler) are
 * written. The getters return the stored fields, so code holding this type can read the variables
 * back without knowing the subclass.
 */
package com.altavan.mall.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altavan.commlib.widget.StatusBarHolderView;
import com.altavan.commlib.widget.alpha.AlphaFrameLayout;
import com.altavan.commlib.widget.alpha.AlphaLinearLayout;
import com.altavan.commlib.widget.alpha.AlphaTextView;
import com.altavan.mall.ui.fragment.SurprisedFragment;
import com.altavan.mall.viewmodel.SurprisedViewModel;
import com.altavan.mall.viewmodel.UserAccountViewModel;

public abstract class FragmentSurprisedMallBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * FragmentSurprisedMallBindingImpl sets its maximum from the account's allExp and its progress
   * from nexExp.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * Filled with the mall_text_64 string formatted with the account level.
   */
  @NonNull
  public final TextView levelText;

  @NonNull
  public final TextView integralText;

  @NonNull
  public final AlphaLinearLayout integralLayout;

  /**
   * Shows the account's akb value as a plain number.
   */
  @NonNull
  public final TextView akbText;

  /**
   * Clicking it calls onCoinDetailClick on the click handler when one is set.
   */
  @NonNull
  public final AlphaLinearLayout taskLayout;

  /**
   * A ConstraintLayout Group, so changing its visibility applies to every view it references.
   */
  @NonNull
  public final Group likeGoodsGroup;

  @NonNull
  public final RecyclerView likeGoodsList;

  @NonNull
  public final TextView likeGoodsTitle;

  @NonNull
  public final View divider;

  @NonNull
  public final Group pickedGoodsGroup;

  @NonNull
  public final RecyclerView pickedGoodsList;

  @NonNull
  public final TextView pickedGoodsTitle;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final NestedScrollView scrollLayout;

  /**
   * Clicking it calls onSignInClick on the click handler when one is set.
   */
  @NonNull
  public final AlphaFrameLayout surprisedButton;

  /**
   * Shows the account's sign text, or the mall_text_62 string when the account has none.
   */
  @NonNull
  public final AlphaTextView signTextView;

  @NonNull
  public final StatusBarHolderView statusBar;

  @NonNull
  public final AlphaTextView strategyText;

  /**
   * Shows mall_text_61 formatted with the account's nexExp value.
   */
  @NonNull
  public final AlphaTextView nextExpText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AlphaTextView surprisedTaskText;

  /**
   * Clicking it calls onTaskClick on the click handler when one is set.
   */
  @NonNull
  public final AlphaFrameLayout bottomLayout;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final TextView titleText;

  @Bindable
  public SurprisedViewModel mSurprisedViewModel;

  /**
   * Source of the account-info LiveData that drives the progress bar and the level, akb, sign and
   * next-exp texts.
   */
  @Bindable
  public UserAccountViewModel mUserAccountViewModel;

  /**
   * Read when a click happens rather than when views bind, so replacing it affects the next click;
   * while it is null, the four click listeners do nothing.
   */
  @Bindable
  public SurprisedFragment.ClickActions mClickHandler;

  public FragmentSurprisedMallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout contentLayout, ProgressBar progressBar, TextView levelText,
      TextView integralText, AlphaLinearLayout integralLayout, TextView akbText,
      AlphaLinearLayout taskLayout, Group likeGoodsGroup, RecyclerView likeGoodsList,
      TextView likeGoodsTitle, View divider, Group pickedGoodsGroup, RecyclerView pickedGoodsList,
      TextView pickedGoodsTitle, SwipeRefreshLayout refreshLayout, NestedScrollView scrollLayout,
      AlphaFrameLayout surprisedButton, AlphaTextView signTextView, StatusBarHolderView statusBar,
      AlphaTextView strategyText, AlphaTextView nextExpText, ConstraintLayout rootLayout,
      AlphaTextView surprisedTaskText, AlphaFrameLayout bottomLayout, LinearLayout titleBar,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.levelText = levelText;
    this.integralText = integralText;
    this.integralLayout = integralLayout;
    this.akbText = akbText;
    this.taskLayout = taskLayout;
    this.likeGoodsGroup = likeGoodsGroup;
    this.likeGoodsList = likeGoodsList;
    this.likeGoodsTitle = likeGoodsTitle;
    this.divider = divider;
    this.pickedGoodsGroup = pickedGoodsGroup;
    this.pickedGoodsList = pickedGoodsList;
    this.pickedGoodsTitle = pickedGoodsTitle;
    this.refreshLayout = refreshLayout;
    this.scrollLayout = scrollLayout;
    this.surprisedButton = surprisedButton;
    this.signTextView = signTextView;
    this.statusBar = statusBar;
    this.strategyText = strategyText;
    this.nextExpText = nextExpText;
    this.rootLayout = rootLayout;
    this.surprisedTaskText = surprisedTaskText;
    this.bottomLayout = bottomLayout;
    this.titleBar = titleBar;
    this.titleText = titleText;
  }

  public abstract void setSurprisedViewModel(@Nullable SurprisedViewModel surprisedViewModel);

  /**
   * In FragmentSurprisedMallBindingImpl, this also watches the model for changes and schedules a
   * rebind.
   */
  public abstract void setUserAccountViewModel(@Nullable UserAccountViewModel userAccountViewModel);

  /**
   * In FragmentSurprisedMallBindingImpl, this sets a dirty bit that no view reads, because the
   * handler is looked up only when a click happens.
   */
  public abstract void setClickHandler(@Nullable SurprisedFragment.ClickActions clickHandler);

  @Nullable
  public SurprisedViewModel getSurprisedViewModel() {
    // Returns the last value stored by the setter, or null if the setter has not run.
    return mSurprisedViewModel;
  }

  @Nullable
  public UserAccountViewModel getUserAccountViewModel() {
    return mUserAccountViewModel;
  }

  @Nullable
  public SurprisedFragment.ClickActions getClickHandler() {
    return mClickHandler;
  }
}
