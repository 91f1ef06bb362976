package unnamed;

import android.app.Activity;

import com.altavan.thirdplatform.bean.PlatFormItem;
import com.altavan.thirdplatform.bean.PlatformInfo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Authorises an account of a third-party platform without a login screen of its own: Google gives
 * the account already signed in on this device. The other platforms' SDKs are not part of this app,
 * so their authorisation is cancelled.
 */
public class ThirdPlatformLogin {
    public final Activity activity;

    public ThirdPlatformLogin(Activity activity) {
        this.activity = activity;
    }

    public void login(Activity activity, PlatFormItem item, ThirdLoginCallback callback) {
        authorize(activity, item, callback);
    }

    public void authorize(Activity activity, PlatFormItem item, ThirdLoginCallback callback) {
        GoogleSignInAccount account = item == PlatFormItem.GOOGLE ? GoogleSignIn.getLastSignedInAccount(activity) : null;
        if (account == null) {
            callback.onCancel();
            return;
        }
        PlatformInfo info = new PlatformInfo();
        info.setOpenId(account.getId());
        info.setUnionId(account.getId());
        info.setUserOauthType(item.getUserOauthType());
        callback.onSuccess(info);
    }
}
