/*
 * Binds one OrderInfo to an order-goods row. setOrderInfo stores the object, sets bit 0x1 in
 * mDirtyFlags and asks for a rebind, and invalidateAll sets bit 0x2. executeBindings takes the
 * flags and clears them under the instance lock. It then reads the order, the order item, sign
 * days and product integral with null checks, and writes the derived strings, the pay-type flag
 * and the picture URL into six views through ViewBindingAdapters and TextViewBindingAdapter.
 * mDirtyFlags is the only state the setters and the binding pass share, and they touch it only
 * inside synchronized (this).
 */
package com.altavan.mall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.altavan.mall.R;
import com.altavan.mall.model.rep.OrderInfo;

import unnamed.BindingIds;
import unnamed.ViewBindingAdapters;

public class ItemOrderGoodsBindingImpl extends ItemOrderGoodsBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the view with id layout is found by id. It goes to index 7 of the bindings array, which
     * becomes the FrameLayout handed to the superclass. The other views are placed by their
     * binding tags.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.layout, 7);
    }

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    /**
     * Bit 0x1 means orderInfo changed and bit 0x2 means a full invalidate. Starting at -1L sets
     * every bit until the constructor's invalidateAll narrows the value to 0x2.
     */
    public long mDirtyFlags = -1L;

    public ItemOrderGoodsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot array, indices 0 to 7, which matches the highest index the
        // next constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public ItemOrderGoodsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields. This binding watches none, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (android.widget.FrameLayout) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
                , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
        );
        // Clears the tags mapBindings used to place each view, once the view is stored in its
        // field.
        this.titleText.setTag(null);
        this.specText.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView1.setTag(null);
        this.priceText.setTag(null);
        this.countText.setTag(null);
        this.subtotalText.setTag(null);
        this.goodsImage.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass writes every view, using the null and zero
        // defaults if no OrderInfo has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns the flags instead of OR-ing them, so a pending 0x1 bit is dropped.
            // Nothing is skipped, because 0x2 alone still passes the 0x3 test in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings clears the flags, and true
            // again after any setter or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the orderInfo id is accepted. Any other id returns false and changes nothing, and a
        // value of another type fails the cast with ClassCastException.
        if (BindingIds.orderInfo == variableId) {
            setOrderInfo((com.altavan.mall.model.rep.OrderInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOrderInfo(@Nullable OrderInfo OrderInfo) {
        this.mOrderInfo = OrderInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Property listeners are notified before the rebind is scheduled. The views themselves
        // change only when executeBindings runs later.
        notifyPropertyChanged(BindingIds.orderInfo);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step means a setter that runs during this
        // pass sets fresh bits and causes another pass, so the change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OrderInfo orderInfo = this.mOrderInfo;

        java.lang.String orderInfoOrderItemAttr = null;
        java.lang.String stringFormatValue162Comorderinfodays = null;
        long orderInfoProductIntegral = 0;
        float orderInfoOrderItemProductPrice = 0.0F;
        boolean isIntegral = false;
        int itemPaymenyType = 0;
        java.lang.String orderInfoOrderItemProductName = null;
        java.lang.String stringFormatValueTimesComorderinfoorderitemquant = null;
        int orderInfoOrderItemQuantity = 0;
        com.altavan.mall.model.rep.OrderItem orderInfoOrderItem = null;
        com.altavan.mall.model.rep.Order orderInfoOrder = null;
        java.lang.String orderInfoOrderItemProductPic = null;
        java.lang.String orderInfoSignDays = null;

        // The 0x3 mask covers both the orderInfo bit and the invalidate bit, so either one
        // recomputes every value below.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null orderInfo, the order, order item and sign days stay null and product
            // integral stays 0.
            if (orderInfo != null) {
                // read orderInfo.order
                orderInfoOrder = orderInfo.getOrder();
                // read orderInfo.productIntegral
                orderInfoProductIntegral = orderInfo.getProductIntegral();
                // read orderInfo.signDays
                orderInfoSignDays = orderInfo.getSignDays();
                // read orderInfo.orderItem
                orderInfoOrderItem = orderInfo.getOrderItem();
            }

            // read orderInfo.order.payType
            itemPaymenyType = orderInfoOrder != null ? orderInfoOrder.getPayType() : 0;

            // The format call runs even when orderInfoSignDays is null, which happens whenever
            // orderInfo is null.
            stringFormatValue162Comorderinfodays = priceText.getResources().getString(R.string.mall_text_162, orderInfoSignDays);

            // A missing order item leaves name, attr and picture null, price 0.0F and quantity 0.
            if (orderInfoOrderItem != null) {
                // read orderInfo.orderItem.productName
                orderInfoOrderItemProductName = orderInfoOrderItem.getProductName();
                // read orderInfo.orderItem.productPrice
                orderInfoOrderItemProductPrice = orderInfoOrderItem.getProductPrice();
                // read orderInfo.orderItem.productPic
                orderInfoOrderItemProductPic = orderInfoOrderItem.getProductPic();
                // read orderInfo.orderItem.quantity
                orderInfoOrderItemQuantity = orderInfoOrderItem.getQuantity();
                // read orderInfo.orderItem.attr
                orderInfoOrderItemAttr = orderInfoOrderItem.getAttr();
            }

            // read orderInfo.order.payType == 3
            isIntegral = (itemPaymenyType) == (3);
            // read "×" + orderInfo.orderItem.quantity
            stringFormatValueTimesComorderinfoorderitemquant = "×" + orderInfoOrderItemQuantity;
        }
        // Example: payType 3 gives isIntegral true, while payType 1 or a null order (read as 0)
        // gives false. A quantity of 2 becomes "×2", and a missing order item becomes "×0".
        if ((dirtyFlags & 0x3L) != 0) {
            // titleText first gets the isIntegral flag, then the pair of item price and product
            // integral.
            ViewBindingAdapters.setIntegral(this.titleText, isIntegral);
            ViewBindingAdapters.setPrice(this.titleText, orderInfoOrderItemProductPrice, orderInfoProductIntegral);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.specText, orderInfoOrderItemProductName);
            // priceText takes the isIntegral flag through setVisible and then the formatted
            // sign-days string.
            ViewBindingAdapters.setVisible(this.priceText, isIntegral);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, stringFormatValue162Comorderinfodays);
            // countText shows the item attr, and subtotalText shows the "×" quantity string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, orderInfoOrderItemAttr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtotalText, stringFormatValueTimesComorderinfoorderitemquant);
            // The picture URL is passed on as read, so it is null when there is no order item.
            ViewBindingAdapters.loadImage(this.goodsImage, orderInfoOrderItemProductPic);
        }
    }
}
