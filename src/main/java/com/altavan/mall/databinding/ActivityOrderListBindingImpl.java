/*
 * Fills the order list binding from the inflated layout and performs its single binding, enabling
 * the back button. It has no variables or observed sources, so mDirtyFlags only ever carries the
 * full-refresh bit set by invalidateAll. executeBindings clears that bit, so the work runs once
 * per invalidation.
 */
package com.altavan.mall.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.altavan.mall.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import unnamed.ViewBindingAdapters;

public class ActivityOrderListBindingImpl extends ActivityOrderListBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts here. Slot 0 is the root, slot 1 the back button and slots
        // 2 to 4 are id-only views.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bar_layout, 2);
        sViewsWithIds.put(R.id.swipeRefresh, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
    }

    @NonNull
    public final LinearLayout mboundView0;
    /**
     * Starts with every bit set; invalidateAll in the constructor narrows it to 0x1.
     */
    public long mDirtyFlags = -1L;

    public ActivityOrderListBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                        @NonNull View root) {
        // mapBindings fills five slots that the other constructor casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public ActivityOrderListBindingImpl(DataBindingComponent bindingComponent,
                                        View root,
                                        Object[] bindings) {
        // The local field count is 0 because nothing is observed, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[2]
                , (AlphaImageButton) bindings[1]
                , (SwipeRecyclerView) bindings[4]
                , (SwipeRefreshLayout) bindings[3]
        );
        // Clears the binding tag that was used to find the view.
        this.backButton.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears under the lock, so a concurrent invalidateAll triggers another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The back button is enabled only on a full refresh, once per invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {

            ViewBindingAdapters.setEnabled(this.backButton, true);
        }
    }
}
