/*
 * Binds DeviceSetParamActivity's title and list fields and forwards clicks on the title and on the
 * left toolbar button to its onViewClicked; unbind clears them once and throws if called again.
 */
package com.altavan.sportdv.ui.device;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceSetParamActivity_ViewBinding implements Unbinder {
    public DeviceSetParamActivity target;
    public View tvTitleView;
    public View ivLeftButtonView;

    @UiThread
    public DeviceSetParamActivity_ViewBinding(DeviceSetParamActivity target, View source) {
        this.target = target;
        // The title is both a field and a click source, so it is fetched once, cast to TextView
        // and kept raw for listener removal; its clicks reach a handler that ignores this id.
        View view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
        target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        this.tvTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.rvParams = Utils.findRequiredViewAsType(source, R.id.rv_params, "field 'rvParams'", RecyclerView.class);
        // The left button has no field in the activity, so it is looked up without a cast and held
        // only here for unbind.
        View view2 = Utils.findRequiredView(source, R.id.iv_left_button, "method 'onViewClicked'");
        this.ivLeftButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        DeviceSetParamActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.tvTitle = null;
            target.rvParams = null;
            // Removing the listeners drops their reference to the activity, so the views no longer
            // keep it reachable.
            this.tvTitleView.setOnClickListener(null);
            this.tvTitleView = null;
            this.ivLeftButtonView.setOnClickListener(null);
            this.ivLeftButtonView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
