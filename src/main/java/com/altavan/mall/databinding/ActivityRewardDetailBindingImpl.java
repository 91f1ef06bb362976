/*
 * Binds a SignChildBean to the reward-detail screen: its large picture URL goes to picView and its
 * daily count is formatted into countText. setItem sets bit 0x1 and invalidateAll sets bit 0x2,
 * and executeBindings uses those bits to decide which views to write. Nothing inside the item is
 * observed, so the views refresh only when setItem is called again.
 */
package com.altavan.mall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.altavan.mall.R;

import unnamed.BindingIds;
import unnamed.ViewBindingAdapters;

public class ActivityRewardDetailBindingImpl extends ActivityRewardDetailBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // reward_list is found by id into slot 4 and has no bound expression, so its tag is not
        // cleared and this binding never writes it.
        sViewsWithIds.put(R.id.reward_list, 4);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public ActivityRewardDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root 0, back button 1, count text 2, picture 3 and reward list 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public ActivityRewardDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observed fields, so onFieldChange never has anything to dispatch.
        super(bindingComponent, root, 0
            , (com.altavan.commlib.widget.alpha.AlphaImageButton) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.backButton.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.picView.setTag(null);
        this.countText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-rebind bit; it also matches mask 0x3, so every view is
                // written.
                mDirtyFlags = 0x2L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id is rejected with false.
        if (BindingIds.item == variableId) {
            setItem((com.altavan.mall.model.SignChildBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.altavan.mall.model.SignChildBean Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 rewrites the picture and the count text, but not the back button.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.item);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable is ever registered.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so bits set during this pass trigger
            // another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.altavan.mall.model.SignChildBean item = mItem;
        java.lang.String itemMaxPic = null;
        java.lang.String countTextAndroidStringMall_text_78 = null;
        int itemEverydayCount = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves the URL null and the count at 0, so the count text is still
                // formatted, with 0.
                if (item != null) {
                    // read item.maxPic
                    itemMaxPic = item.getMaxPic();
                    // read item.everydayCount
                    itemEverydayCount = item.getEverydayCount();
                }


                countTextAndroidStringMall_text_78 = countText.getResources().getString(R.string.mall_text_78, itemEverydayCount);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Set only on a full rebind, because the value is constant.
            ViewBindingAdapters.setEnabled(this.backButton, true);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ViewBindingAdapters.setImageUrl(this.picView, itemMaxPic);
            TextViewBindingAdapter.setText(this.countText, countTextAndroidStringMall_text_78);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
