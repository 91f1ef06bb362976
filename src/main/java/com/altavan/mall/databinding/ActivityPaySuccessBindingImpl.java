/*
 * Binds a payment-success screen to a PayResult: setters record what changed as bits in
 * mDirtyFlags and request a rebind, and executeBindings later clears those bits and pushes derived
 * visibility, text and listeners onto the views. The two-argument constructor resolves the view
 * array through mapBindings and passes it to the three-argument constructor, which caches the
 * views, creates two PositionClickListener instances and marks everything dirty. Clicks come back
 * through onItemClick, which picks a ClickHandler method by position and reads the handler at
 * click time.
 */
package com.altavan.mall.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.altavan.commlib.widget.alpha.AlphaTextView;
import com.altavan.mall.R;
import com.altavan.mall.model.PayResult;
import com.altavan.mall.ui.PaySuccessActivity;
import com.altavan.mall.viewmodel.PaySuccessViewModel;

import unnamed.BindingIds;
import unnamed.PositionClickListener;
import unnamed.ViewBindingAdapters;

public class ActivityPaySuccessBindingImpl extends ActivityPaySuccessBinding implements PositionClickListener.ItemClickCallback {


    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps the views that have no binding expression to slots 9 to 18 of the bindings array;
        // slots 0 to 8 hold the bound views and the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pay_success_icon, 9);
        sViewsWithIds.put(R.id.layout, 10);
        sViewsWithIds.put(R.id.icon_integral, 11);
        sViewsWithIds.put(R.id.content_layout, 12);
        sViewsWithIds.put(R.id.picked_goods_group, 13);
        sViewsWithIds.put(R.id.picked_goods_title, 14);
        sViewsWithIds.put(R.id.picked_goods_list, 15);
        sViewsWithIds.put(R.id.like_goods_group, 16);
        sViewsWithIds.put(R.id.like_goods_title, 17);
        sViewsWithIds.put(R.id.like_goods_list, 18);
    }

    /**
     * Bits: 0x1 view model change, 0x2 payResult, 0x4 clickHandler, 0x8 full invalidate; starting
     * at -1 keeps it nonzero until the first rebind.
     */
    public long mDirtyFlags = -1L;
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    @NonNull
    public final ConstraintLayout rootLayout;

    public ActivityPaySuccessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the array length, one slot per index 0 to 18 used below and in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19,
                sIncludes, sViewsWithIds));

    }

    public ActivityPaySuccessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, matching the single case 0 in
        // onFieldChange.
        super(bindingComponent, root, 1, (android.widget.TextView) bindings[5], (AlphaTextView) bindings[7], (AlphaImageButton) bindings[1]
                , (ConstraintLayout) bindings[12]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
                , (Group) bindings[3], (TextView) bindings[4], (ConstraintLayout) bindings[10]
                , (Group) bindings[16], (RecyclerView) bindings[18]
                , (TextView) bindings[17], (AlphaTextView) bindings[8]
                , (TextView) bindings[6], (androidx.appcompat.widget.AppCompatImageView) bindings[9]
                , (AppCompatTextView) bindings[2], (Group) bindings[13]
                , (RecyclerView) bindings[15], (TextView) bindings[14]);
        // Clearing the tags removes the binding markers that mapBindings used to find these views.
        this.titleText.setTag(null);
        this.rightButton.setTag(null);
        this.backButton.setTag(null);
        this.successGroup.setTag(null);
        this.amountText.setTag(null);
        this.payTypeButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.timeText.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new PositionClickListener(this, 2);
        mCallback1 = new PositionClickListener(this, 1);
        // Runs last, after the fields and listeners exist, because the rebind reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier bits are replaced by the single full-rebind
            // bit.
            mDirtyFlags = 0x8L;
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
        // Returns false for an id this binding does not declare, leaving the variable unset.
        boolean variableSet = true;
        if (BindingIds.payResult == variableId) {
            setPayResult((PayResult) variable);
        } else if (BindingIds.viewModel == variableId) {
            setViewModel((PaySuccessViewModel) variable);
        } else if (BindingIds.clickHandler == variableId) {
            setClickHandler((PaySuccessActivity.ClickHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPayResult(@Nullable PayResult PayResult) {
        // The field is written before the flag so the rebind started here sees the new value.
        this.mPayResult = PayResult;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingIds.payResult);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.altavan.mall.viewmodel.PaySuccessViewModel ViewModel) {
        // Only stores the reference; no flag is set and no rebind is requested here.
        this.mViewModel = ViewModel;
    }

    @Override
    public void setClickHandler(@Nullable com.altavan.mall.ui.PaySuccessActivity.ClickHandler ClickHandler) {
        // Marked dirty with 0x4, which executeBindings never tests, because onItemClick reads
        // mClickHandler at click time.
        this.mClickHandler = ClickHandler;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingIds.clickHandler);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onViewModelChange((PaySuccessViewModel) object, fieldId);
        }
        return false;
    }

    public final boolean onViewModelChange(PaySuccessViewModel ViewModel, int fieldId) {
        // Only a whole-object change of the view model sets a flag; changes to single fields
        // return false.
        if (fieldId == BindingIds.all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags under the lock lets setters called during binding queue
            // a new pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Read once into a local so every derived value in this pass comes from the same object.
        final com.altavan.mall.model.PayResult payResult1 = mPayResult;

        float payResultMoney = 0f;
        java.lang.String payResultIntegralString = null;
        boolean amountTextViewVisible = false;
        boolean moneyAndIntegralNotGreaterThan0 = false;
        boolean IntegralGreaterThan0 = false;
        boolean payResultPayTypeEqual1 = false;
        boolean moneyNotGreaterThan0 = false;
        java.lang.String actionButtonTextMyPa = null;
        long payResultIntegral = 0L;
        int payResultPayType = 0;


        boolean payResultMoneyGreaterThan0 = false;
        boolean moneyAndIntegralGreaterThan0 = false;
        // 0xa covers a payResult change (0x2) and a full invalidate (0x8), the two cases where the
        // PayResult-derived values must be recomputed.
        if ((dirtyFlags & 0xaL) != 0) {


            // With a null result the defaults stay, so integral shows "0", money is 0 and payType
            // 0 selects mall_text_107.
            if (payResult1 != null) {
                // read payResult.integral
                payResultIntegral = payResult1.getIntegral();
                // read payResult.money
                payResultMoney = payResult1.getMoney();
                // read payResult.payType
                payResultPayType = payResult1.getPayType();
            }


            // read String.valueOf(payResult.integral)
            payResultIntegralString = String.valueOf(payResultIntegral);


            // read payResult.integral > 0L
            IntegralGreaterThan0 = (payResultIntegral) > (0L);
            // read payResult.money > 0
            payResultMoneyGreaterThan0 = (payResultMoney) > (0);
            // read payResult.payType == 1
            payResultPayTypeEqual1 = (payResultPayType) == (1);
            // The bits set in these blocks lie above 0xf and record which branch of each condition
            // was taken; the view updates below test only 0xa and 0x8.
            if ((dirtyFlags & 0xaL) != 0) {
                if (IntegralGreaterThan0) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }

            if ((dirtyFlags & 0xaL) != 0) {
                if (payResultMoneyGreaterThan0) {
                    dirtyFlags |= 0x2080L;
                } else {
                    dirtyFlags |= 0x1040L;
                }
            }

            if ((dirtyFlags & 0xaL) != 0) {
                if (payResultPayTypeEqual1) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }

            // Example: money 12.5, integral 0 and payType 1 give true here, false for
            // moneyNotGreaterThan0, true for moneyAndIntegralNotGreaterThan0 and mall_text_29 as
            // the action text.
            amountTextViewVisible = !IntegralGreaterThan0;
            // read !(payResult.money > 0)
            moneyNotGreaterThan0 = !payResultMoneyGreaterThan0;
            // read payResult.money > 0 && payResult.integral > 0L
            moneyAndIntegralGreaterThan0 = (payResultMoneyGreaterThan0) && (IntegralGreaterThan0);
            if ((dirtyFlags & 0xaL) != 0) {
                if (moneyAndIntegralGreaterThan0) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // True unless both money and integral are positive, so titleText gets false only in
            // that one case.
            moneyAndIntegralNotGreaterThan0 = !moneyAndIntegralGreaterThan0;

            // Resources come from actionText's context, so the string follows that view's locale
            // and configuration.
            if (payResultPayTypeEqual1) {

                // read payResult.payType == 1 ? @string/mall_text_29 : @string/mall_text_107
                actionButtonTextMyPa = this.actionText.getResources().getString(R.string.mall_text_29);
            } else {

                // read payResult.payType == 1 ? @string/mall_text_29 : @string/mall_text_107
                actionButtonTextMyPa = this.actionText.getResources().getString(R.string.mall_text_107);
            }
        }
        // Skipped when only clickHandler or the view model changed, so the views keep their last
        // values.
        if ((dirtyFlags & 0xaL) != 0) {

            ViewBindingAdapters.setGone(this.titleText, moneyAndIntegralNotGreaterThan0);
            ViewBindingAdapters.setGone(this.successGroup, amountTextViewVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountText, payResultIntegralString);
            ViewBindingAdapters.setGone(this.timeText, moneyNotGreaterThan0);
            // timeText gets the money value here while its setGone argument above depends only on
            // whether money is positive.
            ViewBindingAdapters.setMoneyText(this.timeText, payResultMoney, 0L);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionText, actionButtonTextMyPa);
        }
        // Only a full invalidate sets 0x8, so listeners and pressed alpha are attached once, on
        // the first pass after construction, and on any later invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {

            this.rightButton.setOnClickListener(mCallback1);
            ViewBindingAdapters.setPressedAlpha(this.backButton, true);
            this.payTypeButton.setOnClickListener(mCallback2);
        }
    }

    // callback impls
    @Override
    public final void onItemClick(int position, android.view.View view) {
        // localize variables for thread safety
        com.altavan.mall.ui.PaySuccessActivity.ClickHandler handler = mClickHandler;
        // Positions come from the two listener instances built in the constructor; any other
        // position does nothing.
        switch (position) {
            case 1: {
                // A null handler turns the click into a no-op instead of throwing.
                if (handler != null) {
                    handler.goHome();
                }
                break;
            }
            case 2: {
                if (handler != null) {
                    handler.openOrderDetail();
                }
                break;
            }
        }
    }

}
