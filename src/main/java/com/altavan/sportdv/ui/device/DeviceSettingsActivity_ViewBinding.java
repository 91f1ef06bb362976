/*
 * Connects views to DeviceSettingsActivity in the ButterKnife style. The constructor looks up the
 * list, refresh layout and title by id into the activity's fields. It gives the title and the left
 * button debounced click listeners, which both forward to onViewClicked. unbind nulls those
 * fields, removes both listeners and clears target, so a second unbind throws
 * IllegalStateException.
 */
package com.altavan.sportdv.ui.device;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceSettingsActivity_ViewBinding implements Unbinder {

    public View titleView;
    public View leftButtonView;
    public DeviceSettingsActivity target;

    @UiThread
    public DeviceSettingsActivity_ViewBinding(final DeviceSettingsActivity activity, View source) {
        this.target = activity;

        // The required lookups throw if the id is missing from source, and the description string
        // names the field in that error.
        activity.rvSettings = Utils.findRequiredViewAsType(source, R.id.rv_settings, "field 'rvSettings'", RecyclerView.class);
        activity.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);

        View tvTitle = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
        activity.tvTitle = Utils.castView(tvTitle, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // Kept so unbind can detach the listener after the activity's tvTitle field has been
        // cleared.
        titleView = tvTitle;
        tvTitle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        //noinspection ConstantConditions
        leftButtonView = Utils.findRequiredView(source, R.id.iv_left_button, "method 'onViewClicked'");
        leftButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceSettingsActivity activity = this.target;
        // Clearing target first makes a repeated unbind fail fast instead of running the cleanup
        // twice.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        activity.rvSettings = null;
        activity.refreshLayout = null;
        activity.tvTitle = null;

        titleView.setOnClickListener(null);
        titleView = null;

        leftButtonView.setOnClickListener(null);
        leftButtonView = null;
    }
}
