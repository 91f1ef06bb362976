// Stand-in for CircleDialog 5.x (unserved): the DialogFragment that shows a body layout in a window laid out from its DialogParams.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.view.listener.OnCreateBodyViewListener;

public class BaseCircleDialog extends DialogFragment {
    private DialogParams params = new DialogParams();
    private int bodyViewId;
    private OnCreateBodyViewListener onCreateBodyViewListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private View bodyView;

    public static BaseCircleDialog newAbsCircleDialog(DialogParams params, int bodyViewId,
                                                      OnCreateBodyViewListener listener,
                                                      DialogInterface.OnDismissListener onDismissListener) {
        BaseCircleDialog dialog = new BaseCircleDialog();
        dialog.params = params;
        dialog.bodyViewId = bodyViewId;
        dialog.onCreateBodyViewListener = listener;
        dialog.onDismissListener = onDismissListener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        setCancelable(params.cancelable);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bodyView = inflater.inflate(bodyViewId, container, false);
        if (onCreateBodyViewListener != null) {
            onCreateBodyViewListener.onCreateBodyView(bodyView);
        }
        return bodyView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // backgroundColor, radius and mPadding go unread: the window is transparent and the body
        // shows as inflated, whereas CircleDialog paints it on a rounded background of that
        // colour.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        attributes.gravity = params.gravity;
        attributes.x = params.xOff;
        attributes.y = params.yOff;
        attributes.alpha = params.alpha;
        attributes.width = params.absoluteWidth != 0 ? params.absoluteWidth : (int) (metrics.widthPixels * params.width);
        // A nonzero maxHeight fixes the window height at that share of the screen, e.g. 0.5 of
        // 2000 pixels is 1000, even when the body is shorter; CircleDialog only caps the height.
        attributes.height = params.maxHeight > 0 ? (int) (metrics.heightPixels * params.maxHeight) : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (params.animStyle != 0) {
            window.setWindowAnimations(params.animStyle);
        }
        if (params.isDimEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            attributes.dimAmount = params.dimAmount;
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(attributes);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public View getBodyView() {
        return bodyView;
    }

    public DialogParams getDialogParams() {
        return params;
    }
}
