package unnamed;

import android.content.Context;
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
}
