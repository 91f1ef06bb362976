/*
 * Binds the download manager screen's views to DownloadManagerActivity fields and sends clicks on
 * the back button, the title and the video-clip icon to the activity's onViewClicked. The
 * constructor looks up each view by id in the given root, and the three clickable ones are also
 * kept here so unbind can detach their listeners. unbind may run once; a second call throws.
 */
package com.altavan.sportdv.ui.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadManagerActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null makes a second unbind throw instead of touching null views.
     */
    public DownloadManagerActivity target;

    @UiThread
    public DownloadManagerActivity_ViewBinding(DownloadManagerActivity target, View source) {
        this.target = target;

        // Found as a plain View so the listener can be set on it and kept for unbind, then cast
        // for the typed field.
        viewBack = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(viewBack, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three listeners share one handler, so the activity must switch on the
                // clicked view's id.
                target.onViewClicked(p0);
            }
        });
        viewTitle = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
        target.tvTitle = Utils.castView(viewTitle, R.id.tv_title, "field 'tvTitle'", TextView.class);
        viewTitle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The tips text and task list have no click handler, so no View field is kept for them.
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.rvTaskList = Utils.findRequiredViewAsType(source, R.id.rv_taskList, "field 'rvTaskList'", RecyclerView.class);
        viewVideoClip = Utils.findRequiredView(source, R.id.iv_video_clip, "field 'ivVideoClip' and method 'onViewClicked'");
        target.ivVideoClip = Utils.castView(viewVideoClip, R.id.iv_video_clip, "field 'ivVideoClip'", ImageView.class);
        viewVideoClip.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadManagerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the activity's view fields so it does not keep views from the discarded layout.
        target.ivBack = null;
        target.tvTitle = null;
        target.tvTips = null;
        target.rvTaskList = null;
        target.ivVideoClip = null;

        // Listeners capture target, so they are removed before the views are dropped.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewTitle.setOnClickListener(null);
        viewTitle = null;
        viewVideoClip.setOnClickListener(null);
        viewVideoClip = null;
    }

    public View viewBack;
    public View viewTitle;
    public View viewVideoClip;
}
