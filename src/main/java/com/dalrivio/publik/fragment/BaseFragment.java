package com.dalrivio.publik.fragment;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

/**
 * Base of the editor's panels: the panel's root view and lookups in it.
 */
public class BaseFragment extends Fragment {
    public View rootView;

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) rootView.findViewById(id);
    }

    public void setViewVisibility(@IdRes int id, boolean visible) {
        findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
