/*
 * Declares the pre-payment goods row binding. It holds the five views a subclass constructor hands
 * in, plus the product field that the subclass setter fills and getProduct returns.
 */
package com.altavan.mall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.altavan.mall.model.OrderProduct;

public abstract class ItemPrePaymentGoodsBinding extends ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView priceView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView nameView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView attrView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView quantityView;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView picView;
    @Bindable
    public OrderProduct product;

    public ItemPrePaymentGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , androidx.appcompat.widget.AppCompatTextView priceView
            , androidx.appcompat.widget.AppCompatTextView nameView
            , androidx.appcompat.widget.AppCompatTextView attrView
            , androidx.appcompat.widget.AppCompatTextView quantityView
            , com.facebook.drawee.view.SimpleDraweeView picView
    ) {
        // The views arrive already resolved. The constructor passes the root and the local field
        // count up, then only stores the views.
        super(_bindingComponent, _root, _localFieldCount);
        this.priceView = priceView;
        this.nameView = nameView;
        this.attrView = attrView;
        this.quantityView = quantityView;
        this.picView = picView;
    }

    public abstract void setProduct(@Nullable OrderProduct product);


  @Nullable
  public OrderProduct getProduct() {
    return product;
  }
}
