/*
 * Declares the reward-detail layout's four views and the bindable SignChildBean item, which an
 * implementation uses to fill the picture and count text. The view references are fixed at
 * construction, while the item can be replaced at any time.
 */
package com.altavan.mall.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.altavan.mall.model.SignChildBean;

public abstract class ActivityRewardDetailBinding extends ViewDataBinding {

    @NonNull
    public final AlphaImageButton backButton;
    @NonNull
    public final RecyclerView rewardList;
    @NonNull
    public final SimpleDraweeView picView;
    @NonNull
    public final TextView countText;

    @Bindable
    public SignChildBean mItem;

    public ActivityRewardDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AlphaImageButton backButton, RecyclerView rewardList, SimpleDraweeView picView,
            TextView countText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.rewardList = rewardList;
        this.picView = picView;
        this.countText = countText;
    }

    /**
     * Implementations store the item in mItem; getItem returns whatever was stored last, or null
     * before any call.
     */
    public abstract void setItem(@Nullable SignChildBean Item);

  @Nullable
  public SignChildBean getItem() {
    return mItem;
  }
}
