/*
 * Binds a BaseInputNameFragment to its view hierarchy. The constructor looks up eleven views by
 * id, assigns them to the fragment's fields, and sends clicks on the back button, submit button
 * and both clear icons to the fragment's onViewClicked. References to those four clickable views
 * stay here so unbind can remove their listeners after nulling the fragment's fields. A second
 * unbind throws because the target is already null.
 */
package com.altavan.sportdv.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseInputNameFragment_ViewBinding implements Unbinder {

  /**
   * Set by the constructor and nulled by unbind, which reads null as a sign the bindings were
   * already cleared.
   */
  public BaseInputNameFragment target;

  @UiThread
  public BaseInputNameFragment_ViewBinding(BaseInputNameFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field and method description if the id is
    // missing. castView also fails if the view is not of the named class.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back,
        "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one is
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Guidelines and labels get no listener, so only the four clickable views need the extra
    // fields kept here.
    target.guidelineLeft = Utils.findRequiredViewAsType(source, R.id.guideline_left,
        "field 'guidelineLeft'", Guideline.class);
    target.guidelineRight = Utils.findRequiredViewAsType(source, R.id.guideline_right,
        "field 'guidelineRight'", Guideline.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",
        TextView.class);
    target.tvLastName = Utils.findRequiredViewAsType(source, R.id.tv_last_name,
        "field 'tvLastName'", TextView.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'etLastName'",
        EditText.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name,
        "field 'tvFirstName'", TextView.class);
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.et_first_name,
        "field 'etFirstName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'",
        Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_last_name, "field 'ivClearLastName' and method 'onViewClicked'");
    target.ivClearLastName = Utils.castView(view, R.id.iv_clear_last_name,
        "field 'ivClearLastName'", ImageView.class);
    clearLastNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_first_name, "field 'ivClearFirstName' and method 'onViewClicked'");
    target.ivClearFirstName = Utils.castView(view, R.id.iv_clear_first_name,
        "field 'ivClearFirstName'", ImageView.class);
    clearFirstNameView = view;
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
    BaseInputNameFragment target = this.target;
    // Refuses a second unbind; without it the listener removals below would dereference fields the
    // first call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's own null checks, such as those in its focus handlers, see the
    // views as gone.
    target.btnBack = null;
    target.guidelineLeft = null;
    target.guidelineRight = null;
    target.tvTitle = null;
    target.tvLastName = null;
    target.etLastName = null;
    target.tvFirstName = null;
    target.etFirstName = null;
    target.btnLogin = null;
    target.ivClearLastName = null;
    target.ivClearFirstName = null;

    // The anonymous listeners capture target, so removing them drops that reference too.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    clearLastNameView.setOnClickListener(null);
    clearLastNameView = null;
    clearFirstNameView.setOnClickListener(null);
    clearFirstNameView = null;
  }

  /**
   * Held apart from the fragment's field so the view is still reachable when its listener is
   * removed.
   */
  public View btnBackView;

  public View btnLoginView;

  public View clearLastNameView;

  public View clearFirstNameView;
}
