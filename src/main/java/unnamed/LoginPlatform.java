package unnamed;

import android.app.Activity;

import com.altavan.thirdplatform.bean.PublishLiveParams;

/**
 * A live platform: sign-in, the signed-in profile and publishing.
 */
public interface LoginPlatform {
    void signIn(Activity activity, PublishLiveParams params, PublishCallback callback);

    void getProfile(LoginCallback callback);

    void signOut(Activity activity, LoginCallback callback);
}
