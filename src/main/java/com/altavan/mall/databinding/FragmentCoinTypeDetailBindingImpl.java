/*
 * Finds the views of a screen with three AlphaTextView views for all, in and out types and a
 * FrameLayout content area, and keeps no data variables. The id table assigns the three text views
 * slots 1 to 3 and the content area slot 4. The constructor casts those slots into
 * FragmentCoinTypeDetailBinding and keeps slot 0 as the root LinearLayout. invalidateAll,
 * hasPendingBindings and executeBindings share the one dirty-flag field to track whether a rebind
 * is still due.
 */
package com.altavan.mall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.altavan.mall.R;

public class FragmentCoinTypeDetailBindingImpl extends FragmentCoinTypeDetailBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.type_all, 1);
        sViewsWithIds.put(R.id.type_in, 2);
        sViewsWithIds.put(R.id.type_out, 3);
        sViewsWithIds.put(R.id.content_layout, 4);
    }
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public FragmentCoinTypeDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array size: the root at slot 0 plus the four ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public FragmentCoinTypeDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The content layout is the first constructor parameter, although it sits in slot 4.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (com.altavan.commlib.widget.alpha.AlphaTextView) bindings[1]
            , (com.altavan.commlib.widget.alpha.AlphaTextView) bindings[2]
            , (com.altavan.commlib.widget.alpha.AlphaTextView) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Binding consists only of clearing the flag; no view takes data from this class.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
