// Stand-in for CircleDialog 5.x (unserved): the builder that configures and shows a BaseCircleDialog.
package com.mylhyl.circledialog;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.view.listener.OnCreateBodyViewListener;

public final class CircleDialog {

    private CircleDialog() {
    }

    public static class Builder {
        private final DialogParams dialogParams = new DialogParams();
        private int bodyViewId;
        private OnCreateBodyViewListener onCreateBodyViewListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private BaseCircleDialog dialog;

        public Builder configDialog(ConfigDialog configDialog) {
            configDialog.onConfig(dialogParams);
            return this;
        }

        public Builder setGravity(int gravity) {
            dialogParams.gravity = gravity;
            return this;
        }

        public Builder setWidth(float width) {
            dialogParams.width = width;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialogParams.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancel) {
            dialogParams.cancelable = cancel;
            return this;
        }

        public Builder setBodyView(int bodyViewId, OnCreateBodyViewListener listener) {
            this.bodyViewId = bodyViewId;
            this.onCreateBodyViewListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public BaseCircleDialog create() {
            if (dialog == null) {
                dialog = BaseCircleDialog.newAbsCircleDialog(dialogParams, bodyViewId, onCreateBodyViewListener, onDismissListener);
            }
            return dialog;
        }

        public BaseCircleDialog show(FragmentManager manager) {
            BaseCircleDialog circleDialog = create();
            circleDialog.show(manager, "circleDialog");
            return circleDialog;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }
}
