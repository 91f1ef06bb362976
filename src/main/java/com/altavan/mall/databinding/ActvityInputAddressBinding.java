/*
 * Declares the typed view references and the three bindable variables for the address-entry
 * screen: view model, reward and selection handler. Its generated subclass fills these in from the
 * inflated layout. The view fields are final and set once by the constructor, in the order the
 * subclass passes them. The variables are plain fields that stay null until the subclass setters
 * store them and schedule a rebind, so reading them through the getters shows only the last value
 * set.
 */
package com.altavan.mall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.altavan.commlib.widget.alpha.AlphaTextView;
import com.altavan.mall.holder.InputEditTextHolder;
import com.altavan.mall.holder.InputTextHolder;
import com.altavan.mall.model.rep.RepReward;
import com.altavan.mall.ui.InputAddressActivity;
import com.altavan.mall.viewmodel.InputAddressViewModel;

public abstract class ActvityInputAddressBinding extends ViewDataBinding {

    @NonNull
    public final AlphaTextView describeView;
    @NonNull
    public final AlphaImageButton closeButton;
    @NonNull
    public final AlphaTextView submitButton;
    @NonNull
    public final InputEditTextHolder address1Input;
    @NonNull
    public final InputEditTextHolder address2Input;
    @NonNull
    public final InputTextHolder areaInput;
    @NonNull
    public final InputTextHolder cityInput;
    @NonNull
    public final InputEditTextHolder codeInput;
    @NonNull
    public final InputTextHolder countryInput;
    @NonNull
    public final InputEditTextHolder mobileInput;
    @NonNull
    public final InputEditTextHolder nameInput;
    @Bindable
    public InputAddressViewModel mViewModel;
    @Bindable
    public RepReward mReward;
    @Bindable
    public InputAddressActivity.AddressSelectHandler mListener;

    /**
     * _localFieldCount tells the base class how many observable sources this binding may register;
     * the subclass passes 4.
     */
    public ActvityInputAddressBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AlphaTextView describeView
        , AlphaImageButton closeButton
        , AlphaTextView submitButton
        , InputEditTextHolder address1Input
        , InputEditTextHolder address2Input
        , InputTextHolder areaInput
        , InputTextHolder cityInput
        , InputEditTextHolder codeInput
        , InputTextHolder countryInput
        , InputEditTextHolder mobileInput
        , InputEditTextHolder nameInput
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.describeView = describeView;
        this.closeButton = closeButton;
        this.submitButton = submitButton;
        this.address1Input = address1Input;
        this.address2Input = address2Input;
        this.areaInput = areaInput;
        this.cityInput = cityInput;
        this.codeInput = codeInput;
        this.countryInput = countryInput;
        this.mobileInput = mobileInput;
        this.nameInput = nameInput;
    }
    /**
     * Each setter stores its value into the matching m-field, marks it dirty and requests a
     * rebind; the subclass implements them.
     */
    public abstract void setViewModel(@Nullable InputAddressViewModel ViewModel);
    public abstract void setReward(@Nullable RepReward Reward);
    public abstract void setListener(@Nullable InputAddressActivity.AddressSelectHandler Listener);

  /**
   * Returns null until setViewModel or setVariable has stored a view model.
   */
  @Nullable
  public InputAddressViewModel getViewModel() {
    return mViewModel;
  }

  @Nullable
  public RepReward getReward() {
    return mReward;
  }

  @Nullable
  public InputAddressActivity.AddressSelectHandler getListener() {
    return mListener;
  }
}
