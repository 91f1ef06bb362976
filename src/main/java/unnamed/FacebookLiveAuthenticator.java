/*
 * Implements LoginPlatform for Facebook. signIn always reports UnsupportedOperationException, so a
 * broadcast is never set up. signOut runs a Facebook login through FaceBookLoginUtils. On success
 * it stores a profile in the profile field, which getProfile then hands out.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.altavan.thirdplatform.FaceBookLoginUtils;
import com.altavan.thirdplatform.bean.PlatFormProfile;
import com.altavan.thirdplatform.bean.PublishLiveParams;
import com.altavan.thirdplatform.facebook.bean.FaceBookLoginInfoBean;
import com.facebook.CallbackManager;

/**
 * Facebook as a live platform: signing in goes through the app's Facebook login, whose user becomes
 * the profile. The app holds no Facebook live video service, so a broadcast is never set up.
 */
public class FacebookLiveAuthenticator implements LoginPlatform {
    /**
     * Passed to each FaceBookLoginUtils that signOut creates.
     */
    public final CallbackManager callbackManager = CallbackManager.Factory.create();
    public PlatFormProfile profile;

    @Override
    public void signIn(Activity activity, PublishLiveParams params, PublishCallback callback) {
        callback.onFailed(new UnsupportedOperationException("no Facebook live video service"));
    }

    @Override
    public void getProfile(LoginCallback callback) {
        // While profile is null, no login has succeeded and the callback is never called, so a
        // caller waiting on it gets no answer.
        if (profile != null) {
            callback.onSuccess(profile);
        }
    }

    @Override
    public void signOut(Activity activity, LoginCallback callback) {
        FaceBookLoginUtils login = new FaceBookLoginUtils(activity, callbackManager);
        login.setCallback(new FaceBookLoginUtils.LoginListener() {
            @Override
            public void onSuccess(@NonNull FaceBookLoginInfoBean faceBookLoginInfoBean) {
                profile = new PlatFormProfile();
                profile.setUserId(faceBookLoginInfoBean.getId());
                // The user name also gets the Facebook id, not a display name.
                profile.setUserName(faceBookLoginInfoBean.getId());
                callback.onSuccess(profile);
            }

            @Override
            public void onError(@NonNull String massage) {
                // Each signOut call creates a new FaceBookLoginUtils, so this listener only hears
                // the login started by that call.
                callback.onFailed(new Throwable(massage));
            }

            @Override
            public void onCancel(@NonNull String massage) {
                // A cancelled login is reported like an error: as a failure carrying the message.
                callback.onFailed(new Throwable(massage));
            }
        });
        login.logIn();
    }
}
