/*
 * Binds the mall screen to account data and routes its clicks. Setters and change callbacks record
 * what changed as bits in mDirtyFlags and ask for a rebind. executeBindings then takes and clears
 * those bits, reads the current RepAccountInfo from the user account model's LiveData, and writes
 * the progress bar and the level, akb, sign and next-exp texts. Four click listeners are each
 * created with this object and a position number that onItemClick switches on to call the matching
 * ClickActions method. The bits are 0x1 surprised model, 0x2 account LiveData, 0x4 user account
 * model, 0x8 click handler and 0x10 full invalidation.
 */
package com.altavan.mall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.altavan.mall.R;

public class FragmentSurprisedMallBindingImpl extends FragmentSurprisedMallBinding implements unnamed.PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 0 to 9 hold the views this class writes to or listens on. This table places the
        // remaining id-only views in slots 10 to 26, so the array passed to mapBindings needs 27
        // entries.
        sViewsWithIds.put(R.id.statusbar, 10);
        sViewsWithIds.put(R.id.refreshlayout, 11);
        sViewsWithIds.put(R.id.scroll_layout, 12);
        sViewsWithIds.put(R.id.integral_layout, 13);
        sViewsWithIds.put(R.id.integral, 14);
        sViewsWithIds.put(R.id.line_s, 15);
        sViewsWithIds.put(R.id.surprised_task_layout, 16);
        sViewsWithIds.put(R.id.content_layout, 17);
        sViewsWithIds.put(R.id.picked_goods_group, 18);
        sViewsWithIds.put(R.id.picked_goods_title, 19);
        sViewsWithIds.put(R.id.picked_goods_list, 20);
        sViewsWithIds.put(R.id.like_goods_group, 21);
        sViewsWithIds.put(R.id.like_goods_title, 22);
        sViewsWithIds.put(R.id.like_goods_list, 23);
        sViewsWithIds.put(R.id.title_bar, 24);
        sViewsWithIds.put(R.id.tv_title, 25);
        sViewsWithIds.put(R.id.strategy_layout, 26);
    }
    @NonNull
    public final AppCompatImageView imageView;
    @Nullable
    public final android.view.View.OnClickListener taskClickListener;
    @Nullable
    public final android.view.View.OnClickListener imageClickListener;
    @Nullable
    public final android.view.View.OnClickListener bottomClickListener;
    @Nullable
    public final android.view.View.OnClickListener surprisedClickListener;

    public FragmentSurprisedMallBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    public FragmentSurprisedMallBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable local fields, the ids 0 to 2 handled in onFieldChange.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[14]
            , (com.altavan.commlib.widget.alpha.AlphaLinearLayout) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (com.altavan.commlib.widget.alpha.AlphaLinearLayout) bindings[2]
            , (androidx.constraintlayout.widget.Group) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.view.View) bindings[15]
            , (androidx.constraintlayout.widget.Group) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[11]
            , (androidx.core.widget.NestedScrollView) bindings[12]
            , (com.altavan.commlib.widget.alpha.AlphaFrameLayout) bindings[7]
            , (com.altavan.commlib.widget.alpha.AlphaTextView) bindings[8]
            , (com.altavan.commlib.widget.StatusBarHolderView) bindings[10]
            , (com.altavan.commlib.widget.alpha.AlphaTextView) bindings[26]
            , (com.altavan.commlib.widget.alpha.AlphaTextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.altavan.commlib.widget.alpha.AlphaTextView) bindings[16]
            , (com.altavan.commlib.widget.alpha.AlphaFrameLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.TextView) bindings[25]
            );
        // Each view that receives data or a listener has its tag cleared once it has been found.
        this.progressBar.setTag(null);
        this.levelText.setTag(null);
        this.akbText.setTag(null);
        this.taskLayout.setTag(null);
        // The image view is held only by this class and is used only to carry imageClickListener.
        this.imageView = (AppCompatImageView) bindings[1];
        this.imageView.setTag(null);
        this.surprisedButton.setTag(null);
        this.signTextView.setTag(null);
        this.nextExpText.setTag(null);
        this.rootLayout.setTag(null);
        this.bottomLayout.setTag(null);
        setRootTag(root);
        // listeners
        taskClickListener = new unnamed.PositionClickListener(this, 2);
        // Positions match the onItemClick cases: 1 is the image and calls onCoinRulesClick, 2 is
        // the task layout and calls onCoinDetailClick, 3 is the surprised button and calls
        // onSignInClick, 4 is the bottom layout and calls onTaskClick. The listeners exist before
        // invalidateAll runs, so the first executeBindings can attach them.
        imageClickListener = new unnamed.PositionClickListener(this, 1);
        bottomClickListener = new unnamed.PositionClickListener(this, 4);
        surprisedClickListener = new unnamed.PositionClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the invalidation bit is set. Because 0x10 falls inside the account mask
                // 0x16 and is itself the listener mask, the next pass rewrites every view and
                // attaches every listener.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each known variable id goes to its typed setter. A value of the wrong type throws a
        // ClassCastException at the cast, and an unknown id returns false.
        if (unnamed.BindingIds.surprisedViewModel == variableId) {
            setSurprisedViewModel((com.altavan.mall.viewmodel.SurprisedViewModel) variable);
        }
        else if (unnamed.BindingIds.userAccountViewModel == variableId) {
            setUserAccountViewModel((com.altavan.mall.viewmodel.UserAccountViewModel) variable);
        }
        else if (unnamed.BindingIds.clickHandler == variableId) {
            setClickHandler((com.altavan.mall.ui.fragment.SurprisedFragment.ClickActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSurprisedViewModel(@Nullable com.altavan.mall.viewmodel.SurprisedViewModel SurprisedViewModel) {
        this.mSurprisedViewModel = SurprisedViewModel;
    }
    @Override
    public void setUserAccountViewModel(@Nullable com.altavan.mall.viewmodel.UserAccountViewModel UserAccountViewModel) {
        // Registration at local field 2 routes the model's own change callbacks to onFieldChange
        // case 2.
        updateRegistration(2, UserAccountViewModel);
        this.mUserAccountViewModel = UserAccountViewModel;
        synchronized(this) {
            // Bit 0x4 lies in mask 0x16, so the next pass reloads account data from the new model.
            mDirtyFlags |= 0x4L;
        }
        // Tells callbacks registered on this binding that the variable has changed.
        notifyPropertyChanged(unnamed.BindingIds.userAccountViewModel);
        super.requestRebind();
    }
    @Override
    public void setClickHandler(@Nullable com.altavan.mall.ui.fragment.SurprisedFragment.ClickActions ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            // Bit 0x8 lies outside both masks used by executeBindings, so the rebind writes no
            // view. The new handler still takes effect because onItemClick reads mClickHandler at
            // click time.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(unnamed.BindingIds.clickHandler);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids match the registration slots: 0 is the surprised model, 1 is the account
        // LiveData registered during executeBindings, and 2 is the user account model. Any other
        // id reports no change.
        switch (localFieldId) {
            case 0 :
                return onSurprisedViewModelChanged((com.altavan.mall.viewmodel.SurprisedViewModel) object, fieldId);
            case 1 :
                return onAccountDataChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onUserAccountModelChanged((com.altavan.mall.viewmodel.UserAccountViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onSurprisedViewModelChanged(com.altavan.mall.viewmodel.SurprisedViewModel SurprisedViewModel, int fieldId) {
        // Only a change for the all-properties id marks the model dirty; a change to a single
        // property returns false.
        if (fieldId == unnamed.BindingIds.all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onAccountDataChanged(androidx.lifecycle.MutableLiveData<com.altavan.mall.model.rep.RepAccountInfo> AccountData, int fieldId) {
        if (fieldId == unnamed.BindingIds.all) {
            synchronized(this) {
                // Setting 0x2 makes the next pass reread the LiveData value and refresh every
                // account view.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is the same bit setUserAccountViewModel sets, so a model-wide change and a model
     * swap trigger the same refresh.
     */
    public final boolean onUserAccountModelChanged(com.altavan.mall.viewmodel.UserAccountViewModel UserAccountViewModel, int fieldId) {
        if (fieldId == unnamed.BindingIds.all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Flags are copied and zeroed under the lock, so a change during the pass sets new bits
        // for another pass instead of being erased.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when the model, its LiveData or the LiveData value is null: numbers
        // stay 0 and the sign stays null.
        java.lang.String userAccountViewModelNextExpTextAndroidStringMall_text_61NextExpInt = null;
        boolean signMissing = false;
        java.lang.String userAccountViewModelSignTextViewAndroidStringMall_text_62 = null;
        java.lang.String userAccountViewModelLevelTextAndroidStringMall_text_64LevelStr = null;
        int userAccountLevel = 0;
        java.lang.String userAccountAkbStr = null;
        com.altavan.mall.viewmodel.UserAccountViewModel userAccountViewModel = mUserAccountViewModel;
        int userAccountExp = 0;
        int userAccountNextExp = 0;
        java.lang.String userAccountLevelStr = null;
        java.lang.String userAccountSign = null;
        int userAccountAkb = 0;

        // Mask 0x16 is 0x2 plus 0x4 plus 0x10, meaning the account LiveData changed, the user
        // account model changed, or everything was invalidated. A click-handler change alone, 0x8,
        // skips this block.
        if ((dirtyFlags & 0x16L) != 0) {
                androidx.lifecycle.LiveData<com.altavan.mall.model.rep.RepAccountInfo> userAccountViewModelAccountInfoData = null;
                if (userAccountViewModel != null) {
                    // read userAccountViewModel.accountInfoData
                    userAccountViewModelAccountInfoData = userAccountViewModel.getAccountInfoData();
                }
                // Registering on every pass keeps local field 1 pointing at whichever LiveData the
                // current model returns; a null model leads to registering null.
                updateLiveDataRegistration(1, userAccountViewModelAccountInfoData);
                com.altavan.mall.model.rep.RepAccountInfo androidxLifecycleLiveDataGetValueUserAccountViewModelAccountInfoData = null;
                if (userAccountViewModelAccountInfoData != null) {
                    androidxLifecycleLiveDataGetValueUserAccountViewModelAccountInfoData = (userAccountViewModelAccountInfoData.getValue());
                }

                // Without an account value, the counters keep their 0 defaults and the sign stays
                // null.
                if (androidxLifecycleLiveDataGetValueUserAccountViewModelAccountInfoData != null) {
                    userAccountLevel = androidxLifecycleLiveDataGetValueUserAccountViewModelAccountInfoData.getLevel();
                    userAccountSign = androidxLifecycleLiveDataGetValueUserAccountViewModelAccountInfoData.signText();
                    userAccountNextExp = androidxLifecycleLiveDataGetValueUserAccountViewModelAccountInfoData.nexExp();
                    userAccountAkb = androidxLifecycleLiveDataGetValueUserAccountViewModelAccountInfoData.getAkb();
                    userAccountExp = androidxLifecycleLiveDataGetValueUserAccountViewModelAccountInfoData.allExp();
                }

                // Example: level 3 becomes "3", which mall_text_64 then formats into the level
                // text; an absent account yields "0".
                userAccountLevelStr = java.lang.String.valueOf(userAccountLevel);
                // A null sign text selects the mall_text_62 fallback in the block below.
                signMissing = userAccountSign == null;
                // The int nexExp is passed to mall_text_61 unchanged as the format argument;
                // without account info that argument is 0.
                userAccountViewModelNextExpTextAndroidStringMall_text_61NextExpInt = nextExpText.getResources().getString(R.string.mall_text_61, userAccountNextExp);
                userAccountAkbStr = java.lang.String.valueOf(userAccountAkb);

                if ((dirtyFlags & 0x16L) != 0) {
                    if(signMissing) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                userAccountViewModelLevelTextAndroidStringMall_text_64LevelStr = levelText.getResources().getString(R.string.mall_text_64, userAccountLevelStr);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // without a sign text the default string is shown
            if (signMissing) {
                    userAccountViewModelSignTextViewAndroidStringMall_text_62 = signTextView.getResources().getString(R.string.mall_text_62);
            }
            else {
                    userAccountViewModelSignTextViewAndroidStringMall_text_62 = userAccountSign;
            }
            // Example: allExp 500 and nexExp 120 set the bar to 120 of 500; with no account info,
            // both are 0.
            this.progressBar.setMax(userAccountExp);
            this.progressBar.setProgress(userAccountNextExp);
            // TextViewBindingAdapter.setText skips the write when the text is unchanged, so reruns
            // with equal values leave the views as they are.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.levelText, userAccountViewModelLevelTextAndroidStringMall_text_64LevelStr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.akbText, userAccountAkbStr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signTextView, userAccountViewModelSignTextViewAndroidStringMall_text_62);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nextExpText, userAccountViewModelNextExpTextAndroidStringMall_text_61NextExpInt);
        }
        // Listeners are attached only on full invalidation, because the listener objects are final
        // and set once in the constructor.
        if ((dirtyFlags & 0x10L) != 0) {
            this.taskLayout.setOnClickListener(taskClickListener);
            this.imageView.setOnClickListener(imageClickListener);
            this.surprisedButton.setOnClickListener(surprisedClickListener);
            this.bottomLayout.setOnClickListener(bottomClickListener);
        }
    }

    @Override
    public final void onItemClick(int position, android.view.View view) {
        // Each case copies mClickHandler to a local before the null test, so the test and the call
        // use the same reference even if the field changes in between. A null handler makes the
        // click do nothing.
        switch(position) {
        case 1: {
            com.altavan.mall.ui.fragment.SurprisedFragment.ClickActions clickHandler = mClickHandler;
            // clickHandler != null
            boolean clickHandlerJavaLangObjectNull = false;

            clickHandlerJavaLangObjectNull = (clickHandler) != (null);
            if (clickHandlerJavaLangObjectNull) {
                clickHandler.onCoinRulesClick();
            }
            break;
        }
        case 2: {
            com.altavan.mall.ui.fragment.SurprisedFragment.ClickActions clickHandler = mClickHandler;
            // clickHandler != null
            boolean clickHandlerJavaLangObjectNull = false;

            clickHandlerJavaLangObjectNull = (clickHandler) != (null);
            if (clickHandlerJavaLangObjectNull) {
                clickHandler.onCoinDetailClick();
            }
            break;
        }
        case 3: {
            com.altavan.mall.ui.fragment.SurprisedFragment.ClickActions clickHandler = mClickHandler;
            // clickHandler != null
            boolean clickHandlerJavaLangObjectNull = false;

            clickHandlerJavaLangObjectNull = (clickHandler) != (null);
            if (clickHandlerJavaLangObjectNull) {
                clickHandler.onSignInClick();
            }
            break;
        }
        case 4: {
            com.altavan.mall.ui.fragment.SurprisedFragment.ClickActions clickHandler = mClickHandler;
            // clickHandler != null
            boolean clickHandlerJavaLangObjectNull = false;

            clickHandlerJavaLangObjectNull = (clickHandler) != (null);
            if (clickHandlerJavaLangObjectNull) {
                clickHandler.onTaskClick();
            }
            break;
        }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
