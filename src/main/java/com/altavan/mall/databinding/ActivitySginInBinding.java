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

/**
 * Holds the views of the sign-in layout, plus the view model and click handler they bind to. Each
 * view is supplied by the subclass from the layout lookup.
 */
public abstract class ActivitySginInBinding extends ViewDataBinding {

    @NonNull
    public final AlphaImageButton backButton;
    @NonNull
    public final AlphaImageButton helpButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final AlphaImageButton shareButton;
    @NonNull
    public final RecyclerView rewardList;
    @NonNull
    public final SimpleDraweeView headerImage;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final TextView ruleText;
    @NonNull
    public final TextView allRewardsText;

    @Bindable
    public SurprisedViewModel mViewModel;
    @Bindable
    public SignInActivity.SignClickHandler mClickHandler;

    /**
     * Views must be passed in the same order as the parameters, because each is stored straight
     * into its matching final field.
     */
    public ActivitySginInBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AlphaImageButton backButton, AlphaImageButton helpButton, TextView titleText,
            LinearLayout headerLayout, View divider, AlphaImageButton shareButton,
            RecyclerView rewardList, SimpleDraweeView headerImage,
            ConstraintLayout contentLayout, TextView ruleText, TextView allRewardsText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.helpButton = helpButton;
        this.titleText = titleText;
        this.headerLayout = headerLayout;
        this.divider = divider;
        this.shareButton = shareButton;
        this.rewardList = rewardList;
        this.headerImage = headerImage;
        this.contentLayout = contentLayout;
        this.ruleText = ruleText;
        this.allRewardsText = allRewardsText;
    }

    /**
     * The subclass stores the view model in mViewModel and schedules a rebind. A null view model
     * is accepted.
     */
    public abstract void setViewModel(@Nullable SurprisedViewModel ViewModel);

    /**
     * A null handler is accepted. It is stored in mClickHandler for the layout's click bindings.
     */
    public abstract void setClickHandler(@Nullable SignInActivity.SignClickHandler ClickHandler);
}
