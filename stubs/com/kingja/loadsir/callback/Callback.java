// Stand-in for LoadSir (kingja): a page state whose view is inflated from onCreateView's layout.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {

    protected abstract int onCreateView();

    public View getRootView(Context context) {
        return LayoutInflater.from(context).inflate(onCreateView(), null);
    }
}
