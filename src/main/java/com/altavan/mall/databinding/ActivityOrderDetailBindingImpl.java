/*
 * Connects the order detail views to an order view model. It reads the view model's order-info
 * LiveData and pushes order, address, price and status values into text views, visibility flags
 * and the included goods binding. Setters and change callbacks set bits in mDirtyFlags and request
 * a rebind; executeBindings later takes and clears those bits under a lock and refreshes only the
 * groups the bits select. Four button listeners share one callback, onItemClick, which tells the
 * buttons apart by a position number and reads the click handler and the current order at click
 * time.
 */
package com.altavan.mall.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.facebook.drawee.view.SimpleDraweeView;
import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.altavan.commlib.widget.alpha.AlphaTextView;
import com.altavan.mall.R;
import com.altavan.mall.model.rep.Order;
import com.altavan.mall.model.rep.OrderAddress;
import com.altavan.mall.model.rep.OrderInfo;
import com.altavan.mall.model.rep.OrderItem;
import com.altavan.mall.ui.OrderDetailActivity;
import com.altavan.mall.viewmodel.OrderViewModel;

import unnamed.BindingIds;
import unnamed.LoadResult;
import unnamed.OrderBindingAdapters;
import unnamed.PositionClickListener;
import unnamed.ViewBindingAdapters;

/**
 * Implementing the item click callback lets every PositionClickListener created here route its
 * click back to onItemClick, along with its own position number.
 */
public class ActivityOrderDetailBindingImpl extends ActivityOrderDetailBinding implements PositionClickListener.ItemClickCallback {

    /**
     * Places the included goods layout in the bindings array; built once in the static block.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives binding slots to views that have an id but no binding expressions, so mapBindings can
     * still find them.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * The root layout, taken from slot 0.
     */
    @NonNull
    public final ConstraintLayout mboundView0;
    /**
     * Position 1 listener, attached to the copy order number button.
     */
    @Nullable
    public final View.OnClickListener mCallback1;
    /**
     * Position 4 listener, attached to the receipt button.
     */
    @Nullable
    public final View.OnClickListener mCallback4;
    /**
     * Position 2 listener, attached to the confirm button.
     */
    @Nullable
    public final View.OnClickListener mCallback2;
    /**
     * Position 3 listener, attached to the logistics button.
     */
    @Nullable
    public final View.OnClickListener mCallback3;
    /**
     * Bit set of pending work: 0x1 means the order-info LiveData changed, 0x2 the view model, 0x4
     * the goods binding, 0x8 the click handler, and 0x10 a full refresh. It starts with every bit
     * set, and the constructor's invalidateAll replaces that with 0x10. It is read and written
     * only under this object's lock.
     */
    public long mDirtyFlags = -1L;

    static {
        // There are 29 slots in total: 0 to 15 for views carrying binding tags, 16 for the
        // included goods binding inside slot 2's layout, and 17 to 28 for id-only views.
        sIncludes = new ViewDataBinding.IncludedLayouts(29);
        sIncludes.setIncludes(2,
                new String[]{"item_order_goods"},
                new int[]{16},
                new int[]{R.layout.item_order_goods});
        // Each id maps to a fixed slot that the second constructor reads back by index, so
        // changing a number here needs the same change to the casts there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bar_layout, 17);
        sViewsWithIds.put(R.id.top_bg, 18);
        sViewsWithIds.put(R.id.status_image, 19);
        sViewsWithIds.put(R.id.icon_address, 20);
        sViewsWithIds.put(R.id.address_line, 21);
        sViewsWithIds.put(R.id.order_info_line, 22);
        sViewsWithIds.put(R.id.order_price_title, 23);
        sViewsWithIds.put(R.id.order_freight_title, 24);
        sViewsWithIds.put(R.id.order_price_line, 25);
        sViewsWithIds.put(R.id.order_info_bottom_line, 26);
        sViewsWithIds.put(R.id.order_info_title, 27);
        sViewsWithIds.put(R.id.bottom_layout, 28);
    }

    public ActivityOrderDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                          @NonNull View root) {
        // mapBindings walks the view tree once and fills an array of 29 slots, which the other
        // constructor then casts into the typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }

    public ActivityOrderDetailBindingImpl(DataBindingComponent bindingComponent,
                                          View root,
                                          Object[] bindings) {
        // The local field count of 3 matches the ids onFieldChange handles: 0 for the order-info
        // LiveData, 1 for the view model and 2 for the goods binding. Each cast must match the
        // view type at its slot, or construction fails with a ClassCastException.
        super(bindingComponent, root, 3
                , (View) bindings[21]
                , (AppCompatTextView) bindings[6]
                , (RelativeLayout) bindings[17]
                , (LinearLayout) bindings[28]
                , (AlphaImageButton) bindings[1]
                , (ConstraintLayout) bindings[2]
                , (AlphaTextView) bindings[12]
                , (ItemOrderGoodsBinding) bindings[16]
                , (AppCompatImageView) bindings[20]
                , (AlphaTextView) bindings[14]
                , (AppCompatTextView) bindings[8]
                , (AppCompatTextView) bindings[24]
                , (View) bindings[26]
                , (View) bindings[22]
                , (AppCompatTextView) bindings[27]
                , (AppCompatTextView) bindings[10]
                , (AppCompatTextView) bindings[7]
                , (AppCompatTextView) bindings[9]
                , (View) bindings[25]
                , (AppCompatTextView) bindings[23]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[11]
                , (SimpleDraweeView) bindings[19]
                , (AlphaTextView) bindings[15]
                , (View) bindings[18]
                , (AlphaTextView) bindings[13]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[5]
        );
        // Clearing the tags removes the binding markers that mapBindings used to locate these
        // views.
        this.addressDetailText.setTag(null);
        this.backButton.setTag(null);
        this.headerLayout.setTag(null);
        this.copySnButton.setTag(null);
        // Registers the included binding as a child so that it follows this binding's rebinding.
        setContainedBinding(this.goodsItem);
        this.logisticsButton.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.freightText.setTag(null);
        this.orderSnText.setTag(null);
        this.productPriceText.setTag(null);
        this.payAmountText.setTag(null);
        this.orderStatusText.setTag(null);
        this.orderTimeText.setTag(null);
        this.receiptButton.setTag(null);
        this.confirmButton.setTag(null);
        this.receiverNameText.setTag(null);
        this.receiverPhoneText.setTag(null);
        // Tags the root so that looking up the binding from the root view finds this instance.
        setRootTag(root);
        // The listeners are created before invalidateAll so that the first executeBindings, which
        // sees 0x10, can attach them.
        mCallback1 = new PositionClickListener(this, 1);
        mCallback4 = new PositionClickListener(this, 4);
        mCallback2 = new PositionClickListener(this, 2);
        mCallback3 = new PositionClickListener(this, 3);
        // Schedules the first full bind; no view shows order data until executeBindings runs.
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View view) {
        switch (position) {
            case 1: {
                OrderViewModel viewModel = mViewModel;
                OrderDetailActivity.ClickHandler handler = mClickHandler;
                // A null anywhere in the chain from the handler down to the order makes the click
                // do nothing.
                if (handler != null && viewModel != null) {
                    LiveData<LoadResult<OrderInfo>> orderInfoState = viewModel.getOrderInfoState();
                    if (orderInfoState != null) {
                        LoadResult<OrderInfo> loadResult = orderInfoState.getValue();
                        if (loadResult != null) {
                            OrderInfo orderInfo = loadResult.getData();
                            if (orderInfo != null) {
                                Order order = orderInfo.getOrder();
                                if (order != null) {
                                    handler.copyOrderSn(order.getOrderSn());
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Confirming receipt needs only the handler, so it works even before a view model is
            // set.
            case 2: {
                OrderDetailActivity.ClickHandler handler = mClickHandler;
                if (handler != null) {
                    handler.confirmReceipt();
                }
                break;
            }
            case 3: {
                OrderViewModel viewModel = mViewModel;
                OrderDetailActivity.ClickHandler handler = mClickHandler;
                if (handler != null && viewModel != null) {
                    LiveData<LoadResult<OrderInfo>> orderInfoState = viewModel.getOrderInfoState();
                    if (orderInfoState != null) {
                        LoadResult<OrderInfo> loadResult = orderInfoState.getValue();
                        if (loadResult != null) {
                            OrderInfo orderInfo = loadResult.getData();
                            if (orderInfo != null) {
                                Order order = orderInfo.getOrder();
                                if (order != null) {
                                    handler.openLogistics(order.getShipCode(), order.getShipCompany());
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 4: {
                OrderViewModel viewModel = mViewModel;
                OrderDetailActivity.ClickHandler handler = mClickHandler;
                if (handler != null && viewModel != null) {
                    LiveData<LoadResult<OrderInfo>> orderInfoState = viewModel.getOrderInfoState();
                    if (orderInfoState != null) {
                        LoadResult<OrderInfo> loadResult = orderInfoState.getValue();
                        if (loadResult != null) {
                            OrderInfo orderInfo = loadResult.getData();
                            if (orderInfo != null) {
                                // Unlike positions 1 and 3, the order is passed without its own
                                // null check, so openReceipt may receive null when the order info
                                // carries no order.
                                handler.openReceipt(orderInfo.getOrder());
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void setClickHandler(@Nullable OrderDetailActivity.ClickHandler clickHandler) {
        // The handler is stored before the flag is set, so a bind triggered by the request sees
        // the new handler.
        this.mClickHandler = clickHandler;
        synchronized (this) {
            // 0x8 lies outside both masks that executeBindings tests (0x13 and 0x10), so a new
            // handler changes no view. It matters only because onItemClick reads mClickHandler at
            // click time.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingIds.clickHandler);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable OrderViewModel viewModel) {
        // Registers the view model as local field 1, replacing any earlier registration, so its
        // property changes reach onViewModelChanged.
        updateRegistration(1, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x2 lies inside the 0x13 mask, so the next bind rereads the order info. For example,
            // with flags at 0x2, 0x2 & 0x13 = 0x2 and every data view refreshes, but 0x2 & 0x10 =
            // 0, so the listeners are not reattached.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (goodsItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since 0x10 alone already selects both the data block and
            // the listener block in executeBindings.
            mDirtyFlags = 0x10L;
        }
        // The included binding is invalidated as well, so its next executeBindingsOn performs a
        // full bind too.
        goodsItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onOrderDataChanged((MutableLiveData<LoadResult<OrderInfo>>) object, fieldId);
            case 1:
                return onViewModelChanged((OrderViewModel) object, fieldId);
            case 2:
                return onGoodsChanged((ItemOrderGoodsBinding) object, fieldId);
        }
        return false;
    }

    public final boolean onOrderDataChanged(MutableLiveData<LoadResult<OrderInfo>> object, int fieldId) {
        // Only a whole-object change (_all) marks the data dirty; any other field id is ignored
        // and returns false.
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onViewModelChanged(OrderViewModel object, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public final boolean onGoodsChanged(ItemOrderGoodsBinding object, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.goodsItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BindingIds.viewModel == variableId) {
            setViewModel((OrderViewModel) variable);
        } else if (BindingIds.clickHandler == variableId) {
            setClickHandler((OrderDetailActivity.ClickHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        boolean orderInfoDataShowLogistics = false;
        boolean orderInfoDataShowReceipt = false;
        int orderInfoDataOrderShoppingStatus = 0;
        int orderInfoDataOrderOrderStatus = 0;
        float orderInfoDataOrderPayAmount = 0f;
        long orderInfoDataOrderUsedIntegrals = 0;
        float orderInfoDataOrderFreightAmount = 0f;
        String orderInfoDataReceiveAddressTelephone = null;
        LiveData<LoadResult<OrderInfo>> orderDataOrderInfoState = null;
        String orderInfoDataReceiveAddressAddressDetail = null;
        OrderInfo orderInfoData = null;
        String orderInfoDataReceiveAddressFirstname = null;
        String orderInfoDataOrderOrderTime = null;
        LoadResult<OrderInfo> orderDataOrderInfoStateGetValue = null;
        float orderInfoDataOrderItemProductPrice = 0f;
        String orderInfoDataOrderOrderSn = null;
        String orderTimeTextString = null;
        String orderSnTextString = null;
        OrderAddress orderInfoDataReceiveAddress = null;
        OrderViewModel viewModel = mViewModel;
        Order orderInfoDataOrder = null;
        OrderItem orderInfoDataOrderItem = null;

        synchronized (this) {
            // Flags are copied and cleared in one locked step, so a change that arrives during
            // this bind sets fresh bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // 0x13 covers a LiveData change (0x1), a view model change (0x2) and a full refresh
        // (0x10).
        if ((dirtyFlags & 0x13L) != 0) {


            if (viewModel != null) {
                // read viewModel.orderInfoState
                orderDataOrderInfoState = viewModel.getOrderInfoState();
            }
            // This runs even when the view model or its LiveData is null, which drops the old
            // LiveData registration. When the LiveData is non-null, later value changes call
            // onOrderDataChanged while a lifecycle owner is set.
            updateLiveDataRegistration(0, orderDataOrderInfoState);


            if (orderDataOrderInfoState != null) {
                // read viewModel.orderInfoState.getValue()
                orderDataOrderInfoStateGetValue = orderDataOrderInfoState.getValue();
            }


            if (orderDataOrderInfoStateGetValue != null) {
                // read viewModel.orderInfoState.getValue().getData()
                orderInfoData = orderDataOrderInfoStateGetValue.getData();
            }


            if (orderInfoData != null) {
                // read viewModel.orderInfoState.getValue().getData().getOrder()
                orderInfoDataOrder = orderInfoData.getOrder();
                // read viewModel.orderInfoState.getValue().getData().showReceipt()
                orderInfoDataShowReceipt = orderInfoData.showReceipt();
                // read viewModel.orderInfoState.getValue().getData().getReceiveAddress()
                orderInfoDataReceiveAddress = orderInfoData.getReceiveAddress();
                // read viewModel.orderInfoState.getValue().getData().showLogistics()
                orderInfoDataShowLogistics = orderInfoData.showLogistics();
                // read viewModel.orderInfoState.getValue().getData().getOrderItem()
                orderInfoDataOrderItem = orderInfoData.getOrderItem();
            }


            if (orderInfoDataOrder != null) {
                // read viewModel.orderInfoState.getValue().getData().getOrder().getOrderTime()
                orderInfoDataOrderOrderTime = orderInfoDataOrder.getOrderTime();
                // read viewModel.orderInfoState.getValue().getData().getOrder().getPayAmount()
                orderInfoDataOrderPayAmount = orderInfoDataOrder.getPayAmount();
                // read viewModel.orderInfoState.getValue().getData().getOrder().getUsedIntegrals()
                orderInfoDataOrderUsedIntegrals = orderInfoDataOrder.getUsedIntegrals();
                // read viewModel.orderInfoState.getValue().getData().getOrder().getOrderStatus()
                orderInfoDataOrderOrderStatus = orderInfoDataOrder.getOrderStatus();
                // read viewModel.orderInfoState.getValue().getData().getOrder().getOrderSn()
                orderInfoDataOrderOrderSn = orderInfoDataOrder.getOrderSn();
                // read viewModel.orderInfoState.getValue().getData().getOrder().getShoppingStatus()
                orderInfoDataOrderShoppingStatus = orderInfoDataOrder.getShoppingStatus();
                // read viewModel.orderInfoState.getValue().getData().getOrder().getFreightAmount()
                orderInfoDataOrderFreightAmount = orderInfoDataOrder.getFreightAmount();
            }


            if (orderInfoDataReceiveAddress != null) {
                // read viewModel.orderInfoState.getValue().getData().getReceiveAddress().getAddressDetail()
                orderInfoDataReceiveAddressAddressDetail = orderInfoDataReceiveAddress
                        .getAddressDetail();
                // read viewModel.orderInfoState.getValue().getData().getReceiveAddress().getTelephone()
                orderInfoDataReceiveAddressTelephone = orderInfoDataReceiveAddress.getTelephone();
                // read viewModel.orderInfoState.getValue().getData().getReceiveAddress().getFirstname()
                orderInfoDataReceiveAddressFirstname = orderInfoDataReceiveAddress.getFirstname();
            }


            // The shown product price is the unit price times the quantity; for example, 12.5 and
            // 3 give 37.5. With no order item it stays 0.
            if (orderInfoDataOrderItem != null) {
                // read viewModel.orderInfoState.getValue().getData().getOrderItem().getProductPrice() * quantity
                orderInfoDataOrderItemProductPrice = orderInfoDataOrderItem.getProductPrice() * orderInfoDataOrderItem.getQuantity();
            }

            // Both strings are formatted here even when the order is missing, and in that case the
            // argument passed is null.
            orderTimeTextString = orderTimeText.getResources().getString(R.string.mall_text_47, orderInfoDataOrderOrderTime);
            orderSnTextString = orderSnText.getResources().getString(R.string.mall_text_46, orderInfoDataOrderOrderSn);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            TextViewBindingAdapter.setText(this.addressDetailText, orderInfoDataReceiveAddressAddressDetail);
            // Hands the whole order info to the goods binding, which renders it when
            // executeBindingsOn runs at the end.
            this.goodsItem.setOrderInfo(orderInfoData);
            ViewBindingAdapters.setVisible(this.logisticsButton, orderInfoDataShowLogistics);
            ViewBindingAdapters.setPrice(this.freightText, orderInfoDataOrderFreightAmount, 0L);
            TextViewBindingAdapter.setText(this.orderSnText, orderSnTextString);
            ViewBindingAdapters.setPrice(this.productPriceText, orderInfoDataOrderItemProductPrice, 0L);
            ViewBindingAdapters.setPayAmount(this.payAmountText, orderInfoDataOrderPayAmount, orderInfoDataOrderUsedIntegrals, 0.0f);
            // The status text is derived from two codes, and both are 0 when there is no order.
            OrderBindingAdapters.setOrderStatus(this.orderStatusText, orderInfoDataOrderOrderStatus, orderInfoDataOrderShoppingStatus);
            TextViewBindingAdapter.setText(this.orderTimeText, orderTimeTextString);
            ViewBindingAdapters.setVisible(this.receiptButton, orderInfoDataShowReceipt);
            TextViewBindingAdapter.setText(this.receiverNameText, orderInfoDataReceiveAddressFirstname);
            TextViewBindingAdapter.setText(this.receiverPhoneText, orderInfoDataReceiveAddressTelephone);
        }
        // Only a full refresh attaches the listeners and enables the back button, because neither
        // depends on data.
        if ((dirtyFlags & 0x10L) != 0) {

            ViewBindingAdapters.setEnabled(this.backButton, true);
            this.copySnButton.setOnClickListener(mCallback1);
            this.logisticsButton.setOnClickListener(mCallback3);
            this.receiptButton.setOnClickListener(mCallback4);
            this.confirmButton.setOnClickListener(mCallback2);
        }
        // Runs the goods binding after setOrderInfo, so it binds the value just pushed to it.
        executeBindingsOn(goodsItem);
    }
}
