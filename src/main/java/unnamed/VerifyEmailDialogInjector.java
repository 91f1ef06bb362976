package unnamed;

import com.altavan.mall.ui.dialogFragment.VerifyEmailDialog;

/**
 * Injects VerifyEmailDialog through its component of the app's object graph.
 */
public interface VerifyEmailDialogInjector {
    void injectIntoVerifyEmailDialog(VerifyEmailDialog verifyEmailDialog);
}
