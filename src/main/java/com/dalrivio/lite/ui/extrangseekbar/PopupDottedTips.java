/*
 * Wraps an inflated layout in a PopupWindow that is created on the first show call and reused
 * until it is dismissed. One show method places the window at a point inside a parent; the other
 * places it below a parent. The drop-down variant also makes the layout's popfork image dismiss
 * the window and call the intercept listener, and it shifts the popdown image sideways by
 * arrowMargin. Both dismiss methods set the window back to null, so the next show call builds a
 * new one.
 */
package com.dalrivio.lite.ui.extrangseekbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dalrivio.lite.R;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;

public class PopupDottedTips extends RangSeekBarBase {
    public Context context;
    public View contentView;
    public PopupWindow popupWindow;
    public int tipsWidth;
    public int tipsHeight;
    public RangSeekBarBase.OnInterceptListener interceptListener;

    public PopupDottedTips(Context context, int resId, int tipsWidth, int tipsHeight) {
        super(context);
        this.context = context;
        // The layout is inflated once, here, and every PopupWindow built later shows this same
        // view.
        contentView = View.inflate(context, resId, null);
        this.tipsWidth = tipsWidth;
        this.tipsHeight = tipsHeight;
    }

    public void setOnInterceptPopupDottedListener(RangSeekBarBase.OnInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    /**
     * 有callback监听（接口）
     */
    public void dismissAndNotify() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            // The listener runs only when a window was open, and it is called without a null
            // check, so setOnInterceptPopupDottedListener must be called before this method can
            // dismiss an open window.
            interceptListener.onIntercept();
        }

    }

    public void dismissTips() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * popupView显示在parent的指定位置
     */
    public void showPopupAtLocation(View parent, int x, int y, int margin) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, tipsWidth, tipsHeight);
        }
        popupWindow.setOutsideTouchable(false);
        // margin is OR-ed into the gravity flags together with TOP, so its bits are read as
        // gravity flags rather than as a distance.
        popupWindow.showAtLocation(parent, Gravity.TOP | margin, x, y);
    }

    /**
     * popupView显示在parent的下方(下拉)
     */
    public void showPopupAsDropDown(View parent, int x, int y, int width, int arrowMargin) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, tipsWidth, tipsHeight);
            // The click wiring and the arrow offset are applied only when the window is built, so
            // a different arrowMargin passed while the window still exists has no effect.
            ImageView popfork = (ImageView) contentView.findViewById(R.id.popfork);
            popfork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAndNotify();
                }
            });
            ImageView popdown = (ImageView) contentView.findViewById(R.id.popdown);
            popdown.setTranslationX(arrowMargin);


        }
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAsDropDown(parent, x, y);

    }

}
