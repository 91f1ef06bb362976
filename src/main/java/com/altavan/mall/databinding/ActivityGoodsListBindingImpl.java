/*
 * Concrete binding for the goods list layout, with no variables. Its only expression passes true
 * to ViewBindingAdapters.setEnabled for the back button. That call runs once per full rebind,
 * which the constructor schedules through invalidateAll.
 */
package com.altavan.mall.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.altavan.mall.R;

import unnamed.ViewBindingAdapters;

public class ActivityGoodsListBindingImpl extends ActivityGoodsListBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The back button is absent from this table because it sits in slot 1 and is located by
        // its binding tag, since it carries an expression.
        sViewsWithIds.put(R.id.bar_layout, 2);
        sViewsWithIds.put(R.id.swipeRefresh, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout root;

    public ActivityGoodsListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 5 slots: the root at 0, the back button at 1 and the id'd views at 2 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public ActivityGoodsListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (com.altavan.commlib.widget.alpha.AlphaImageButton) bindings[1]
            , (com.yanzhenjie.recyclerview.SwipeRecyclerView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            );
        // Clearing the binding tag after mapping frees the tag for other uses on the back button.
        this.btnBack.setTag(null);
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, yet every variable id reports success.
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
        synchronized(this) {
            // Copy and clear happen under the lock so that an invalidateAll arriving during the
            // pass is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // 0x1 is set only by invalidateAll, so the enabled state is reapplied only on full
        // rebinds.
        if ((dirtyFlags & 0x1L) != 0) {

            ViewBindingAdapters.setEnabled(this.btnBack, true);
        }
    }
    // dirty flag; 0x1: full rebind
    public long dirtyFlags = 0xffffffffffffffffL;
}
