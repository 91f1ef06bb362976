/*
 * Connects MediaDetailsListActivity's views to its fields and click handler, then undoes that in
 * unbind. The constructor looks up each view by id in the given source, fails if a view is missing
 * or of the wrong type, and stores it on the target. For the back button and the file menu, it
 * also keeps the raw view here and installs a debouncing listener that forwards to
 * target.onViewClicked. unbind nulls the target's fields, removes those two listeners, and can run
 * only once.
 */
package com.altavan.sportdv.ui.media;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.altavan.sportdv.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the media details screen's views, and sends clicks on back and the file menu to
 * onViewClicked.
 */
public class MediaDetailsListActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind() sets it to null, which is why a second call throws.
     */
    public MediaDetailsListActivity target;
    /**
     * Kept here so that unbind can still remove the listener after the target's field has been
     * cleared.
     */
    public View btnBrowserBackView;
    public View fileOperationMenuView;

    @UiThread
    public MediaDetailsListActivity_ViewBinding(MediaDetailsListActivity target, View source) {
        this.target = target;
        View view;
        // The description string is used only in the exception raised when the id is missing from
        // the layout.
        view = Utils.findRequiredView(source, R.id.btn_browser_back, "field 'btnBrowserBack' and method 'onViewClicked'");
        target.btnBrowserBack = Utils.castView(view, R.id.btn_browser_back, "field 'btnBrowserBack'", ImageButton.class);
        this.btnBrowserBackView = view;
        // DebouncingOnClickListener ignores clicks that follow the previous one too closely, so a
        // quick double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.file_operation_menu, "field 'fileOperationMenu' and method 'onViewClicked'");
        target.fileOperationMenu = Utils.castView(view, R.id.file_operation_menu, "field 'fileOperationMenu'", ImageView.class);
        this.fileOperationMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // unnamed.ClickListener
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Views without click handlers are found and cast in one step and need no separate
        // reference here.
        target.imageTitle = Utils.findRequiredViewAsType(source, R.id.imageTitle, "field 'imageTitle'", TextView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager2.class);
    }

    /**
     * A second call throws. Removing the listeners drops the views' references to the activity.
     */
    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // Copied to a local so the field can be cleared first, making any repeated call hit the
        // throw below.
        MediaDetailsListActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.btnBrowserBack = null;
            target.fileOperationMenu = null;
            target.imageTitle = null;
            target.mViewPager = null;
            this.btnBrowserBackView.setOnClickListener(null);
            this.btnBrowserBackView = null;
            this.fileOperationMenuView.setOnClickListener(null);
            this.fileOperationMenuView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
