/*
 * Binds the pre-payment order screen to a PrePaymentViewModel and a PrePaymentActions handler,
 * filling the address, goods, freight, integral hint, advice, QR-code payment and total views.
 * Each observed source has a local field id whose bit in mDirtyFlags is set by its onChange method
 * or setter, and then requestRebind is called. The later executeBindings pass takes a snapshot of
 * the bits, re-reads only the sources whose masks match, moves listeners onto the current
 * observables, and then writes the views. Two click listeners reach the actions object through
 * onItemClick, and the included goods row is bound last through executeBindingsOn.
 */
package com.altavan.mall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableLong;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.altavan.mall.R;
import com.altavan.mall.binding.databind.StringObservableField;
import com.altavan.mall.model.CreatePreOrderParameter;
import com.altavan.mall.model.OrderProduct;
import com.altavan.mall.model.PrePaymentModel;
import com.altavan.mall.model.rep.OrderAddress;
import com.altavan.mall.model.rep.RepMallAdvice;
import com.altavan.mall.viewmodel.PrePaymentViewModel;
import com.altavan.mall.weight.OrderPaymentView;

import unnamed.BindingIds;
import unnamed.LoadResult;
import unnamed.PositionClickListener;
import unnamed.ViewBindingAdapters;

/**
 * Implements ItemClickCallback so the PositionClickListener instances built in the constructor can
 * call onItemClick with their source id.
 */
public class ActivityPrePaymentDetailBindingImpl extends ActivityPrePaymentDetailBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Reserves 31 binding slots, the same count passed to mapBindings; slot 2 takes the
        // included item_pre_payment_goods layout, whose binding lands in slot 19.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(31);
        sIncludes.setIncludes(2, 
            new String[] {"item_pre_payment_goods"},
            new int[] {19},
            new int[] {R.layout.item_pre_payment_goods});
        // Views found by resource id rather than by binding tag fill slots 20 to 30; they carry no
        // bound expressions, so the constructor does not clear their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 20);
        sViewsWithIds.put(R.id.enter_img, 21);
        sViewsWithIds.put(R.id.top_line, 22);
        sViewsWithIds.put(R.id.goods_line, 23);
        sViewsWithIds.put(R.id.goods_money_text, 24);
        sViewsWithIds.put(R.id.goods_freight_text, 25);
        sViewsWithIds.put(R.id.spec_line, 26);
        sViewsWithIds.put(R.id.coupon_text, 27);
        sViewsWithIds.put(R.id.submit_line, 28);
        sViewsWithIds.put(R.id.policies, 29);
        sViewsWithIds.put(R.id.price_title, 30);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout addressLayout;
    @NonNull
    public final androidx.constraintlayout.widget.Group emptyAddressGroup;
    // click listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback15;
    /**
     * Source id 1, attached to addressRow; onItemClick turns it into openAddressInput.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback14;

    public ActivityPrePaymentDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns the 31-slot array that the other
        // constructor casts into view fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    public ActivityPrePaymentDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 passed to the superclass is the number of local observed fields, ids 0 to 8 as
        // dispatched in onFieldChange.
        super(bindingComponent, root, 9
            , (com.altavan.commlib.widget.alpha.AlphaConstraintLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (com.altavan.commlib.widget.alpha.AlphaImageButton) bindings[1]
            , (com.altavan.commlib.widget.alpha.AlphaTextView) bindings[18]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[25]
            , (com.altavan.mall.databinding.ItemPrePaymentGoodsBinding) bindings[19]
            , (android.view.View) bindings[23]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[24]
            , (com.altavan.mall.weight.OrderPaymentView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.altavan.commlib.widget.alpha.AlphaTextView) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.view.View) bindings[26]
            , (android.view.View) bindings[28]
            , (android.widget.TextView) bindings[20]
            , (android.view.View) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            );
        // Clears the binding tags that were set during inflation; they only served to locate these
        // views for mapBindings.
        this.addressRow.setTag(null);
        this.addressDetailText.setTag(null);
        this.contactText.setTag(null);
        this.editButton.setTag(null);
        this.submitButton.setTag(null);
        this.freightText.setTag(null);
        // Marks the included goods binding as a child of this one, so its rebind requests go
        // through this binding.
        setContainedBinding(this.goodsItem);
        this.moneyText.setTag(null);
        this.paymentView.setTag(null);
        this.hintText.setTag(null);
        this.contentLayout.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.addressLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[16];
        this.addressLayout.setTag(null);
        this.emptyAddressGroup = (androidx.constraintlayout.widget.Group) bindings[6];
        this.emptyAddressGroup.setTag(null);
        this.adviceText.setTag(null);
        this.totalText.setTag(null);
        this.qrCodeLine.setTag(null);
        this.qrCodeText.setTag(null);
        this.receiverText.setTag(null);
        this.phoneText.setTag(null);
        setRootTag(root);
        // The listeners are created before invalidateAll so that the full rebind at the end can
        // attach them in the 0x400 block of executeBindings.
        mCallback15 = new PositionClickListener(this, 2);
        mCallback14 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is the full-rebind bit, and each combined mask in executeBindings contains
                // it, so every view is rewritten; assigning instead of OR-ing also replaces the
                // all-ones starting value.
                mDirtyFlags = 0x400L;
        }
        // The included goods binding is invalidated as well, so its views are rewritten on the
        // same pass.
        goodsItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included goods binding also counts as pending here; it is checked
        // outside the lock because it keeps its own flags.
        if (goodsItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any variable id this layout does not declare, which tells the caller
        // the value was ignored.
        if (BindingIds.viewModel == variableId) {
            setViewModel((com.altavan.mall.viewmodel.PrePaymentViewModel) variable);
        }
        else if (BindingIds.actions == variableId) {
            setActions((com.altavan.mall.ui.PrePaymentDetailActivity.PrePaymentActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.altavan.mall.viewmodel.PrePaymentViewModel ViewModel) {
        // Registering under local id 1 moves the change listener from any previous view model to
        // this one; a null argument only drops the old listener.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }
    @Override
    public void setActions(@Nullable com.altavan.mall.ui.PrePaymentDetailActivity.PrePaymentActions Actions) {
        // Actions are read only at click time in onItemClick, so no listener is registered for
        // them.
        this.mActions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BindingIds.actions);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that LiveData inside the included goods binding follows the same lifecycle
        // owner as this binding.
        goodsItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids map to dirty bit 1 << id: 0 amount, 1 view model, 2 title field
        // (onChangeContact), 3 goods binding, 4 payment state, 5 pre-payment result, 6 total, 7
        // advice, 8 enabled; for example, id 5 maps to 0x20.
        switch (localFieldId) {
            case 0 :
                return onChangeAmount((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeViewModel((com.altavan.mall.viewmodel.PrePaymentViewModel) object, fieldId);
            case 2 :
                return onChangeContact((com.altavan.mall.binding.databind.StringObservableField) object, fieldId);
            case 3 :
                return onChangeGoodsItem((com.altavan.mall.databinding.ItemPrePaymentGoodsBinding) object, fieldId);
            case 4 :
                return onChangePaymentState((androidx.lifecycle.MutableLiveData<com.altavan.mall.weight.OrderPaymentView.PaymentState>) object, fieldId);
            case 5 :
                return onChangePrePayment((androidx.lifecycle.MutableLiveData<LoadResult<com.altavan.mall.model.PrePaymentModel>>) object, fieldId);
            case 6 :
                return onChangeTotal((androidx.databinding.ObservableLong) object, fieldId);
            case 7 :
                return onChangeAdvice((androidx.lifecycle.MutableLiveData<com.altavan.mall.model.rep.RepMallAdvice>) object, fieldId);
            case 8 :
                return onChangeEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        // Ids outside 0 to 8 are not registered here, so no rebind is requested.
        return false;
    }
    public final boolean onChangeAmount(androidx.databinding.ObservableFloat ViewModelAmount, int fieldId) {
        // Only a whole-object notification (BindingIds.all) sets the bit; any other property id
        // returns false and requests no rebind. The onChange methods below follow the same rule
        // with their own bits.
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModel(com.altavan.mall.viewmodel.PrePaymentViewModel ViewModel, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeContact(com.altavan.mall.binding.databind.StringObservableField ViewModelContact, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                    // Bit 0x4 belongs to the title field registered under id 2 in executeBindings;
                    // it only rewrites contactText's text through mask 0x406.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeGoodsItem(com.altavan.mall.databinding.ItemPrePaymentGoodsBinding GoodsItem, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangePaymentState(androidx.lifecycle.MutableLiveData<com.altavan.mall.weight.OrderPaymentView.PaymentState> ViewModelPaymentInfo, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                    // Bit 0x10 (payment state) appears in the masks for the payment view, the
                    // submit enabled state and the total text.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangePrePayment(androidx.lifecycle.MutableLiveData<LoadResult<com.altavan.mall.model.PrePaymentModel>> ViewModelPrePaymentState, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                    // Bit 0x20 (pre-payment result) drives the address, goods, freight, money and
                    // hint updates under 0x422, and the total text under 0x473.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeTotal(androidx.databinding.ObservableLong ViewModelTotal, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                    // Bit 0x40 (total), like bit 0x1 (amount), only matches mask 0x473, so the
                    // only view it rewrites is totalText.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeAdvice(androidx.lifecycle.MutableLiveData<com.altavan.mall.model.rep.RepMallAdvice> ViewModelAdvice, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                    // Bit 0x80 (advice) re-reads the advice LiveData and rewrites adviceText's
                    // text and visibility.
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeEnabled(androidx.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                    // Bit 0x100 (enabled) only updates submitButton's enabled state, through mask
                    // 0x512.
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits and schedules another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once; when it is null, every getter below is skipped and the
        // defaults declared next (false, null, 0) are written.
        PrePaymentViewModel viewModel = mViewModel;
        boolean qrCodeVisibility = false;
        String viewModelTitleGet = null;
        OrderPaymentView.PaymentState viewModelPaymentInfo = null;
        float amountGetValue = 0.0f;
        long viewModelTotal = 0;
        boolean enabledGetValue = false;
        boolean amountVisibile = false;
        float prePaymentModelFreightAmount = 0.0f;
        long prePaymentModelHaveIntegrals = 0;
        boolean hasInterval = false;
        boolean isEmptyAddress = false;
        boolean addressVisible = false;
        OrderProduct prePaymentModelOcOrderIntegralsProduct = null;
        float prePaymentModelOrderMoneyText = 0.0f;
        String prePaymentModelOrderAddressTelephone = null;
        String prePaymentModelOrderAddressAddressDetail = null;
        String prePaymentModelOrderAddressName = null;
        RepMallAdvice viewModelAdviceGetValue = null;
        boolean isAdviceEmpty = false;
        String adviceGetValueDescribe = null;

        // 0x5f7 is every source bit except goods (0x8) and actions (0x200), plus the full-rebind
        // bit; if none of them is set, nothing is re-read.
        if ((dirtyFlags & 0x5f7L) != 0) {
            if ((dirtyFlags & 0x402L) != 0) {
                CreatePreOrderParameter viewModelParameter = null;
                if (viewModel != null) {
                    viewModelParameter = viewModel.getParameter();
                }
                // The QR-code views are shown only when the view model has a parameter with a
                // non-null QR code; a null view model or parameter hides them.
                qrCodeVisibility = viewModelParameter != null && viewModelParameter.getQrCode() != null;
            }
            if ((dirtyFlags & 0x406L) != 0) {
                StringObservableField viewModelTitle = null;
                if (viewModel != null) {
                    viewModelTitle = viewModel.getTitle();
                }
                // Re-registering under id 2 follows the title field if the view model now returns
                // a different instance.
                updateRegistration(2, viewModelTitle);
                if (viewModelTitle != null) {
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
            // 0x573 covers every bit whose values come from the payment state: amount, total,
            // enabled, the payment state itself and the view model.
            if ((dirtyFlags & 0x573L) != 0) {
                LiveData<OrderPaymentView.PaymentState> viewModelPaymentInfo1 = null;
                if (viewModel != null) {
                    viewModelPaymentInfo1 = viewModel.getPaymentInfo();
                }
                // Observes the payment-state LiveData under id 4, using the lifecycle owner set on
                // this binding.
                updateLiveDataRegistration(4, viewModelPaymentInfo1);
                if (viewModelPaymentInfo1 != null) {
                    viewModelPaymentInfo = viewModelPaymentInfo1.getValue();
                }
                if ((dirtyFlags & 0x473L) != 0) {
                    ObservableFloat viewModelAmount = null;
                    ObservableLong viewModelTotal1 = null;
                    // Amount, total and enabled are observables nested inside the current payment
                    // state, so a new state moves the listeners for ids 0, 6 and 8 onto its
                    // fields; a null state unregisters them and leaves 0, 0 and false.
                    if (viewModelPaymentInfo != null) {
                        viewModelAmount = viewModelPaymentInfo.getAmount();
                        viewModelTotal1 = viewModelPaymentInfo.getTotal();
                    }
                    updateRegistration(0, viewModelAmount);
                    updateRegistration(6, viewModelTotal1);
                    if (viewModelAmount != null) {
                        amountGetValue = viewModelAmount.get();
                    }
                    if (viewModelTotal1 != null) {
                        viewModelTotal = viewModelTotal1.get();
                    }
                }
                if ((dirtyFlags & 0x512L) != 0) {
                    ObservableBoolean viewModelEnabled = null;
                    if (viewModelPaymentInfo != null) {
                        viewModelEnabled = viewModelPaymentInfo.getEnabled();
                    }
                    updateRegistration(8, viewModelEnabled);
                    if (viewModelEnabled != null) {
                        enabledGetValue = viewModelEnabled.get();
                    }
                }
            }
            // Mask 0x473 makes amount and total changes re-read the pre-payment result too,
            // because the total text needs its freight amount.
            if ((dirtyFlags & 0x473L) != 0) {
                LiveData<LoadResult<PrePaymentModel>> viewModelPrePayment = null;
                if (viewModel != null) {
                    viewModelPrePayment = viewModel.getPrePaymentState();
                }
                updateLiveDataRegistration(5, viewModelPrePayment);
                LoadResult<PrePaymentModel> viewModelPrePaymentGetValue = null;
                if (viewModelPrePayment != null) {
                    viewModelPrePaymentGetValue = viewModelPrePayment.getValue();
                }
                // amountVisibile is true until the result reports loaded, including while the
                // result is still null.
                if ((dirtyFlags & 0x422L) != 0) {
                    boolean isLoaded = false;
                    if (viewModelPrePaymentGetValue != null) {
                        isLoaded = viewModelPrePaymentGetValue.isLoaded();
                    }
                    if (isLoaded) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                    amountVisibile = !isLoaded;
                }
                PrePaymentModel prePaymentModel = null;
                if (viewModelPrePaymentGetValue != null) {
                    prePaymentModel = viewModelPrePaymentGetValue.getData();
                }
                // Freight is read outside the 0x422 check, so an amount or total change still has
                // it for setTotalText.
                if (prePaymentModel != null) {
                    prePaymentModelFreightAmount = prePaymentModel.getFreightAmount();
                }
                if ((dirtyFlags & 0x422L) != 0) {
                    OrderAddress prePaymentModelOrderAddress = null;
                    if (prePaymentModel != null) {
                        prePaymentModelHaveIntegrals = prePaymentModel.getHaveIntegrals();
                        prePaymentModelOcOrderIntegralsProduct = prePaymentModel.getOcOrderIntegralsProduct();
                        prePaymentModelOrderAddress = prePaymentModel.getOrderAddress();
                    }
                    // Any positive integral count selects the integral hint and zero or below
                    // selects the plain one; for example, 5 sets bit 0x1000, and later
                    // mall_text_23 is formatted with 5.
                    hasInterval = prePaymentModelHaveIntegrals > 0;
                    // A missing address, including the case where no model has loaded, shows
                    // emptyAddressGroup and leaves the receiver, phone and detail texts null.
                    isEmptyAddress = prePaymentModelOrderAddress == null;
                    if (hasInterval) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                    if (isEmptyAddress) {
                        dirtyFlags |= 0x104000L;
                    } else {
                        dirtyFlags |= 0x82000L;
                    }
                    // The money text falls back to 0 when the model has no integrals product.
                    if (prePaymentModelOcOrderIntegralsProduct != null) {
                        prePaymentModelOrderMoneyText = prePaymentModelOcOrderIntegralsProduct.getOrderMoneyText();
                    }
                    if (prePaymentModelOrderAddress != null) {
                        prePaymentModelOrderAddressTelephone = prePaymentModelOrderAddress.getTelephone();
                        prePaymentModelOrderAddressAddressDetail = prePaymentModelOrderAddress.getAddressDetail();
                        prePaymentModelOrderAddressName = prePaymentModelOrderAddress.name();
                    }
                    addressVisible = !isEmptyAddress;
                }
            }
            if ((dirtyFlags & 0x482L) != 0) {
                LiveData<RepMallAdvice> viewModelAdvice1 = null;
                if (viewModel != null) {
                    viewModelAdvice1 = viewModel.getAdvice();
                }
                updateLiveDataRegistration(7, viewModelAdvice1);
                if (viewModelAdvice1 != null) {
                    viewModelAdviceGetValue = viewModelAdvice1.getValue();
                }
                // Whether advice exists is recorded as bit 0x20000 or 0x40000 in the local flags,
                // so the visibility test after this block can read it.
                isAdviceEmpty = viewModelAdviceGetValue == null;
                if (isAdviceEmpty) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
                if (viewModelAdviceGetValue != null) {
                    adviceGetValueDescribe = viewModelAdviceGetValue.getDescribe();
                }
            }
        }
        String integralText = null;
        if ((dirtyFlags & 0x1000L) != 0) {
            // Formatted only when bit 0x1000 was set above, that is, when the model reports more
            // than zero integrals.
            integralText = hintText.getResources().getString(R.string.mall_text_23, Long.valueOf(prePaymentModelHaveIntegrals));
        }
        // Advice is visible only when it exists and its isOpen value is non-zero; for example,
        // isOpen 1 shows it and isOpen 0 hides it, whatever the description says.
        boolean adviceVisible = (dirtyFlags & 0x20000L) != 0 && viewModelAdviceGetValue != null
                && viewModelAdviceGetValue.isOpen() != 0;
        String hintTextValue = null;
        if ((dirtyFlags & 0x422L) != 0) {
            // With no integrals, the hint text comes from mall_text_24 instead.
            hintTextValue = hasInterval ? integralText : hintText.getResources().getString(R.string.mall_text_24);
        }
        if ((dirtyFlags & 0x482L) != 0) {
            // the advice text stays hidden while no advice has been loaded
            if (isAdviceEmpty) {
                adviceVisible = false;
            }
            if (adviceVisible) {
                dirtyFlags |= 0x400000L;
            } else {
                dirtyFlags |= 0x200000L;
            }
        } else {
            // When advice did not change, this value is never used, because adviceText is only
            // written under the same 0x482 mask.
            adviceVisible = false;
        }

        // The listeners and the edit button's enabled state never change, so they are set only on
        // a full rebind.
        if ((dirtyFlags & 0x400L) != 0) {
            this.addressRow.setOnClickListener(mCallback14);
            ViewBindingAdapters.setEnabled(this.editButton, true);
            this.submitButton.setOnClickListener(mCallback15);
        }
        // The address, goods, freight, money and hint views share mask 0x422, so they are written
        // together whenever the pre-payment result or the view model changes.
        if ((dirtyFlags & 0x422L) != 0) {
            TextViewBindingAdapter.setText(this.addressDetailText, prePaymentModelOrderAddressAddressDetail);
            ViewBindingAdapters.setVisible(this.contactText, addressVisible);
            ViewBindingAdapters.setAmountText(this.freightText, prePaymentModelFreightAmount, 0L);
            this.goodsItem.setProduct(prePaymentModelOcOrderIntegralsProduct);
            ViewBindingAdapters.setAmountText(this.moneyText, prePaymentModelOrderMoneyText, 0L);
            TextViewBindingAdapter.setText(this.hintText, hintTextValue);
            ViewBindingAdapters.setVisible(this.addressLayout, amountVisibile);
            ViewBindingAdapters.setVisible(this.emptyAddressGroup, isEmptyAddress);
            TextViewBindingAdapter.setText(this.receiverText, prePaymentModelOrderAddressName);
            TextViewBindingAdapter.setText(this.phoneText, prePaymentModelOrderAddressTelephone);
        }
        if ((dirtyFlags & 0x406L) != 0) {
            TextViewBindingAdapter.setText(this.contactText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x512L) != 0) {
            this.submitButton.setEnabled(enabledGetValue);
        }
        // The four QR-related views share one visibility value, computed from the view model's
        // parameter.
        if ((dirtyFlags & 0x402L) != 0) {
            ViewBindingAdapters.setVisible(this.paymentView, qrCodeVisibility);
            ViewBindingAdapters.setVisible(this.hintText, qrCodeVisibility);
            ViewBindingAdapters.setVisible(this.qrCodeLine, qrCodeVisibility);
            ViewBindingAdapters.setVisible(this.qrCodeText, qrCodeVisibility);
        }
        if ((dirtyFlags & 0x412L) != 0) {
            // The payment view receives the current payment state whenever the view model or the
            // payment state changes.
            OrderPaymentView.setPaymentState(this.paymentView, viewModelPaymentInfo);
        }
        if ((dirtyFlags & 0x482L) != 0) {
            ViewBindingAdapters.setVisible(this.adviceText, adviceVisible);
            TextViewBindingAdapter.setText(this.adviceText, adviceGetValueDescribe);
        }
        if ((dirtyFlags & 0x473L) != 0) {
            // Combines amount, total and freight amount; a change to bit 0x1, 0x2, 0x20 or 0x40,
            // or a full rebind, rewrites it.
            ViewBindingAdapters.setTotalText(this.totalText, amountGetValue, viewModelTotal, prePaymentModelFreightAmount);
        }
        // The included goods layout is bound last, after its product was set above, so it shows
        // the current product in this same pass.
        executeBindingsOn(goodsItem);
    }
    // callbacks
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids match the ones given to the PositionClickListener instances: 1 opens address
        // input and 2 submits the order; any other id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // actions != null
                boolean actionsJavaLangObjectNull = false;
                // actions
                com.altavan.mall.ui.PrePaymentDetailActivity.PrePaymentActions actions = mActions;


                actionsJavaLangObjectNull = (actions) != (null);
                // A click on the address row before setActions has supplied a handler is ignored.
                if (actionsJavaLangObjectNull) {


                    actions.openAddressInput();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actions
                com.altavan.mall.ui.PrePaymentDetailActivity.PrePaymentActions actions = mActions;
                // actions != null
                boolean actionsJavaLangObjectNull = false;


                actionsJavaLangObjectNull = (actions) != (null);
                // A submit click does nothing while no actions handler is set.
                if (actionsJavaLangObjectNull) {


                    actions.submitOrder();
                }
                break;
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
