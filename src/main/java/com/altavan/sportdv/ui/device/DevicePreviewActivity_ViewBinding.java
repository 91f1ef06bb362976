/*
 * Binds the preview screen's views to fields of a DevicePreviewActivity and routes clicks from six
 * controls to its onViewClicked, using Butter Knife helpers. The constructor looks up each view in
 * the given source tree and casts it to the field's type. For each clickable view it also keeps
 * the raw view in a field of this object, so unbind can later detach its listener. unbind must run
 * once after the constructor: it clears every bound field on the target and every listener, and a
 * second call throws.
 */
package com.altavan.sportdv.ui.device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.altavan.sportdv.R;
import com.altavan.sportdv.player.AltavanLiveJzvdStd;
import com.altavan.sportdv.widgets.pikerview.BitmapScrollPicker;
import com.altavan.sportdv.widgets.pikerview.StringScrollPicker;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DevicePreviewActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    public DevicePreviewActivity target;
    /**
     * Raw references to the six clickable views, kept only so unbind can remove their click
     * listeners; the target's own fields are cleared separately.
     */
    public View btnBackView;
    public View btnSettingView;
    public View btnAlbumView;
    public View btnStartView;
    public View ivWorkmodeSettingView;
    public View ivCommSettingView;

    @UiThread
    public DevicePreviewActivity_ViewBinding(DevicePreviewActivity target, View source) {
        this.target = target;
        target.clPreview = Utils.findRequiredViewAsType(source, R.id.cl_preview, "field 'clPreview'", ConstraintLayout.class);
        // The description names both the field and the handler because this one view serves both;
        // findRequiredView fetches it once and castView then narrows it to ImageView for the
        // field.
        View view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
        this.btnBackView = view;
        // The debouncing listener drops further clicks on any debounced view until a posted
        // re-enable runs on the main thread, so a quick double tap fires onViewClicked once. The
        // handler receives the clicked view, so the activity tells the buttons apart by its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Setting, album, start and the two settings icons below repeat the same steps: look up,
        // cast into the target field, keep the raw view, then attach a listener that forwards to
        // onViewClicked.
        View view2 = Utils.findRequiredView(source, R.id.btn_setting, "field 'btnSetting' and method 'onViewClicked'");
        target.btnSetting = Utils.castView(view2, R.id.btn_setting, "field 'btnSetting'", ImageView.class);
        this.btnSettingView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
        // recordRedDot, topBarDivider, maskTop and maskBottom are plain View fields, so they are
        // fetched without a cast.
        target.recordRedDot = Utils.findRequiredView(source, R.id.record_red_dot, "field 'recordRedDot'");
        target.topBarDivider = Utils.findRequiredView(source, R.id.divider, "field 'topBarDivider'");
        target.flPreviewMask = Utils.findRequiredViewAsType(source, R.id.fl_preview_mask, "field 'flPreviewMask'", FrameLayout.class);
        target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
        View view3 = Utils.findRequiredView(source, R.id.btn_album, "field 'btnAlbum' and method 'onViewClicked'");
        target.btnAlbum = Utils.castView(view3, R.id.btn_album, "field 'btnAlbum'", ImageView.class);
        this.btnAlbumView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onViewClicked'");
        target.btnStart = Utils.castView(view4, R.id.btn_start, "field 'btnStart'", ImageView.class);
        this.btnStartView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.llTimerBar = Utils.findRequiredViewAsType(source, R.id.ll_timer_bar, "field 'llTimerBar'", LinearLayout.class);
        // flPreview is typed only as ViewGroup, so any container class in the layout passes the
        // cast.
        target.flPreview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'flPreview'", ViewGroup.class);
        // The live view must be an AltavanLiveJzvdStd or a subclass of it; any other player class
        // in the layout makes this cast throw.
        target.liveJzvdStd = Utils.findRequiredViewAsType(source, R.id.liveView, "field 'liveJzvdStd'", AltavanLiveJzvdStd.class);
        target.tvNewVerionTips = Utils.findRequiredViewAsType(source, R.id.tv_new_verion_tips, "field 'tvNewVerionTips'", TextView.class);
        target.pickerWorkmode = Utils.findRequiredViewAsType(source, R.id.picker_workmode, "field 'pickerWorkmode'", BitmapScrollPicker.class);
        target.pickerVideoOrPhoto = Utils.findRequiredViewAsType(source, R.id.picker_video_or_photo, "field 'pickerVideoOrPhoto'", StringScrollPicker.class);
        target.rvSettingParams = Utils.findRequiredViewAsType(source, R.id.rv_setting_params, "field 'rvSettingParams'", RecyclerView.class);
        target.rvSetting = Utils.findRequiredViewAsType(source, R.id.rv_setting, "field 'rvSetting'", RecyclerView.class);
        View view5 = Utils.findRequiredView(source, R.id.iv_workmode_setting, "field 'ivWorkmodeSetting' and method 'onViewClicked'");
        target.ivWorkmodeSetting = Utils.castView(view5, R.id.iv_workmode_setting, "field 'ivWorkmodeSetting'", ImageView.class);
        this.ivWorkmodeSettingView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.iv_comm_setting, "field 'ivCommSetting' and method 'onViewClicked'");
        target.ivCommSetting = Utils.castView(view6, R.id.iv_comm_setting, "field 'ivCommSetting'", ImageView.class);
        this.ivCommSettingView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ivSdcard = Utils.findRequiredViewAsType(source, R.id.iv_sdcard, "field 'ivSdcard'", ImageView.class);
        target.tvSdcardAvailable = Utils.findRequiredViewAsType(source, R.id.tv_sdcard_available, "field 'tvSdcardAvailable'", TextView.class);
        target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
        target.tvBatteryLevel = Utils.findRequiredViewAsType(source, R.id.tv_battery_level, "field 'tvBatteryLevel'", TextView.class);
        target.tvWorkmodeType = Utils.findRequiredViewAsType(source, R.id.tv_workmode_type, "field 'tvWorkmodeType'", TextView.class);
        target.maskTop = Utils.findRequiredView(source, R.id.mask_top, "field 'maskTop'");
        target.maskBottom = Utils.findRequiredView(source, R.id.mask_bottom, "field 'maskBottom'");
        target.tvPreviewMaskTxt = Utils.findRequiredViewAsType(source, R.id.tv_preview_mask_txt, "field 'tvPreviewMaskTxt'", TextView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // Copying to a local lets the method clear this.target before touching the activity, and
        // the null check then rejects any second call.
        DevicePreviewActivity target = this.target;
        if (target != null) {
            this.target = null;
            // Nulling the activity's fields stops it from holding views after teardown, so a later
            // use fails with a NullPointerException instead of acting on a detached layout.
            target.clPreview = null;
            target.btnBack = null;
            target.btnSetting = null;
            target.tvTimer = null;
            target.recordRedDot = null;
            target.topBarDivider = null;
            target.flPreviewMask = null;
            target.tvCountDown = null;
            target.btnAlbum = null;
            target.btnStart = null;
            target.llTimerBar = null;
            target.flPreview = null;
            target.liveJzvdStd = null;
            target.tvNewVerionTips = null;
            target.pickerWorkmode = null;
            target.pickerVideoOrPhoto = null;
            target.rvSettingParams = null;
            target.rvSetting = null;
            target.ivWorkmodeSetting = null;
            target.ivCommSetting = null;
            target.ivSdcard = null;
            target.tvSdcardAvailable = null;
            target.ivBattery = null;
            target.tvBatteryLevel = null;
            target.tvWorkmodeType = null;
            target.maskTop = null;
            target.maskBottom = null;
            target.tvPreviewMaskTxt = null;
            // Listeners are removed because each one captures the target; left in place, they
            // would keep the activity reachable from the views.
            this.btnBackView.setOnClickListener(null);
            this.btnBackView = null;
            this.btnSettingView.setOnClickListener(null);
            this.btnSettingView = null;
            this.btnAlbumView.setOnClickListener(null);
            this.btnAlbumView = null;
            this.btnStartView.setOnClickListener(null);
            this.btnStartView = null;
            this.ivWorkmodeSettingView.setOnClickListener(null);
            this.ivWorkmodeSettingView = null;
            this.ivCommSettingView.setOnClickListener(null);
            this.ivCommSettingView = null;
            return;
        }
        // Reached only when target is already null, meaning unbind has run before.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
