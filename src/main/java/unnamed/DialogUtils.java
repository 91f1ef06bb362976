package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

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
}
