/*
 * Connects AvatarActivity's views to its fields. It looks up four required views by id in source
 * and casts each to its field type. Clicks on the back and modify-avatar views are sent to
 * onViewClicked through debounced listeners. unbind reverses this once: it clears the fields,
 * removes the listeners and drops the views it kept.
 */
package com.altavan.sportdv.ui.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AvatarActivity_ViewBinding implements Unbinder {
  public AvatarActivity target;

  public View leftButtonView;

  public View modifyAvatarView;

  @UiThread
  public AvatarActivity_ViewBinding(final AvatarActivity target, View source) {
    this.target = target;

    View view;
    // The description strings name the field and method, and they end up in the exception thrown
    // when the view is missing or of the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_left_button, "field 'ivLeftButton' and method 'onViewClicked'");
    target.ivLeftButton = Utils.castView(view, R.id.iv_left_button, "field 'ivLeftButton'", ImageView.class);
    // Kept so that unbind can remove the click listener later.
    leftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        ((AvatarActivity) target).onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_modify_avatar, "field 'btnModifyAvatar' and method 'onViewClicked'");
    target.btnModifyAvatar = Utils.castView(view, R.id.btn_modify_avatar, "field 'btnModifyAvatar'", Button.class);
    modifyAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        ((AvatarActivity) target).onViewClicked(p0);
      }
    });
    // These two views have no click handler, so they are only looked up and cast.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AvatarActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeftButton = null;
    target.btnModifyAvatar = null;
    target.ivAvatar = null;
    target.tvTitle = null;

    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    modifyAvatarView.setOnClickListener(null);
    modifyAvatarView = null;
  }
}
