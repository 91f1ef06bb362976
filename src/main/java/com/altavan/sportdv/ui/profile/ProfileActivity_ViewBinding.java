/*
 * Wires the profile layout into ProfileActivity's fields and sends clicks from eight views to its
 * single onViewClicked, which tells them apart by view id. A view that is both a field and a click
 * target is looked up once, then cast and kept. The click-only targets are the back button, the
 * name, sex and birthday rows and the location row. They are kept only in this class so that
 * unbind can detach their listeners. unbind clears the activity's fields and every listener, and
 * it may be called only once.
 */
package com.altavan.sportdv.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileActivity_ViewBinding implements Unbinder {
  public ProfileActivity target;

  /**
   * Each of the eight view fields holds a clicked view only so that unbind can remove its
   * listener.
   */
  public View modifyAvatarView;

  public View avatarView;

  public View leftButtonView;

  public View firstNameView;

  public View lastNameView;

  public View sexView;

  public View birthdayView;

  public View locationView;

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field and the method when the id is absent.
    // A layout that lacks any bound id therefore fails when binding, not on first use.
    view = Utils.findRequiredView(source, R.id.tv_modify_avatar, "field 'tvModifyAvatar' and method 'onViewClicked'");
    target.tvModifyAvatar = Utils.castView(view, R.id.tv_modify_avatar, "field 'tvModifyAvatar'", TextView.class);
    modifyAvatarView = view;
    // The debouncing listener drops clicks that arrive before the main thread runs again, so a
    // double tap opens a screen or a dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onViewClicked'");
    target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views are found and type-checked in a single call. A view of another class
    // under the same id makes the cast fail here.
    target.tvFirstNameContent = Utils.findRequiredViewAsType(source, R.id.tv_first_name_content, "field 'tvFirstNameContent'", TextView.class);
    target.tvLastNameContent = Utils.findRequiredViewAsType(source, R.id.tv_last_name_content, "field 'tvLastNameContent'", TextView.class);
    target.tvSexContent = Utils.findRequiredViewAsType(source, R.id.tv_sex_content, "field 'tvSexContent'", TextView.class);
    target.tvBirthdayContent = Utils.findRequiredViewAsType(source, R.id.tv_birthday_content, "field 'tvBirthdayContent'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.clTitleBar = Utils.findRequiredViewAsType(source, R.id.cl_title_bar, "field 'clTitleBar'", ConstraintLayout.class);
    target.tvLocationContent = Utils.findRequiredViewAsType(source, R.id.tv_location_content, "field 'tvLocationContent'", TextView.class);
    // ProfileActivity has no field for the back button, so only the listener is attached, and the
    // view is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.iv_left_button, "method 'onViewClicked'");
    leftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_first_name, "method 'onViewClicked'");
    firstNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_last_name, "method 'onViewClicked'");
    lastNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sex, "method 'onViewClicked'");
    sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_birthday, "method 'onViewClicked'");
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_location, "method 'onViewClicked'");
    locationView = view;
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
    ProfileActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvModifyAvatar = null;
    target.ivAvatar = null;
    target.tvFirstNameContent = null;
    target.tvLastNameContent = null;
    target.tvSexContent = null;
    target.tvBirthdayContent = null;
    target.tvTitle = null;
    target.clTitleBar = null;
    target.tvLocationContent = null;

    // The listeners are removed because each anonymous listener holds a reference to the activity
    // through target.
    modifyAvatarView.setOnClickListener(null);
    modifyAvatarView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    firstNameView.setOnClickListener(null);
    firstNameView = null;
    lastNameView.setOnClickListener(null);
    lastNameView = null;
    sexView.setOnClickListener(null);
    sexView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    locationView.setOnClickListener(null);
    locationView = null;
  }
}
