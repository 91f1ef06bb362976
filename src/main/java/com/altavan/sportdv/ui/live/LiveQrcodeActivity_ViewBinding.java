/*
 * Binds LiveQrcodeActivity's image, seek bar and brightness label to its fields and sends clicks
 * on tv_back and tv_title to its onViewClicked method. The two clickable views are kept here only
 * so unbind can remove their listeners after it clears the activity's fields; a second unbind
 * throws.
 */
package com.altavan.sportdv.ui.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LiveQrcodeActivity_ViewBinding implements Unbinder {
  public LiveQrcodeActivity target;

  public View viewTvBack;

  public View viewTvTitle;

  @UiThread
  public LiveQrcodeActivity_ViewBinding(final LiveQrcodeActivity target, View source) {
    this.target = target;

    View view;
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    target.seekbarLight = Utils.findRequiredViewAsType(source, R.id.seekbar_light, "field 'seekbarLight'", SeekBar.class);
    target.tvLight = Utils.findRequiredViewAsType(source, R.id.tv_light, "field 'tvLight'", TextView.class);
    // Both clickable views share one handler, which picks the action by view id.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    viewTvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The title gets a click listener too, but the activity's handler acts only on tv_back, so a
    // tap on the title does nothing.
    view = Utils.findRequiredView(source, R.id.tv_title, "method 'onViewClicked'");
    viewTvTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveQrcodeActivity target = this.target;
    // target doubles as the bound flag, because unbind nulls it before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivQrcode = null;
    target.seekbarLight = null;
    target.tvLight = null;

    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewTvTitle.setOnClickListener(null);
    viewTvTitle = null;
  }
}
