/*
 * Declares how VerifySendEmailDialog is injected; the static helpers write its injected fields
 * directly.
 */
package unnamed;

import com.altavan.mall.ui.dialogFragment.VerifySendEmailDialog;
import com.altavan.mall.viewmodel.UserTaskViewModel;

/**
 * Injects VerifySendEmailDialog through its component of the app's object graph.
 */
public interface VerifySendEmailDialogInjector {
    void injectIntoVerifySendEmailDialog(VerifySendEmailDialog verifySendEmailDialog);

    /**
     * Despite its name, this sets the dialog's userInfoDao field.
     */
    static void injectLocalDao(VerifySendEmailDialog instance, UserDao value) {
        instance.userInfoDao = value;
    }

    static void injectUserTaskViewModel(VerifySendEmailDialog instance, UserTaskViewModel value) {
        instance.mUserTaskViewModel = value;
    }
}
