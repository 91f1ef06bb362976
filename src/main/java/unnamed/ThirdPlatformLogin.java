package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altavan.thirdplatform.bean.PlatFormItem;
import com.altavan.thirdplatform.bean.PlatformInfo;
import com.altavan.thirdplatform.bean.PublishLiveParams;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Third-party platform entry: picks the platform's implementation and hands the calls on. For a login,
 * Google gives the account already signed in on this device; the other platforms' SDKs are not part of
 * this app, so their authorisation is cancelled. As live platforms, Google and Facebook sign in through
 * their own logins.
 */
public class ThirdPlatformLogin {
    private final Context context;
    private GoogleLiveAuthenticator google;
    private FacebookLiveAuthenticator facebook;

    public ThirdPlatformLogin(Context context) {
        this.context = context;
    }

    private LoginPlatform livePlatform(PlatformType platform) {
        if (platform == PlatformType.GOOGLE) {
            if (google == null) {
                google = new GoogleLiveAuthenticator(context);
            }
            return google;
        }
        if (platform == PlatformType.FACEBOOK) {
            if (facebook == null) {
                facebook = new FacebookLiveAuthenticator();
            }
            return facebook;
        }
        return null;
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

    /**
     * Signs in (again) to the live platform; the profile reaches callback.
     */
    public void login(Activity activity, PlatformType platform, LoginCallback callback) {
        LoginPlatform livePlatform = livePlatform(platform);
        if (livePlatform == null) {
            callback.onFailed(new IllegalArgumentException("unsupported platform " + platform));
            return;
        }
        livePlatform.signOut(activity, callback);
    }

    /**
     * The signed-in profile, if any.
     */
    public void loadProfile(PlatformType platform, LoginCallback callback) {
        LoginPlatform livePlatform = livePlatform(platform);
        if (livePlatform != null) {
            livePlatform.getProfile(callback);
        }
    }

    /**
     * Sets up a broadcast; its RTMP address reaches callback.
     */
    public void startPublish(Activity activity, PlatformType platform, PublishLiveParams params, PublishCallback callback) {
        LoginPlatform livePlatform = livePlatform(platform);
        if (livePlatform == null) {
            callback.onFailed(new IllegalArgumentException("unsupported platform " + platform));
            return;
        }
        livePlatform.signIn(activity, params, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (google != null) {
            google.handleActivityResult(requestCode, resultCode, data);
        }
        if (facebook != null) {
            facebook.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
