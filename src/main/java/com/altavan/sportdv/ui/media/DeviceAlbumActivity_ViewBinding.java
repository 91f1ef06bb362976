/*
 * Binds the device album screen's layout views to fields of DeviceAlbumActivity and sends clicks
 * on seven of them to the activity's single onViewClicked handler. The constructor looks up each
 * view by id in the given root and casts it to the field's widget type. Butter Knife's Utils puts
 * the description string into the error it throws when an id is missing or has the wrong type. The
 * clickable views are kept in public fields so that unbind can detach their listeners. unbind may
 * run once per binding; a second call throws because target is already cleared.
 */
package com.altavan.sportdv.ui.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.altavan.commlib.widget.StatusBarHolderView;
import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceAlbumActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It is set to null by unbind, and that null is how a
     * repeated unbind is detected.
     */
    public DeviceAlbumActivity target;

    @UiThread
    public DeviceAlbumActivity_ViewBinding(DeviceAlbumActivity target, View source) {
        this.target = target;

        target.rvMedia = Utils.findRequiredViewAsType(source, R.id.rv_media, "field 'rvMedia'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.statebar = Utils.findRequiredViewAsType(source, R.id.statebar, "field 'statebar'", StatusBarHolderView.class);
        // Clickable views are found as plain Views first, so the same reference can take the
        // listener and be kept for unbind. castView then gives the typed field.
        viewLeftButton = Utils.findRequiredView(source, R.id.iv_left_button, "field 'ivLeftButton' and method 'onViewClicked'");
        target.ivLeftButton = Utils.castView(viewLeftButton, R.id.iv_left_button, "field 'ivLeftButton'", ImageView.class);
        // Butter Knife's debouncing listener ignores further clicks from any debounced listener
        // until the main thread has posted its reset. A fast double tap therefore reaches
        // onViewClicked only once.
        viewLeftButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All seven listeners call the same method, so the activity has to tell the
                // buttons apart by p0's id.
                target.onViewClicked(p0);
            }
        });
        viewCancel = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(viewCancel, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        viewCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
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
        viewSelectMenu = Utils.findRequiredView(source, R.id.iv_select_menu, "field 'ivSelectMenu' and method 'onViewClicked'");
        target.ivSelectMenu = Utils.castView(viewSelectMenu, R.id.iv_select_menu, "field 'ivSelectMenu'", ImageView.class);
        viewSelectMenu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        viewSelectAll = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
        target.tvSelectAll = Utils.castView(viewSelectAll, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
        viewSelectAll.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These three views get no listener, so no View field is kept for them and unbind only
        // clears the activity's fields.
        target.barrier = Utils.findRequiredViewAsType(source, R.id.barrier, "field 'barrier'", Barrier.class);
        target.groupBottomMenu = Utils.findRequiredViewAsType(source, R.id.group_bottom_menu, "field 'groupBottomMenu'", Group.class);
        target.tvSelectedCount = Utils.findRequiredViewAsType(source, R.id.tv_selected_count, "field 'tvSelectedCount'", TextView.class);
        viewDelete = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
        target.ivDelete = Utils.castView(viewDelete, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        viewDelete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        viewDownload = Utils.findRequiredView(source, R.id.iv_download, "field 'ivDownload' and method 'onViewClicked'");
        target.ivDownload = Utils.castView(viewDownload, R.id.iv_download, "field 'ivDownload'", ImageView.class);
        viewDownload.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local before clearing the field, so the views can still be cleared
        // through it below.
        DeviceAlbumActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a repeated call stops at the null check above instead of
        // reaching the already-null View fields.
        this.target = null;

        // Drops the activity's references to the bound views so it does not keep a torn-down
        // layout reachable.
        target.rvMedia = null;
        target.refreshLayout = null;
        target.statebar = null;
        target.ivLeftButton = null;
        target.tvCancel = null;
        target.tvTitle = null;
        target.ivSelectMenu = null;
        target.tvSelectAll = null;
        target.barrier = null;
        target.groupBottomMenu = null;
        target.tvSelectedCount = null;
        target.ivDelete = null;
        target.ivDownload = null;

        // Each anonymous listener captures target, so a listener left on a view would keep the
        // activity reachable from that view. Each listener is removed before its field is nulled.
        viewLeftButton.setOnClickListener(null);
        viewLeftButton = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewTitle.setOnClickListener(null);
        viewTitle = null;
        viewSelectMenu.setOnClickListener(null);
        viewSelectMenu = null;
        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewDownload.setOnClickListener(null);
        viewDownload = null;
    }

    /**
     * Set by the constructor and nulled by unbind. Each one is the same object as the matching
     * typed field on the target.
     */
    public View viewLeftButton;
    public View viewCancel;
    public View viewTitle;
    public View viewSelectMenu;
    public View viewSelectAll;
    public View viewDelete;
    public View viewDownload;
}
