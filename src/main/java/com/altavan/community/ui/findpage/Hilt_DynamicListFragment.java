/*
 * Gives the feed-list fragment its dependency component and injects it on the first attach. A
 * lazily built, lock-guarded holder backs injection, inflation and the default view model factory,
 * while getContext hands out a wrapper cached at attach. Injection casts this to
 * DynamicListFragment, so it expects to run as that subclass.
 */
package com.altavan.community.ui.findpage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.community.base.CommunityBaseFragment;

import unnamed.DynamicListFragmentInjector;
import unnamed.FragmentComponentHolder;
import unnamed.FragmentContextHelper;
import unnamed.GeneratedComponentProvider;
import unnamed.InjectedViewModelFactories;
import unnamed.StateChecks;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Fragment base of a feed list: wraps its context with the component holder, hands itself to the
 * component once attached, and makes its view models through the component.
 */
public abstract class Hilt_DynamicListFragment extends CommunityBaseFragment implements GeneratedComponentProvider {
    public volatile FragmentComponentHolder componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public ContextWrapper contextWrapper;
    /**
     * Never reset here; once set true, getContext keeps returning the wrapper even after
     * super.getContext() turns null.
     */
    public boolean contextInitialized;

    // Create context wrapper
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentHolder.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentContextHelper.isHiltAttached(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before the first attach both are unset, so this returns null rather than wrap a null
        // context.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }

        initContext();
        return contextWrapper;
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on a first attach or when the wrapper holds this same activity; attaching to a
        // different activity fails it, as the wrapper still belongs to the first.
        StateChecks.checkState(contextWrapper == null || FragmentComponentHolder.getActivityFromWrapper(contextWrapper) == activity, "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");

        initContext();
        injectFragment();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        initContext();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated for this fragment get the context from createInflaterContext instead of
        // the base inflater's context.
        return inflater.cloneInContext(FragmentComponentHolder.createInflaterContext(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentHolder getComponentManager() {
        // Double-checked locking: the volatile read sees a finished holder, and the recheck under
        // componentLock stops two first callers from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentHolder createComponentManager() {
        return new FragmentComponentHolder(this);
    }

    public void injectFragment() {
        // One-shot: the component receives this fragment only on the first attach.
        if (!injected) {
            // Set before injecting, so a re-entrant call returns early and a failed injection is
            // not tried again on a later attach.
            injected = true;
            ((DynamicListFragmentInjector) (generatedComponent())).injectIntoDynamicListFragment(UnsafeCasts.<DynamicListFragment>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // ViewModelProvider(this) and viewModels() use this factory when given none; the base
        // factory is passed in as the second argument.
        return InjectedViewModelFactories.createFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
