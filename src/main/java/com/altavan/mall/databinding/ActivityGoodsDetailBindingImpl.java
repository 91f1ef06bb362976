/*
 * Concrete goods detail binding. Each setter stores its variable, raises a dirty bit (0x1 goods,
 * 0x2 presenter, 0x4 full rebind) and requests a rebind. executeBindings then takes and clears the
 * bits and updates only the views those bits cover. It also serves as the callback for a
 * PositionClickListener on the buy text, and that callback forwards clicks to the presenter.
 */
package com.altavan.mall.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.altavan.mall.R;

import unnamed.BindingIds;
import unnamed.ViewBindingAdapters;

public class ActivityGoodsDetailBindingImpl extends ActivityGoodsDetailBinding implements unnamed.PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 11 cover views without expressions. Slots 1 to 4 are found through their
        // binding tags instead, which is why the constructor clears those tags after mapping.
        sViewsWithIds.put(R.id.scroll_layout, 5);
        sViewsWithIds.put(R.id.goods_image_banner, 6);
        sViewsWithIds.put(R.id.goods_price, 7);
        sViewsWithIds.put(R.id.market_value, 8);
        sViewsWithIds.put(R.id.line, 9);
        sViewsWithIds.put(R.id.goods_image_list, 10);
        sViewsWithIds.put(R.id.title_bar, 11);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout root;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public ActivityGoodsDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 12 slots: the root at 0, tagged views at 1 to 4, and id'd views at 5 to
        // 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public ActivityGoodsDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.altavan.commlib.widget.alpha.AlphaTextView) bindings[4]
            , (com.youth.banner.Banner) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (com.altavan.commlib.widget.GoodsPriceView) bindings[7]
            , (com.altavan.commlib.widget.alpha.AlphaImageButton) bindings[2]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[3]
            );
        this.buyText.setTag(null);
        this.goodsName.setTag(null);
        this.imageButtonLeft.setTag(null);
        this.root = (android.widget.FrameLayout) bindings[0];
        this.root.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new unnamed.PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x4 is enough because both masks tested in executeBindings (0x5 and
                // 0x4) include it.
                dirtyFlags = 0x4L;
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
        // Example: a presenter id calls setPresenter and returns true, while an unknown id stores
        // nothing and returns false. A value of the wrong type throws ClassCastException at the
        // cast.
        boolean variableSet = true;
        if (BindingIds.goods == variableId) {
            setGoods((com.altavan.mall.model.rep.RepMallGoods) variable);
        }
        else if (BindingIds.presenter == variableId) {
            setPresenter((com.altavan.mall.ui.GoodsDetailActivity.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGoods(@Nullable com.altavan.mall.model.rep.RepMallGoods Goods) {
        this.mGoods = Goods;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.goods);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable com.altavan.mall.ui.GoodsDetailActivity.ClickHandler Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x2 is tested by no mask in executeBindings, so setting only the presenter
            // leaves the views untouched.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingIds.presenter);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and clearing the flags under the lock means that a setter called during this
        // pass raises fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.altavan.mall.model.rep.RepMallGoods goods = mGoods;
        java.lang.String subTitle = null;

        // The mask 0x5 is goods or full rebind. Example: after setGoods alone the flags are 0x1,
        // so the subtitle is recomputed while the click listener is left as it is.
        if ((dirtyFlags & 0x5L) != 0) {

                // With null goods, subTitle stays null and null is what both text views receive.
                if (goods != null) {
                    subTitle = goods.getSubTitle();
                }
        }
        // The listener and enabled state never change, so they are applied only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {

            this.buyText.setOnClickListener(mCallback1);
            ViewBindingAdapters.setEnabled(this.imageButtonLeft, true);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.goodsName, subTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, subTitle);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int position, android.view.View callbackArg_0) {
        // The presenter is read at click time. A null presenter makes the click a no-op, and the
        // position and view arguments are ignored.
        com.altavan.mall.ui.GoodsDetailActivity.ClickHandler presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;

        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {

            presenter.onBuyClick();
        }
    }
    // dirty flag; 0x1: goods, 0x2: presenter, 0x4: full rebind
    public long dirtyFlags = 0xffffffffffffffffL;
}
