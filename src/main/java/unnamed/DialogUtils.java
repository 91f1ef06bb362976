package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivio.publik.R;

/**
 * Dialogs and messages of the editor's screens.
 */
public class DialogUtils {

    /**
     * Shows a short message; a duration above 2 seconds shows it long.
     *
     * @param iconId  unused here (no icon)
     */
    public static void showToast(Context context, int iconId, int messageId, int durationMs) {
        Toast.makeText(context, messageId, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String icon, String message, int durationMs) {
        Toast.makeText(context, message, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * A two-button question whose message (with a hint line under it when there is one) lies by
     * the given gravity; the caller shows it.
     */
    public static Dialog createCustomDialog(Context context, String title, String message, String hint,
                                            String negative, DialogInterface.OnClickListener onNegative,
                                            String positive, DialogInterface.OnClickListener onPositive,
                                            boolean cancelable, DialogInterface.OnCancelListener onCancel, int gravity) {
        Dialog dialog = showAlertDialog(context, title, TextUtils.isEmpty(hint) ? message : message + "\n" + hint,
                negative, onNegative, positive, onPositive, cancelable, onCancel);
        dialog.setOnShowListener(shown -> {
            TextView text = dialog.findViewById(android.R.id.message);
            if (text != null) {
                text.setGravity(gravity);
            }
        });
        return dialog;
    }

    /**
     * A two-button alert (cancel on the left, confirm on the right); the caller shows it.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                                String cancelText, DialogInterface.OnClickListener onCancel,
                                                String sureText, DialogInterface.OnClickListener onSure,
                                                boolean cancelable, DialogInterface.OnCancelListener onDismiss) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, onCancel)
                .setPositiveButton(sureText, onSure)
                .setCancelable(cancelable)
                .setOnCancelListener(onDismiss)
                .create();
    }

    private static Dialog loadingDialog;

    /** A loading message that stays until dismissLoading. */
    public static Dialog showLoading(Context context, String message) {
        dismissLoading();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        loadingDialog = dialog;
        return dialog;
    }

    public static Dialog showLoading(Context context, int messageId) {
        return showLoading(context, context.getString(messageId));
    }

    /** A loading message with a cancel button, which runs onCancel; it stays until dismissLoading. */
    public static Dialog showLoadingWithCancel(Context context, int messageId, View.OnClickListener onCancel) {
        dismissLoading();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageId));
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                (shown, which) -> onCancel.onClick(null));
        dialog.show();
        loadingDialog = dialog;
        return dialog;
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /** A two-button question; the caller shows it. */
    public static Dialog showAlertDialog(Context context, String title, String message,
                                         String negative, DialogInterface.OnClickListener onNegative,
                                         String positive, DialogInterface.OnClickListener onPositive,
                                         boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, onNegative)
                .setPositiveButton(positive, onPositive)
                .setCancelable(cancelable)
                .setOnCancelListener(onCancel)
                .create();
    }

    /** A two-button question, shown at once. */
    public static Dialog showAlertDialog(Context context, String title, String message,
                                         String negative, DialogInterface.OnClickListener onNegative,
                                         String positive, DialogInterface.OnClickListener onPositive) {
        Dialog dialog = showAlertDialog(context, title, message, negative, onNegative, positive, onPositive, true, null);
        dialog.show();
        return dialog;
    }

    /**
     * A question with a second line under its message and up to two buttons (a null text: none);
     * the caller shows it. The message keeps the dialog's own alignment (gravity).
     */
    public static Dialog showConfirmDialog(Context context, String title, String message, String tip,
                                           String positive, DialogInterface.OnClickListener onPositive,
                                           String negative, DialogInterface.OnClickListener onNegative,
                                           boolean cancelable, DialogInterface.OnCancelListener onCancel, int gravity) {
        String text = tip == null || tip.trim().isEmpty() ? message : message.trim().isEmpty() ? tip : message + "\n" + tip;
        return showAlertDialog(context, title, text, negative, onNegative, positive, onPositive, cancelable, onCancel);
    }

    /** A list to pick one entry from, shown at once. */
    public static Dialog showListDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
        dialog.show();
        return dialog;
    }

    /** The export's progress, shown at once. */
    public static ExportProgressDialog showExportProgress(Context context, String title, boolean cancelable,
                                                         boolean canceledOnTouchOutside, DialogInterface.OnCancelListener onCancel) {
        ExportProgressDialog dialog = new ExportProgressDialog(context, title);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(onCancel);
        dialog.show();
        return dialog;
    }

    /** A loading message, shown at once; the caller closes it. */
    public static Dialog showLoading(Context context, int messageId, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageId));
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancel);
        dialog.show();
        return dialog;
    }
}
