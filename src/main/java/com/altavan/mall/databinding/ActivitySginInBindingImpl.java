/*
 * Binds the daily sign-in screen to a SurprisedViewModel and a SignInActivity.SignClickHandler.
 * Setters and change callbacks only set bits in mDirtyFlags and request a rebind. executeBindings
 * later reads and clears those bits under the object lock, then pushes the current sign data into
 * the views: signed-in day, points and poster image. Two PositionClickListener instances send the
 * rule and all-rewards button clicks back to onItemClick, which looks up the handler when the
 * click happens. The constructor ends with invalidateAll so that the first pass also wires the
 * fixed listeners.
 */
package com.altavan.mall.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.altavan.mall.R;
import com.altavan.mall.model.rep.RepSignData;
import com.altavan.mall.ui.SignInActivity;
import com.altavan.mall.viewmodel.SurprisedViewModel;

import unnamed.BindingIds;
import unnamed.PositionClickListener;
import unnamed.ViewBindingAdapters;

public class ActivitySginInBindingImpl extends ActivitySginInBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.line, 7);
        sViewsWithIds.put(R.id.sign_posters_layout, 8);
        sViewsWithIds.put(R.id.tv_sign, 9);
        sViewsWithIds.put(R.id.enter_layout, 10);
        sViewsWithIds.put(R.id.reward_layout, 11);
    }
    @NonNull
    public final LinearLayout rootLayout;
    @Nullable
    public final View.OnClickListener mCallbackTwo;
    @Nullable
    public final View.OnClickListener mCallbackOne;
    // Dirty bits: 0x1 view model, 0x2 sign data, 0x4 listener, 0x8 static bindings.
    public long mDirtyFlags = -1L;

    public ActivitySginInBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills an array of 12 slots. Slot 0 is the root,
        // slots 1 to 6 are bound views, and slots 7 to 11 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    public ActivitySginInBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: id 0 is the view model and id 1 is the
        // sign-data LiveData. onFieldChange switches on the same ids.
        super(bindingComponent, root, 2, (AlphaImageButton) bindings[2]
                , (AlphaImageButton) bindings[1]
                , (TextView) bindings[5]
                , (LinearLayout) bindings[10]
                , (View) bindings[7]
                , (AlphaImageButton) bindings[6]
                , (RecyclerView) bindings[11]
                , (SimpleDraweeView) bindings[4]
                , (ConstraintLayout) bindings[8]
                , (TextView) bindings[3]
                , (TextView) bindings[9]
        );
        // Clears the tags that the layout used to mark bound views, now that mapBindings has found
        // them.
        this.ruleButton.setTag(null);
        this.infoButton.setTag(null);
        this.integralTextView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.allRewardsButton.setTag(null);
        this.posterView.setTag(null);
        this.dayTextView.setTag(null);
        setRootTag(root);
        // Position 2 is attached to the all-rewards button and position 1 to the rule button in
        // executeBindings. onItemClick switches on these same numbers.
        mCallbackTwo = new PositionClickListener(this, 2);
        mCallbackOne = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
        // Assigns rather than ORs. 0x8 alone is enough because both masks tested in
        // executeBindings contain it, so one pass rebinds everything.
        mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, even the listener bit 0x4 alone, although that bit
            // changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for a variable id this layout does not declare, so the caller can tell
        // that the value was ignored.
        boolean variableSet = true;
        if (BindingIds.viewModel == variableId) {
            setViewModel((SurprisedViewModel) variable);
        }
        else if (BindingIds.listener == variableId) {
            setClickHandler((SignInActivity.SignClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SurprisedViewModel ViewModel) {
        // Registers the view model under local id 0, so its later change notifications come back
        // through onFieldChange case 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }
    @Override
    public void setClickHandler(@Nullable SignInActivity.SignClickHandler Listener) {
        this.mClickHandler = Listener;
        synchronized(this) {
            // Bit 0x4 is outside both masks tested in executeBindings, so a new handler changes no
            // view. onItemClick reads mClickHandler at click time instead.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingIds.listener);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration or updateLiveDataRegistration. Any
        // other id returns false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onViewModelChange((SurprisedViewModel) object, fieldId);
            case 1 :
                return onDataChange((MutableLiveData<RepSignData>) object, fieldId);
        }
        return false;
    }
    public final boolean onViewModelChange(SurprisedViewModel ViewModel, int fieldId) {
        // Only a whole-object change (_all) marks the view model dirty. A change to a single
        // bindable field returns false and causes no rebind.
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onDataChange(MutableLiveData<RepSignData> Data, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags in one locked step means a bit set meanwhile by another
        // thread lands either in this pass or in the next, and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String dayText = null;
        SurprisedViewModel viewModel = this.mViewModel;
        RepSignData viewModelDataGetValue = null;
        LiveData<RepSignData> viewModelData = null;
        int viewModelDataGetSignedInDay = 0;
        String viewModelDataGetPosterImg = null;
        int viewModelDataGetSignedIntegrals = 0;
        String intViewModelDataGetSignedIntegrals = null;

        // 0xb is 0x8 | 0x2 | 0x1, so a full invalidation, new sign data or a new view model each
        // recompute all three values.
        if ((dirtyFlags & 0xbL) != 0) {
                if (viewModel != null) {
                    viewModelData = viewModel.getTodaySignLiveData();
                }
                // Re-registering on each pass moves the observation to the view model's current
                // LiveData under local id 1, so onDataChange fires when that LiveData gets a new
                // value.
                updateLiveDataRegistration(1, viewModelData);

                if (viewModelData != null) {
                    viewModelDataGetValue = viewModelData.getValue();
                }

                // If the view model, its LiveData or the value is null, the day and points stay 0
                // and the poster stays null.
                if (viewModelDataGetValue != null) {
                    viewModelDataGetSignedInDay = viewModelDataGetValue.getSignedInDay();
                    viewModelDataGetSignedIntegrals = viewModelDataGetValue.getSignedIntegrals();
                    viewModelDataGetPosterImg = viewModelDataGetValue.getPosterImg();
                }

                // Formats the string resource with the day count; for example, day 3 is formatted
                // as 3.
                dayText = this.dayTextView.getResources().getString(R.string.mall_text_66, viewModelDataGetSignedInDay);
                // For example, 20 points gives "+20", and with no data the text is "+0".
                intViewModelDataGetSignedIntegrals = "+" + String.valueOf(viewModelDataGetSignedIntegrals);
        }
        // The click listeners and the info button visibility never depend on data, so they are
        // applied only on a full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {
            this.ruleButton.setOnClickListener(mCallbackOne);
            ViewBindingAdapters.setVisible(this.infoButton, true);
            this.allRewardsButton.setOnClickListener(mCallbackTwo);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.integralTextView, intViewModelDataGetSignedIntegrals);
            ViewBindingAdapters.setImageUri(this.posterView, viewModelDataGetPosterImg);
            TextViewBindingAdapter.setText(this.dayTextView, dayText);
        }
    }

    @Override
    public final void onItemClick(int position, View callbackArg_0) {

        // A null handler makes either click do nothing, and a position other than 1 or 2 is
        // ignored.
        switch (position) {
            case 1: {
                boolean listenerJavaLangObjectNull = false;
                SignInActivity.SignClickHandler listener = this.mClickHandler;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onRuleClick();
                }
                break;
            }
            case 2: {
                boolean listenerJavaLangObjectNull = false;
                SignInActivity.SignClickHandler listener = this.mClickHandler;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onAllRewardsClick();
                }
                break;
            }
        }
    }
}
