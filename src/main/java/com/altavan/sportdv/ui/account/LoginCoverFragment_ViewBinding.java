/*
 * Binds the login cover fragment's views into its fields and sends clicks on the close button and
 * on the "more third-party" view to the fragment's onViewClicked. The "more third-party" view has
 * only a handler and no field, so this binding keeps the sole reference to it. unbind clears the
 * fragment's fields and detaches both listeners, and it throws if called twice.
 */
package com.altavan.sportdv.ui.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.altavan.sportdv.R;
import com.youth.banner.Banner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginCoverFragment_ViewBinding implements Unbinder {
  public LoginCoverFragment target;

  public View ivCloseView;

  public View moreThirdView;

  @UiThread
  public LoginCoverFragment_ViewBinding(final LoginCoverFragment target, View source) {
    this.target = target;

    View view;
    target.thirdImageList = Utils.findRequiredViewAsType(source, R.id.third_image_list, "field 'thirdImageList'", RecyclerView.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    // The raw Banner class is used here because generic type arguments cannot be checked at
    // runtime.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.bg_banner, "field 'mBanner'", Banner.class);
    // listLayout is declared as a plain View, so no cast is needed; only its height is used.
    target.listLayout = Utils.findRequiredView(source, R.id.list_layout, "field 'listLayout'");
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = view;
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.mCheckAgreementBox = Utils.findRequiredViewAsType(source, R.id.check_agreement, "field 'mCheckAgreementBox'", CheckBox.class);
    // The description names only the method, so this view goes into no fragment field and is kept
    // only so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.more_third, "method 'onViewClicked'");
    moreThirdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginCoverFragment target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null)  {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.thirdImageList = null;
    target.tvAgreement = null;
    target.mBanner = null;
    // Setting listLayout to null here is what updateThirdPartyList checks for when its posted call
    // runs after teardown.
    target.listLayout = null;
    target.ivClose = null;
    target.mCheckAgreementBox = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    moreThirdView.setOnClickListener(null);
    moreThirdView = null;
  }
}
