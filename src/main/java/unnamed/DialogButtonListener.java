package unnamed;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * A click on one of a tips dialog's buttons.
 */
public interface DialogButtonListener {
    void onClick(DialogFragment dialog, View view);
}
