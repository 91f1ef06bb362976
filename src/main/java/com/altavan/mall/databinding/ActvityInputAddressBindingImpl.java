/*
 * Binds the address-entry form both ways to an InputAddressViewModel, a RepReward and an
 * InputAddressActivity.AddressSelectHandler. Setters and LiveData change callbacks set bits in
 * mDirtyFlags, and executeBindings copies and clears them under the lock, then refreshes only the
 * view groups whose bits are set. Four LiveData sources are observed: input model, advice,
 * submitting flag and the view model itself. Text typed into the five editable holders flows back
 * through InverseBindingListeners, which write into the current InputAddressModel. Three
 * PositionClickListener instances route the city, area and submit clicks to onItemClick.
 */
package com.altavan.mall.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.altavan.commlib.widget.alpha.AlphaTextView;
import com.altavan.mall.R;
import com.altavan.mall.holder.InputEditTextHolder;
import com.altavan.mall.holder.InputTextHolder;
import com.altavan.mall.model.InputAddressModel;
import com.altavan.mall.model.rep.RepMallAdvice;
import com.altavan.mall.model.rep.RepReward;
import com.altavan.mall.ui.InputAddressActivity;
import com.altavan.mall.viewmodel.InputAddressViewModel;

import unnamed.BindingIds;
import unnamed.PositionClickListener;
import unnamed.ViewBindingAdapters;

public class ActvityInputAddressBindingImpl extends ActvityInputAddressBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * Runs when the first address line's text changes and copies that text into the model's
     * address 1 field. If the view model, its LiveData or the current value is null, the typed
     * text is dropped.
     */
    public InverseBindingListener address1Listener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String address1Text = InputEditTextHolder.getInputText(address1Input);
            InputAddressViewModel viewModel = mViewModel;
            boolean viewModelJavaLangObjectNull = false;
            LiveData<InputAddressModel> viewModelData = null;
            InputAddressModel viewModelDataGetValue = null;
            boolean viewModelDataJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelData = viewModel.getInputModel();

                viewModelDataJavaLangObjectNull = (viewModelData) != (null);
                if (viewModelDataJavaLangObjectNull) {
                    viewModelDataGetValue = viewModelData.getValue();

                    if (viewModelDataGetValue != null) {
                        // Writes into the value object held by the LiveData and does not set the
                        // LiveData again.
                        viewModelDataGetValue.setInputAddress1(address1Text);
                    }
                }
            }
        }
    };
    /**
     * Same path as address1Listener, but for the second address line and setInputAddress2.
     */
    public InverseBindingListener address2Listener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String address2Text = InputEditTextHolder.getInputText(address2Input);
            InputAddressViewModel viewModel = mViewModel;
            boolean viewModelJavaLangObjectNull = false;
            LiveData<InputAddressModel> viewModelData = null;
            InputAddressModel viewModelDataGetValue = null;
            boolean viewModelDataJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelData = viewModel.getInputModel();

                viewModelDataJavaLangObjectNull = (viewModelData) != (null);
                if (viewModelDataJavaLangObjectNull) {
                    viewModelDataGetValue = viewModelData.getValue();

                    if (viewModelDataGetValue != null) {
                        viewModelDataGetValue.setInputAddress2(address2Text);
                    }
                }
            }
        }
    };
    /**
     * Copies the postal code holder's text into setInputCode; input is dropped if any link in the
     * chain is null.
     */
    public InverseBindingListener codeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String codeText = InputEditTextHolder.getInputText(codeInput);
            InputAddressViewModel viewModel = mViewModel;
            boolean viewModelJavaLangObjectNull = false;
            LiveData<InputAddressModel> viewModelData = null;
            InputAddressModel viewModelDataGetValue = null;
            boolean viewModelDataJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelData = viewModel.getInputModel();

                viewModelDataJavaLangObjectNull = (viewModelData) != (null);
                if (viewModelDataJavaLangObjectNull) {
                    viewModelDataGetValue = viewModelData.getValue();

                    if (viewModelDataGetValue != null) {
                        viewModelDataGetValue.setInputCode(codeText);
                    }
                }
            }
        }
    };
    /**
     * Copies the mobile number text into setInputMobile. Only the number is written back; the
     * phone-code prefix is bound one way only.
     */
    public InverseBindingListener mobileListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String mobileText = InputEditTextHolder.getInputText(mobileInput);
            InputAddressViewModel viewModel = mViewModel;
            boolean viewModelJavaLangObjectNull = false;
            LiveData<InputAddressModel> viewModelData = null;
            InputAddressModel viewModelDataGetValue = null;
            boolean viewModelDataJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelData = viewModel.getInputModel();

                viewModelDataJavaLangObjectNull = (viewModelData) != (null);
                if (viewModelDataJavaLangObjectNull) {
                    viewModelDataGetValue = viewModelData.getValue();

                    if (viewModelDataGetValue != null) {
                        viewModelDataGetValue.setInputMobile(mobileText);
                    }
                }
            }
        }
    };
    /**
     * Copies the name text into setInputName; input is dropped if any link in the chain is null.
     */
    public InverseBindingListener nameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String nameText = InputEditTextHolder.getInputText(nameInput);
            InputAddressViewModel viewModel = mViewModel;
            boolean viewModelJavaLangObjectNull = false;
            LiveData<InputAddressModel> viewModelData = null;
            InputAddressModel viewModelDataGetValue = null;
            boolean viewModelDataJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelData = viewModel.getInputModel();

                viewModelDataJavaLangObjectNull = (viewModelData) != (null);
                if (viewModelDataJavaLangObjectNull) {
                    viewModelDataGetValue = viewModelData.getValue();

                    if (viewModelDataGetValue != null) {
                        viewModelDataGetValue.setInputName(nameText);
                    }
                }
            }
        }
    };
    // Dirty bits: 0x1 view model, 0x2 input model, 0x4 advice, 0x8 submitting state,
    // 0x10 reward, 0x20 listener, 0x40 static bindings.
    public long mDirtyFlags = -1L;
    @NonNull
    public final LinearLayout rootLayout;
    @Nullable
    public final View.OnClickListener mCallbackOne;
    @Nullable
    public final View.OnClickListener mCallbackTwo;
    @Nullable
    public final View.OnClickListener mCallbackThree;

    public ActvityInputAddressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Builds the 12-slot view array: slot 0 is the root and slots 1 to 11 are the bound views
        // passed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    public ActvityInputAddressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the count of observed local fields: 0 view model, 1 input model, 2 advice, 3
        // submitting flag. Slot numbers do not follow field order; for example, nameInput is slot
        // 3 and submitButton is slot 11.
        super(bindingComponent, root, 4, (AlphaTextView) bindings[2]
                , (AlphaImageButton) bindings[1]
                , (AlphaTextView) bindings[11]
                , (InputEditTextHolder) bindings[5]
                , (InputEditTextHolder) bindings[6]
                , (InputTextHolder) bindings[9]
                , (InputTextHolder) bindings[8]
                , (InputEditTextHolder) bindings[10]
                , (InputTextHolder) bindings[7]
                , (InputEditTextHolder) bindings[4]
                , (InputEditTextHolder) bindings[3]
        );
        // Clears the tags that the layout used to mark bound views, now that mapBindings has found
        // them.
        this.describeView.setTag(null);
        this.closeButton.setTag(null);
        this.submitButton.setTag(null);
        this.address1Input.setTag(null);
        this.address2Input.setTag(null);
        this.areaInput.setTag(null);
        this.cityInput.setTag(null);
        this.codeInput.setTag(null);
        this.countryInput.setTag(null);
        this.mobileInput.setTag(null);
        this.nameInput.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Position 1 goes to the city field, 2 to the area field and 3 to the submit button in
        // executeBindings. onItemClick uses the same numbers.
        mCallbackOne = new PositionClickListener(this, 1);
        mCallbackTwo = new PositionClickListener(this, 2);
        mCallbackThree = new PositionClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
        // Assigns 0x40 alone, since every mask tested in executeBindings contains 0x40, so one
        // pass recomputes all groups.
        mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the listener bit 0x20, although that bit is in no mask
            // and changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the three ids declared for this layout are accepted; any other id returns false and
        // leaves the binding unchanged.
        boolean variableSet = true;
        if (BindingIds.viewModel == variableId) {
            setViewModel((InputAddressViewModel) variable);
        }
        else if (BindingIds.reward == variableId) {
            setReward((RepReward) variable);
        }
        else if (BindingIds.listener == variableId) {
            setListener((InputAddressActivity.AddressSelectHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable InputAddressViewModel ViewModel) {
        // Registers the view model under local id 0. The three LiveData sources it exposes are
        // registered later, in executeBindings.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }
    @Override
    public void setReward(@Nullable RepReward Reward) {
        this.mReward = Reward;
        synchronized(this) {
            // Bit 0x10 feeds mask 0x50, which recomputes only the submit button text.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BindingIds.reward);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable InputAddressActivity.AddressSelectHandler Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // The listener is read at click time in onItemClick, so bit 0x20 triggers no view
            // update.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BindingIds.listener);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids match the updateLiveDataRegistration calls in executeBindings. Each handler marks
        // its own bit only for a whole-object (_all) change.
        switch (localFieldId) {
            case 0 :
                return onViewModelChange((InputAddressViewModel) object, fieldId);
            case 1 :
                return onAddressChange((MutableLiveData<InputAddressModel>) object, fieldId);
            case 2 :
                return onAdviceChange((MutableLiveData<RepMallAdvice>) object, fieldId);
            case 3 :
                return onFlagChange((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onViewModelChange(InputAddressViewModel ViewModel, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onAddressChange(MutableLiveData<InputAddressModel> Address, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x4 so the next pass refreshes the describe view's text and visibility.
     */
    private boolean onAdviceChange(MutableLiveData<RepMallAdvice> Advice, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x8 so the next pass reapplies the required state to the input holders.
     */
    public final boolean onFlagChange(MutableLiveData<Boolean> Flag, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing in one locked step means a bit set by another thread arrives either
        // in this pass or in the next, and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InputAddressViewModel viewModel = mViewModel;
        RepReward reward = mReward;
        String submitButtonText = null;
        String viewModelDataGetInputMobile = null;
        String viewModelDataGetInputAddress1 = null;
        String viewModelDataGetInputName = null;
        String viewModelDataGetPhoneCodeText = null;
        RepMallAdvice adviceGetValue = null;
        String adviceGetValueGetDescribe = null;
        boolean viewModelSubmittingGetValue = false;
        boolean adviceGetValueNull = false;
        String viewModelDataGetInputArea = null;
        String viewModelDataGetInputCountry = null;
        String viewModelDataGetInputCode = null;
        String viewModelDataGetInputAddress2 = null;
        String viewModelDataGetCountryCode = null;
        String viewModelDataGetInputCity = null;
        boolean viewModelDataGetInputAreaNull = false;

        // 0x4f covers every view-model-derived group: 0x40 full, 0x1 view model, 0x2 input model,
        // 0x4 advice and 0x8 submitting.
        if ((dirtyFlags & 0x4fL) != 0) {
            // 0x43 is 0x40 | 0x2 | 0x1. A new view model or a new input model value re-reads all
            // form fields.
            if ((dirtyFlags & 0x43L) != 0) {
                LiveData<InputAddressModel> viewModelData = null;
                if (viewModel != null) {
                    viewModelData = viewModel.getInputModel();
                }
                // Re-registering on each pass moves the observation to the current view model's
                // LiveData under id 1, so onAddressChange sees new values.
                updateLiveDataRegistration(1, viewModelData);

                InputAddressModel viewModelDataGetValue = null;
                if (viewModelData != null) {
                    viewModelDataGetValue = viewModelData.getValue();
                }

                String viewModelDataGetPhoneCode = null;
                // With no model value, every field stays null and the area field is hidden further
                // down.
                if (viewModelDataGetValue != null) {
                    viewModelDataGetInputMobile = viewModelDataGetValue.getInputMobile();
                    viewModelDataGetInputArea = viewModelDataGetValue.getInputArea();
                    viewModelDataGetInputCountry = viewModelDataGetValue.getInputCountry();
                    viewModelDataGetInputCode = viewModelDataGetValue.getInputCode();
                    viewModelDataGetInputAddress2 = viewModelDataGetValue.getInputAddress2();
                    viewModelDataGetCountryCode = viewModelDataGetValue.getCountryCode();
                    viewModelDataGetInputCity = viewModelDataGetValue.getInputCity();
                    viewModelDataGetPhoneCode = viewModelDataGetValue.getPhoneCode();
                    viewModelDataGetInputName = viewModelDataGetValue.getInputName();
                    viewModelDataGetInputAddress1 = viewModelDataGetValue.getInputAddress1();
                }

                viewModelDataGetInputAreaNull = (viewModelDataGetInputArea) == (null);
                // Prefixes the phone code for display; for example, code 44 shows as "+44".
                viewModelDataGetPhoneCodeText = "+" + viewModelDataGetPhoneCode;
            }
            // 0x45 is 0x40 | 0x4 | 0x1, covering a full pass, new advice or a new view model.
            if ((dirtyFlags & 0x45L) != 0) {
                LiveData<RepMallAdvice> advice = null;
                if (viewModel != null) {
                    advice = viewModel.getAdvice();
                }
                updateLiveDataRegistration(2, advice);

                if (advice != null) {
                    adviceGetValue = advice.getValue();
                }

                adviceGetValueNull = (adviceGetValue) == (null);
                if (adviceGetValueNull) {
                        // Bits 0x80 and above live only in this local copy; they are never stored
                        // back into mDirtyFlags. 0x100 records that the advice value is null.
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }

                if (adviceGetValue != null) {
                    adviceGetValueGetDescribe = adviceGetValue.getDescribe();
                }
            }
            if ((dirtyFlags & 0x49L) != 0) {
                LiveData<Boolean> viewModelSubmitting = null;
                if (viewModel != null) {
                    viewModelSubmitting = viewModel.getSubmitting();
                }
                updateLiveDataRegistration(3, viewModelSubmitting);

                // safeUnbox turns a missing LiveData or a null value into false.
                viewModelSubmittingGetValue = ViewDataBinding.safeUnbox(viewModelSubmitting != null ? viewModelSubmitting.getValue() : null);
            }
        }
        // 0x50 is 0x40 | 0x10, so only a full pass or a new reward recomputes the button text.
        if ((dirtyFlags & 0x50L) != 0) {
            boolean rewardNull = (reward) == (null);
            if (rewardNull) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }

            // With no reward the button shows R.string.sure; with a reward it shows mall_text_2.
            submitButtonText = ((rewardNull) ? (submitButton.getResources().getString(R.string.sure)) : (submitButton.getResources().getString(R.string.mall_text_2)));
        }
        // True only when advice exists and isOpen() is non-zero, since 0x80 is set just in the
        // non-null branch above.
        boolean describeGone = (dirtyFlags & 0x80L) != 0 && adviceGetValue != null && adviceGetValue.isOpen() != 0;
        if ((dirtyFlags & 0x45L) != 0) {
            // Null advice also hides the describe view. Together: gone if advice is null or isOpen
            // is non-zero, and shown only when isOpen returns 0.
            if (adviceGetValueNull) {
                describeGone = true;
            }
            if (describeGone) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
        }
        else {
            // Outside an advice pass the value is not applied, because the setGone call below is
            // guarded by the same mask.
            describeGone = false;
        }

        if ((dirtyFlags & 0x45L) != 0) {
            ViewBindingAdapters.setGone(this.describeView, describeGone);
            TextViewBindingAdapter.setText(this.describeView, adviceGetValueGetDescribe);
        }
        // Listeners, hints and enter flags never depend on data, so they are set only on a full
        // invalidation. The InverseBindingListeners are attached here once.
        if ((dirtyFlags & 0x40L) != 0) {
            ViewBindingAdapters.setVisible(this.closeButton, true);
            this.submitButton.setOnClickListener(mCallbackThree);
            InputEditTextHolder.bindChangeListener(this.address1Input, address1Listener);
            InputEditTextHolder.bindHint(this.address1Input, address1Input.getResources().getString(R.string.mall_text_5));
            InputEditTextHolder.bindChangeListener(this.address2Input, address2Listener);
            InputEditTextHolder.bindHint(this.address2Input, address2Input.getResources().getString(R.string.mall_text_6));
            this.areaInput.setOnClickListener(mCallbackTwo);
            InputTextHolder.bindHint(this.areaInput, areaInput.getResources().getString(R.string.mall_text_9));
            // City is bound with enter true, while area and country are bound with false.
            InputTextHolder.bindEnter(this.areaInput, false);
            this.cityInput.setOnClickListener(mCallbackOne);
            InputTextHolder.bindHint(this.cityInput, cityInput.getResources().getString(R.string.mall_text_8));
            InputTextHolder.bindEnter(this.cityInput, true);
            InputEditTextHolder.bindChangeListener(this.codeInput, codeListener);
            InputEditTextHolder.bindHint(this.codeInput, codeInput.getResources().getString(R.string.mall_text_10));
            InputTextHolder.bindHint(this.countryInput, countryInput.getResources().getString(R.string.mall_text_7));
            InputTextHolder.bindEnter(this.countryInput, false);
            InputEditTextHolder.bindChangeListener(this.mobileInput, mobileListener);
            InputEditTextHolder.bindHint(this.mobileInput, mobileInput.getResources().getString(R.string.mall_text_4));
            InputEditTextHolder.bindChangeListener(this.nameInput, nameListener);
            InputEditTextHolder.bindHint(this.nameInput, nameInput.getResources().getString(R.string.mall_text_3));
        }
        if ((dirtyFlags & 0x50L) != 0) {
            TextViewBindingAdapter.setText(this.submitButton, submitButtonText);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            InputEditTextHolder.bindText(this.address1Input, viewModelDataGetInputAddress1);
            InputEditTextHolder.bindText(this.address2Input, viewModelDataGetInputAddress2);
            InputTextHolder.bindText(this.areaInput, viewModelDataGetInputArea);
            // Hides the area field whenever the model has no area value, including when there is
            // no model value at all.
            ViewBindingAdapters.setGone(this.areaInput, viewModelDataGetInputAreaNull);
            InputTextHolder.bindText(this.cityInput, viewModelDataGetInputCity);
            InputEditTextHolder.bindText(this.codeInput, viewModelDataGetInputCode);
            // Country gets both a code and a text, and mobile gets the "+" phone code plus the
            // number.
            InputTextHolder.bindCode(this.countryInput, viewModelDataGetCountryCode);
            InputTextHolder.bindText(this.countryInput, viewModelDataGetInputCountry);
            InputEditTextHolder.bindCode(this.mobileInput, viewModelDataGetPhoneCodeText);
            InputEditTextHolder.bindText(this.mobileInput, viewModelDataGetInputMobile);
            InputEditTextHolder.bindText(this.nameInput, viewModelDataGetInputName);
        }
        // 0x49 is 0x40 | 0x8 | 0x1. The submitting flag is passed to each holder's required
        // binding; the area field is not included.
        if ((dirtyFlags & 0x49L) != 0) {
            InputEditTextHolder.bindRequired(this.address1Input, viewModelSubmittingGetValue);
            InputEditTextHolder.bindRequired(this.address2Input, viewModelSubmittingGetValue);
            InputTextHolder.bindRequired(this.cityInput, viewModelSubmittingGetValue);
            InputEditTextHolder.bindRequired(this.codeInput, viewModelSubmittingGetValue);
            InputTextHolder.bindRequired(this.countryInput, viewModelSubmittingGetValue);
            InputEditTextHolder.bindRequired(this.mobileInput, viewModelSubmittingGetValue);
            InputEditTextHolder.bindRequired(this.nameInput, viewModelSubmittingGetValue);
        }
    }

    @Override
    public final void onItemClick(int position, View callbackArg_0) {

        // Position comes from the PositionClickListener constructor. A null listener or any other
        // position makes the click do nothing.
        switch (position) {
            case 1: {
                boolean listenerJavaLangObjectNull = false;
                InputAddressActivity.AddressSelectHandler listener = mListener;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    // City click asks the handler to open selector 1.
                    listener.launchAddressSelector(1);
                }
                break;
            }
            case 2: {
                boolean listenerJavaLangObjectNull = false;
                InputAddressActivity.AddressSelectHandler listener = mListener;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    // Area click asks the handler to open selector 2.
                    listener.launchAddressSelector(2);
                }
                break;
            }
            case 3: {
                boolean listenerJavaLangObjectNull = false;
                InputAddressActivity.AddressSelectHandler listener = mListener;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    // Submit click calls refreshViewModel on the handler; it does not read the
                    // form fields here.
                    listener.refreshViewModel();
                }
                break;
            }
        }
    }
}
