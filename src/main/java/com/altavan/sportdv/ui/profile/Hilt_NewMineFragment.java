/*
 * Injects dependencies into NewMineFragment during onAttach. It also swaps the fragment's context
 * and layout inflater for wrappers tied to its component, so views it inflates can reach
 * fragment-scoped bindings. The wrapper is made once, on first use by getContext or onAttach. The
 * component holder is created lazily under a lock, and injection is guarded to run only once. Both
 * onAttach overloads lead to the same setup, and reattaching to a different activity fails a state
 * check, because the cached wrapper would still point to the old one.
 */
package com.altavan.sportdv.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.altavan.commlib.base.BaseFragment;

import unnamed.FragmentComponentHolder;
import unnamed.FragmentContextHelper;
import unnamed.GeneratedComponentProvider;
import unnamed.InjectedViewModelFactories;
import unnamed.MineFragmentListener;
import unnamed.StateChecks;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NewMineFragment extends BaseFragment implements GeneratedComponentProvider {
    public volatile FragmentComponentHolder componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public ContextWrapper contextWrapper;
    /**
     * Records whether the base context is attached to Hilt. When true, getContext keeps returning
     * the wrapper after super.getContext() turns null.
     */
    public boolean contextInitialized;

    // Create context wrapper
    private void initContext() {
        // The wrapper is built once from the first non-cached context and reused afterwards.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentHolder.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentContextHelper.isHiltAttached(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before attach, with no initialized context, this returns null as the base Fragment does.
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
        // The wrapper is cached, so a fragment retained and attached to a new activity would keep
        // the old activity. This check fails in that case.
        StateChecks.checkState(contextWrapper == null || FragmentComponentHolder.getActivityFromWrapper(contextWrapper) == activity, "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");

        initContext();
        injectFragment();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        // In androidx, super.onAttach(context) also calls the Activity overload when there is a
        // host activity, so both overloads run. The null and injected guards keep creation and
        // injection to one run.
        super.onAttach(context);

        initContext();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflation through this cloned inflater uses a context that can reach the fragment's
        // component.
        return inflater.cloneInContext(FragmentComponentHolder.createInflaterContext(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentHolder getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // The second null check under the lock stops two threads that both saw null
                    // from building two holders.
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
        // Set before injecting, so re-entrant or repeated attach calls skip the work.
        if (!injected) {
            injected = true;
            (( MineFragmentListener) (generatedComponent())).injectIntoNewMineFragment(UnsafeCasts.<NewMineFragment>unsafeCast(this));
        }
    }
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The fragment's default factory is wrapped, so ViewModels obtained here can be injected.
        return InjectedViewModelFactories.createFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
