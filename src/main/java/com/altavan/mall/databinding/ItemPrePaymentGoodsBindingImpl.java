/*
 * Binds one OrderProduct to a pre-payment goods row. setProduct stores the product in the
 * inherited field, sets dirty bit 0x1 and asks for a rebind, and invalidateAll sets bit 0x2.
 * executeBindings zeroes the flags under the lock, reads six product properties behind one null
 * check, and builds the "×" quantity string. It then writes price, name, attr, quantity and
 * picture into the five item views. No observable fields are watched, so the setter and
 * invalidateAll are the only triggers.
 */
package com.altavan.mall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.altavan.mall.model.OrderProduct;

import unnamed.BindingIds;
import unnamed.ViewBindingAdapters;

public class ItemPrePaymentGoodsBindingImpl extends ItemPrePaymentGoodsBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, every view is placed in the bindings array by its tag alone.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    /**
     * Bit 0x1 is the product and bit 0x2 is a full invalidate. -1L sets all bits until the
     * constructor's invalidateAll sets 0x2.
     */
    public long mDirtyFlags = -1L;

    public ItemPrePaymentGoodsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, indices 0 to 5: the ConstraintLayout goes at 0 and the five item views at 1
        // to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public ItemPrePaymentGoodsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
        );
        this.priceView.setTag(null);
        this.nameView.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView1.setTag(null);
        this.attrView.setTag(null);
        this.quantityView.setTag(null);
        this.picView.setTag(null);
        setRootTag(root);
        // The first pass writes every view, with null and zero defaults if no product has been
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the product id is accepted. Other ids return false, and a value that is not an
        // OrderProduct throws ClassCastException.
        if (BindingIds.product == variableId) {
            setProduct((com.altavan.mall.model.OrderProduct) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProduct(@Nullable OrderProduct Product) {
        this.product = Product;
        synchronized (this) {
            // ORs in bit 0x1, so a pending 0x2 from invalidateAll is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.product);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags in one locked step lets a setter that runs during this
            // pass schedule a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OrderProduct product = this.product;

        java.lang.String productAttr = null;
        java.lang.String stringFormatValueTimesComproductquantity = null;
        java.lang.String productProductPic = null;
        java.lang.String productProductName = null;
        int quantity = 0;
        float productProductPrice = 0.0F;
        int productIntegrals = 0;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null product leaves the strings null, price 0.0F, integrals 0 and quantity 0, so
            // quantityView shows "×0".
            if (product != null) {
                // read product.productPic
                productProductPic = product.getProductPic();
                // read product.productIntegrals
                productIntegrals = product.getProductIntegrals();
                // read product.attr
                productAttr = product.getAttr();
                // read product.productPrice
                productProductPrice = product.getProductPrice();
                // read product.quantity
                quantity = product.getQuantity();
                // read product.productName
                productProductName = product.getProductName();
            }

            // read "×" + product.quantity
            stringFormatValueTimesComproductquantity = "×" + quantity;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // priceView gets the float price and the integer integrals together, and
            // ViewBindingAdapters.setPrice decides how they appear.
            ViewBindingAdapters.setPrice(this.priceView, productProductPrice, productIntegrals);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, productProductName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attrView, productAttr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.quantityView, stringFormatValueTimesComproductquantity);
            // The picture URL is handed on as read, null included.
            ViewBindingAdapters.loadImage(this.picView, productProductPic);
        }
    }
}
