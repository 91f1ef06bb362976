/*
 * Declares the sign-in screen's eleven views and two bindable variables, a SurprisedViewModel and
 * a SignClickHandler, for an implementation class to bind. The view references are final and fixed
 * at construction. Both variables are stored by abstract setters and read back through plain
 * getters, which return null until set.
 */
package com.altavan.mall.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.altavan.mall.ui.SignInActivity;
import com.altavan.mall.viewmodel.SurprisedViewModel;

public abstract class ActivitySginInBinding extends ViewDataBinding {

    @NonNull
    public final AlphaImageButton ruleButton;
    @NonNull
    public final AlphaImageButton infoButton;
    @NonNull
    public final TextView integralTextView;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final AlphaImageButton allRewardsButton;
    @NonNull
    public final RecyclerView rewardList;
    @NonNull
    public final SimpleDraweeView posterView;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final TextView dayTextView;
    @NonNull
    public final TextView allRewardsText;

    @Bindable
    public SurprisedViewModel mViewModel;
    @Bindable
    public SignInActivity.SignClickHandler mClickHandler;

    /**
     * _localFieldCount is passed to ViewDataBinding, which sizes its listener table for that many
     * observed fields; each view argument is stored unchanged.
     */
    public ActivitySginInBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AlphaImageButton ruleButton, AlphaImageButton infoButton, TextView integralTextView,
            LinearLayout headerLayout, View divider, AlphaImageButton allRewardsButton,
            RecyclerView rewardList, SimpleDraweeView posterView,
            ConstraintLayout contentLayout, TextView dayTextView, TextView allRewardsText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ruleButton = ruleButton;
        this.infoButton = infoButton;
        this.integralTextView = integralTextView;
        this.headerLayout = headerLayout;
        this.divider = divider;
        this.allRewardsButton = allRewardsButton;
        this.rewardList = rewardList;
        this.posterView = posterView;
        this.contentLayout = contentLayout;
        this.dayTextView = dayTextView;
        this.allRewardsText = allRewardsText;
    }

    /**
     * getViewModel only returns mViewModel, so an implementation must store its argument there for
     * the getter to see it.
     */
    public abstract void setViewModel(@Nullable SurprisedViewModel ViewModel);

    /**
     * In the same way, getClickHandler only sees what the implementation stores in mClickHandler.
     */
    public abstract void setClickHandler(@Nullable SignInActivity.SignClickHandler ClickHandler);

  @Nullable
  public SurprisedViewModel getViewModel() {
    return mViewModel;
  }

  @Nullable
  public SignInActivity.SignClickHandler getClickHandler() {
    return mClickHandler;
  }
}
