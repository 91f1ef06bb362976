/*
 * Binds sixteen views of the device test layout into fields of IcatchTestDeviceActivity and later
 * clears them. The constructor finds each view by id in source and assigns it with a type cast.
 * unbind sets the same fields back to null and works only once per binding.
 */
package com.altavan.sportdv.ui.device;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.Utils;

/**
 * Holds the activity only between construction and unbind; a null target marks the binding as
 * already cleared.
 */
public class IcatchTestDeviceActivity_ViewBinding implements Unbinder {
  public IcatchTestDeviceActivity target;

  /**
   * findRequiredViewAsType throws IllegalStateException if an id is missing from source or the
   * view is not of the given class. The quoted field description appears in that error message, so
   * a layout missing any of these ids fails here instead of leaving a null field.
   */
  @UiThread
  public IcatchTestDeviceActivity_ViewBinding(IcatchTestDeviceActivity target, View source) {
    this.target = target;

    target.btnPhotoMode = Utils.findRequiredViewAsType(source, R.id.btn_photo_mode, "field 'btnPhotoMode'", Button.class);
    target.btnVideoMode = Utils.findRequiredViewAsType(source, R.id.btn_video_mode, "field 'btnVideoMode'", Button.class);
    target.btnTimePhotoMode = Utils.findRequiredViewAsType(source, R.id.btn_time_photo_mode, "field 'btnTimePhotoMode'", Button.class);
    target.btnBtnTimeVideoMode = Utils.findRequiredViewAsType(source, R.id.btn_btn_time_video_mode, "field 'btnBtnTimeVideoMode'", Button.class);
    target.btnTakePhoto = Utils.findRequiredViewAsType(source, R.id.btn_take_photo, "field 'btnTakePhoto'", Button.class);
    target.btnTakeVideo = Utils.findRequiredViewAsType(source, R.id.btn_take_video, "field 'btnTakeVideo'", Button.class);
    target.btnStopVideo = Utils.findRequiredViewAsType(source, R.id.btn_stop_video, "field 'btnStopVideo'", Button.class);
    target.btnStartTimeLapse = Utils.findRequiredViewAsType(source, R.id.btn_start_time_lapse, "field 'btnStartTimeLapse'", Button.class);
    target.btnStopTimeLapse = Utils.findRequiredViewAsType(source, R.id.btn_stop_time_lapse, "field 'btnStopTimeLapse'", Button.class);
    target.btnMedia = Utils.findRequiredViewAsType(source, R.id.btn_media, "field 'btnMedia'", Button.class);
    target.btnCurrentMode = Utils.findRequiredViewAsType(source, R.id.btn_current_mode, "field 'btnCurrentMode'", Button.class);
    target.etPropId = Utils.findRequiredViewAsType(source, R.id.et_prop_id, "field 'etPropId'", EditText.class);
    target.btnGetPropDetails = Utils.findRequiredViewAsType(source, R.id.btn_get_prop_details, "field 'btnGetPropDetails'", Button.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    target.etPropValue = Utils.findRequiredViewAsType(source, R.id.et_prop_value, "field 'etPropValue'", EditText.class);
    // The etBurstValue field is filled from R.id.et_burst_num, an id whose name differs from the
    // field, so search for this id when changing the layout.
    target.etBurstValue = Utils.findRequiredViewAsType(source, R.id.et_burst_num, "field 'etBurstValue'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IcatchTestDeviceActivity target = this.target;
    // A second call gets here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every bound field is null, so activity code that touches these views afterwards
    // gets a NullPointerException.
    target.btnPhotoMode = null;
    target.btnVideoMode = null;
    target.btnTimePhotoMode = null;
    target.btnBtnTimeVideoMode = null;
    target.btnTakePhoto = null;
    target.btnTakeVideo = null;
    target.btnStopVideo = null;
    target.btnStartTimeLapse = null;
    target.btnStopTimeLapse = null;
    target.btnMedia = null;
    target.btnCurrentMode = null;
    target.etPropId = null;
    target.btnGetPropDetails = null;
    target.tvMsg = null;
    target.etPropValue = null;
    target.etBurstValue = null;
  }
}
