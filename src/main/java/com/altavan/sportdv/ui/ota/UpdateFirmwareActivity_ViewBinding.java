/*
 * Looks up the firmware update screen's views in a given root through ButterKnife, stores them in
 * the activity's fields and attaches click handlers. The constructor binds everything at once and
 * keeps the five clickable views in its own fields. unbind later clears both the activity's fields
 * and those listeners. Every handler forwards to the activity's single onViewClicked, which has to
 * tell the views apart by their id. A binding can be unbound only once, and after that it holds no
 * activity.
 */
package com.altavan.sportdv.ui.ota;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the firmware update screen's views, and sends clicks on the download bar, the result
 * buttons, the action button and back to onViewClicked.
 */
public class UpdateFirmwareActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and a null value is what marks the binding as already cleared.
     */
    public UpdateFirmwareActivity target;
    /**
     * Kept so that unbind can remove the click listeners, since the activity's typed fields are
     * only nulled and their views are left untouched.
     */
    public View pbDownloadView;
    public View btnResultConfirmView;
    public View tvResultCancelView;
    public View ivBackView;
    public View btnActionView;

    @UiThread
    public UpdateFirmwareActivity_ViewBinding(UpdateFirmwareActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws if the root has no view with this id, and the quoted description
        // names the field and the handler in the message. castView then throws if the view is not
        // a ProgressBar.
        view = Utils.findRequiredView(source, R.id.pb_download, "field 'pbDownload' and method 'onViewClicked'");
        target.pbDownload = Utils.castView(view, R.id.pb_download, "field 'pbDownload'", ProgressBar.class);
        this.pbDownloadView = view;
        // The debouncing listener ignores a click that comes right after one it has just handled,
        // so a quick double tap on the download bar runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // A view without a handler is found and typed in one step. A missing view or a wrong type
        // throws here, before the activity ever reads the field.
        target.tvProgressText = Utils.findRequiredViewAsType(source, R.id.tv_progress_text, "field 'tvProgressText'", TextView.class);
        target.tvDeviceModel = Utils.findRequiredViewAsType(source, R.id.tv_device_model, "field 'tvDeviceModel'", TextView.class);
        target.tvVersionDesc = Utils.findRequiredViewAsType(source, R.id.tv_version_desc, "field 'tvVersionDesc'", TextView.class);
        target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
        target.ivDeviceLogo = Utils.findRequiredViewAsType(source, R.id.iv_device_logo, "field 'ivDeviceLogo'", ImageView.class);
        target.tvResultTitle = Utils.findRequiredViewAsType(source, R.id.tv_result_title, "field 'tvResultTitle'", TextView.class);
        target.ivResultIcon = Utils.findRequiredViewAsType(source, R.id.iv_result_icon, "field 'ivResultIcon'", ImageView.class);
        target.tvResultDesc = Utils.findRequiredViewAsType(source, R.id.tv_result_desc, "field 'tvResultDesc'", TextView.class);
        // Same pattern as the download bar: find the view, cast it, keep it for unbind, and attach
        // the shared handler.
        view = Utils.findRequiredView(source, R.id.btn_result_confirm, "field 'btnResultConfirm' and method 'onViewClicked'");
        target.btnResultConfirm = Utils.castView(view, R.id.btn_result_confirm, "field 'btnResultConfirm'", Button.class);
        this.btnResultConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The cancel control is a TextView, but it gets the same debounced handler as the buttons,
        // so onViewClicked receives it like any other click.
        view = Utils.findRequiredView(source, R.id.tv_result_cancel, "field 'tvResultCancel' and method 'onViewClicked'");
        target.tvResultCancel = Utils.castView(view, R.id.tv_result_cancel, "field 'tvResultCancel'", TextView.class);
        this.tvResultCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        this.ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvUpdateTitle = Utils.findRequiredViewAsType(source, R.id.tv_update_title, "field 'tvUpdateTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_action, "field 'btnAction' and method 'onViewClicked'");
        target.btnAction = Utils.castView(view, R.id.btn_action, "field 'btnAction'", Button.class);
        this.btnActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // groupFwInfo is a ConstraintLayout Group, so changing its visibility shows or hides all
        // the views it references together.
        target.groupFwInfo = Utils.findRequiredViewAsType(source, R.id.group_fw_info, "field 'groupFwInfo'", Group.class);
        target.tvFwFileSize = Utils.findRequiredViewAsType(source, R.id.tv_fw_file_size, "field 'tvFwFileSize'", TextView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.downloadCardView = Utils.findRequiredViewAsType(source, R.id.download_cardView, "field 'downloadCardView'", CardView.class);
    }

    /**
     * A second call throws. Removing the listeners drops the views' references to the activity.
     */
    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // The field is copied to a local and nulled first, so a second call finds null and reaches
        // the throw below.
        UpdateFirmwareActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.pbDownload = null;
            target.tvProgressText = null;
            target.tvDeviceModel = null;
            target.tvVersionDesc = null;
            target.tvVersionName = null;
            target.ivDeviceLogo = null;
            target.tvResultTitle = null;
            target.ivResultIcon = null;
            target.tvResultDesc = null;
            target.btnResultConfirm = null;
            target.tvResultCancel = null;
            target.ivBack = null;
            target.tvUpdateTitle = null;
            target.btnAction = null;
            target.groupFwInfo = null;
            target.tvFwFileSize = null;
            target.tvTip = null;
            target.downloadCardView = null;
            // Each kept view is non-null here, because the constructor either set all five or
            // threw.
            this.pbDownloadView.setOnClickListener(null);
            this.pbDownloadView = null;
            this.btnResultConfirmView.setOnClickListener(null);
            this.btnResultConfirmView = null;
            this.tvResultCancelView.setOnClickListener(null);
            this.tvResultCancelView = null;
            this.ivBackView.setOnClickListener(null);
            this.ivBackView = null;
            this.btnActionView.setOnClickListener(null);
            this.btnActionView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
