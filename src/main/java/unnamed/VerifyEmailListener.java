/*
 * Callback that receives the dialog when its email verification action is clicked.
 */
package unnamed;

import com.altavan.mall.ui.dialogFragment.VerifySendEmailDialog;

/**
 * email 验证
 */
public interface VerifyEmailListener {

    void onEmailVerifyClick(VerifySendEmailDialog dialog);

}
