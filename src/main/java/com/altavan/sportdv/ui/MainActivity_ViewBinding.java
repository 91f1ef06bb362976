/*
 * Connects a MainActivity to its inflated layout. The constructor looks up the pager, the red-dot
 * view and five tab containers by id and stores them in the activity's fields. It routes each
 * container's clicks to the activity's single onViewClicked handler. The five clickable views are
 * also kept here so unbind can detach their listeners after clearing the activity's fields. unbind
 * works once per binding; a second call throws.
 */
package com.altavan.sportdv.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {

  /**
   * Non-null from construction until unbind, which treats null as the mark of an already cleared
   * binding.
   */
  public MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The required lookups fail with the quoted description when the id is absent or the view is
    // not of the named class, so a layout mismatch shows up at binding time.
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.viewPager,
        "field 'viewPager2'", ViewPager2.class);
    target.reddot = Utils.findRequiredView(source, R.id.reddot, "field 'reddot'");
    View view;
    view = Utils.findRequiredView(source, R.id.fl_device, "field 'flDevice' and method 'onViewClicked'");
    target.flDevice = Utils.castView(view, R.id.fl_device,
        "field 'flDevice'", LinearLayout.class);
    flDeviceView = view;
    // All five containers call the same onViewClicked, which must tell them apart by view id; the
    // debouncing listener drops a repeat click that arrives before the previous one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_album, "field 'flAlbum' and method 'onViewClicked'");
    target.flAlbum = Utils.castView(view, R.id.fl_album,
        "field 'flAlbum'", LinearLayout.class);
    flAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_prefile, "field 'flPrefile' and method 'onViewClicked'");
    target.flPrefile = Utils.castView(view, R.id.fl_prefile,
        "field 'flPrefile'", ConstraintLayout.class);
    flPrefileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_find, "field 'flFind' and method 'onViewClicked'");
    target.flFind = Utils.castView(view, R.id.fl_find, "field 'flFind'",
        LinearLayout.class);
    flFindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_surprised, "field 'flSurprised' and method 'onViewClicked'");
    target.flSurprised = Utils.castView(view, R.id.fl_surprised,
        "field 'flSurprised'", LinearLayout.class);
    flSurprisedView = view;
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
    MainActivity target = this.target;
    // Refuses a second unbind; without it the listener removals below would dereference view
    // fields the first call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager2 = null;
    target.reddot = null;
    target.flDevice = null;
    target.flAlbum = null;
    target.flPrefile = null;
    target.flFind = null;
    target.flSurprised = null;

    // The anonymous listeners capture target, so each stored view's listener is removed as well as
    // the activity's fields.
    flDeviceView.setOnClickListener(null);
    flDeviceView = null;
    flAlbumView.setOnClickListener(null);
    flAlbumView = null;
    flPrefileView.setOnClickListener(null);
    flPrefileView = null;
    flFindView.setOnClickListener(null);
    flFindView = null;
    flSurprisedView.setOnClickListener(null);
    flSurprisedView = null;
  }

  /**
   * Kept here so unbind can still reach the view after the activity's own field has been nulled.
   */
  public View flDeviceView;

  public View flAlbumView;

  public View flPrefileView;

  public View flFindView;

  public View flSurprisedView;
}
