/*
 * Builds CircleDialog dialogs from one body layout. The Builder gathers window settings, a layout
 * id, a binder and a dismiss listener, and show() creates and shows the dialog. The Builder keeps
 * the dialog so that it can later dismiss it.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.DialogParams;

/**
 * A dialog of one body layout on CircleDialog: configDialog sets its window, setBodyView its layout
 * and what to bind when the layout is inflated.
 */
public class AppDialog {

    /**
     * Called with a holder of the inflated body view, to fill the view and attach its listeners.
     */
    public interface BodyBinder {
        void onBind(DialogViewHolder holder);
    }

    public static class Builder {
        private final DialogParams params = new DialogParams();
        private int layoutId;
        private BodyBinder binder;
        private BaseCircleDialog dialog;
        private DialogInterface.OnDismissListener onDismissListener;

        /**
         * The callback edits the builder's params at once, so several calls apply in the order
         * they are made.
         */
        public Builder configDialog(ConfigDialog config) {
            config.onConfig(params);
            return this;
        }

        /**
         * Must be called before show(), whose inflate callback calls this binder.
         */
        public Builder setBodyView(int layoutId, BodyBinder binder) {
            this.layoutId = layoutId;
            this.binder = binder;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public BaseCircleDialog show(FragmentManager manager) {
            dialog = BaseCircleDialog.newAbsCircleDialog(params, layoutId,
                    view -> binder.onBind(new DialogViewHolder(view)), onDismissListener);
            dialog.show(manager, "AppDialog");
            return dialog;
        }

        /**
         * Does nothing before show(). Allowing state loss lets the dismissal run even after the
         * host's state has been saved.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }
}
