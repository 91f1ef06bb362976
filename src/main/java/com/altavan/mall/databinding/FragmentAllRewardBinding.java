/*
 * Holds the reward list and its surrounding SwipeRefreshLayout for the all-rewards fragment; it
 * declares no bindable variables, so views are only exposed to the code that uses them.
 */
package com.altavan.mall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class FragmentAllRewardBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView rewardList;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * The subclass supplies both views from the inflated layout along with its observed-field
     * count.
     */
    public FragmentAllRewardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView rewardList
        , SwipeRefreshLayout refreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rewardList = rewardList;
        this.refreshLayout = refreshLayout;
    }
}
