/*
 * Hosts the login flow. It places the cover fragment first, with the intent extras as its
 * arguments, and later swaps cached login fragments in with back-stack entries. It runs Google and
 * Facebook sign-in, turns their results into a PlatformInfo for the stored ThirdLoginCallback, and
 * sends their activity results on to the SDKs. On a successful login it saves the session and
 * either opens the main screen or just returns RESULT_OK to the caller, depending on isBackSelf. A
 * back press while the cover is on top goes to the cover's refusal handling.
 */
package com.altavan.sportdv.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.Task;
import com.altavan.commlib.base.BaseActivity;
import com.altavan.commlib.base.BaseFragment;
import com.altavan.community.event.WarrantyDialogEvent;
import com.altavan.sportdv.R;
import com.altavan.sportdv.ui.MainActivity;
import com.altavan.thirdplatform.FaceBookLoginUtils;
import com.altavan.thirdplatform.GoogleLoginUtils;
import com.altavan.thirdplatform.bean.PlatFormItem;
import com.altavan.thirdplatform.bean.PlatformInfo;
import com.altavan.thirdplatform.facebook.bean.FaceBookLoginInfoBean;
import com.altavan.user.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsTracker;
import unnamed.RxBus;
import unnamed.LogHelper;
import unnamed.LoginHelper;
import unnamed.ServiceChecker;
import unnamed.SpHelper;
import unnamed.ThirdLoginCallback;
import unnamed.ThirdPlatformLogin;
import unnamed.UserSession;
import unnamed.UserTagger;

public class LoginHostActivity extends BaseActivity {
    /**
     * Keyed by canonical class name, so each fragment class gets one instance that is reused on
     * every switch.
     */
    public final Map<String, BaseFragment> fragmentCache = new HashMap<>();
    public LoginCoverFragment loginCoverFragment; // 主登录页面
    /**
     * The sign-in listeners below call this without a null check, so it must be set before a
     * Google or Facebook sign-in starts.
     */
    public ThirdLoginCallback loginCallback;
    public GoogleLoginUtils googleLoginUtils;
    public FaceBookLoginUtils facebookLoginUtils;
    /**
     * When true, a successful login returns to the caller without opening the main screen.
     */
    public boolean isBackSelf=false;

    // 应用底部导航栏的 insets
    private static WindowInsetsCompat applyNavigationBarInsets(View view, WindowInsetsCompat insets) {
        // Pads the container by the navigation bar insets on all four sides and returns the insets
        // unconsumed, so children still receive them.
        Insets navigationBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        view.setPadding(navigationBarsInsets.left, navigationBarsInsets.top, navigationBarsInsets.right, navigationBarsInsets.bottom);
        return insets;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_login_host;
    }
    public static void start(Context context, int kickOutTag) {
        Intent intent = new Intent(context, LoginHostActivity.class);
        // The cover fragment reads this extra from its arguments; a positive value shows the login
        // failure dialog.
        intent.putExtra("kickOutTag", kickOutTag);
        context.startActivity(intent);
    }

    public CallbackManager callbackManager;

    public static void logSource(String source) {
        AnalyticsTracker.INSTANCE.track("进入注册&登录页面", "来源", source);
    }

    public static void startForResult(Activity activity,boolean isBackSelf, String source) {
        Intent intent = new Intent(activity, LoginHostActivity.class);
        intent.putExtra("isBackSelf", isBackSelf);
        logSource(source);
        // The caller matches its result against this request code; only onLoginSuccess sets
        // RESULT_OK.
        activity.startActivityForResult(intent, 364);
    }

    public static void startWithSource(Context context, String source) {
        Intent intent = new Intent(context, LoginHostActivity.class);
        logSource(source);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        loginCoverFragment = new LoginCoverFragment();
        // Gets null when the intent has no extras, as with startWithSource, and the fragment's
        // initData handles a null bundle.
        loginCoverFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, loginCoverFragment, "cover")
                .commit();
    }

    @Override
    public void setupActivity() {
        initWindow();
        // A missing extra reads as false, so activities opened with start or startWithSource go on
        // to the main screen after login.
        isBackSelf =getIntent().getBooleanExtra("isBackSelf",false);
        /*
         * 监听底部导航栏
         * */
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.fl_container), LoginHostActivity::applyNavigationBarInsets);
        // The Boolean may be null, so it is checked before unboxing.
        Boolean isForceLogin = UserSession.INSTANCE.isForceLogin();
        if (isForceLogin != null && isForceLogin) {
            LogHelper.logVerbose("该用户是强制登录用户，进入登录界面关闭其他所有的界面");
            // A forced login leaves this login host as the only activity.
            ActivityUtils.finishOtherActivities(LoginHostActivity.class);
        }
    }

    public void logLoginFailure(String value) {
        AnalyticsTracker.INSTANCE.track("登录失败", "失败原因", value);
    }

    public void onLoginSuccess(UserInfo userInfo) {
        // The session is saved first, then the user is tagged, the email stored and the event
        // posted, before the activity sets its result and finishes.
        LoginHelper.saveUserSession(userInfo);
        UserTagger.INSTANCE.bind(userInfo.getUserId(), userInfo.getEmail(), this);
        SpHelper.put("SP_USER_EMAIL", userInfo.getEmail());
        RxBus.getDefault().post(new WarrantyDialogEvent());
        if (!isBackSelf){
            MainActivity.startMainActivityAtPage(this, 0);
        }
        setResult(RESULT_OK);
        finish();
    }

    public void switchFragment(Bundle bundle, Class<?> cls) {
        try {
            // Without a usable no-arg constructor, newInstance throws, the exception is only
            // printed, and no switch happens.
            BaseFragment fragment = fragmentCache.get(cls.getCanonicalName());
            if (fragment == null) {
                fragment = (BaseFragment) cls.newInstance();
                fragmentCache.put(cls.getCanonicalName(), fragment);
            }
            // A null bundle leaves a cached fragment with the arguments it already had.
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            // Each switch replaces the container's fragment and adds a back-stack entry named
            // after the class, so back returns to the previous fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, fragment)
                    .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                    .addToBackStack(cls.getCanonicalName())
                    .commit();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    public void startThirdPartyLogin(PlatFormItem platFormItem, final ThirdLoginCallback callback) {
        if (platFormItem == PlatFormItem.GOOGLE) {
            // The Google path stores the callback even when Play services is unavailable; the
            // Facebook path stores it only when Facebook is available.
            this.loginCallback = callback;
            if (ServiceChecker.INSTANCE.googleStatus(this) == ConnectionResult.SUCCESS) {
                googleLoginUtils = new GoogleLoginUtils(this, googleLoginListener);
                googleLoginUtils.setCallback(googleLoginListener);
                googleLoginUtils.signIn();
            } else {
                callback.onCancel();
            }
        } else if (platFormItem == PlatFormItem.FACEBOOK) {
            if (ServiceChecker.INSTANCE.isFacebookAvailable(this)) {
                this.loginCallback = callback;
                callbackManager = CallbackManager.Factory.create();
                facebookLoginUtils = new FaceBookLoginUtils(this, callbackManager);
                facebookLoginUtils.setCallback(facebookLoginListener);
                facebookLoginUtils.logIn();
            } else {
                callback.onCancel();
            }
        } else {
            // Other platforms take the callback directly and leave loginCallback untouched.
            new ThirdPlatformLogin(this).login(this, platFormItem, callback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are matched by request code, and only a sign-in started here creates
        // googleLoginUtils.
        if (googleLoginUtils != null && requestCode == googleLoginUtils.getRequestCode()) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            googleLoginUtils.handleSignInResult(task);
        }
        if (facebookLoginUtils != null && facebookLoginUtils.getCallbackManager() != null) {
            // Facebook's CallbackManager receives every result and acts only on the request codes
            // it registered.
            facebookLoginUtils.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    public FaceBookLoginUtils.LoginListener facebookLoginListener = new FaceBookLoginUtils.LoginListener() {
        @Override
        public void onSuccess(@NonNull FaceBookLoginInfoBean faceBookLoginInfoBean) {
            LogHelper.logVerbose("开始进行第三方登录" + faceBookLoginInfoBean);
            PlatformInfo platformInfo = new PlatformInfo();
            // Both openId and unionId are set to the same account id.
            platformInfo.setOpenId(faceBookLoginInfoBean.getId());
            platformInfo.setUserOauthType(PlatFormItem.FACEBOOK.getUserOauthType());
            platformInfo.setUnionId(faceBookLoginInfoBean.getId());
            loginCallback.onSuccess(platformInfo);
        }

        @Override
        public void onError(@NonNull String massage) {
            LogHelper.logVerbose("开始进行第三方失败");
            loginCallback.onFailed(new Throwable(massage));
        }

        @Override
        public void onCancel(@NonNull String massage) {
            LogHelper.logVerbose("开始进行第三方失败");
            loginCallback.onFailed(new Throwable(massage));
        }
    };

    public GoogleLoginUtils.LoginListener googleLoginListener = new GoogleLoginUtils.LoginListener() {
        @Override
        public void onSuccess(@NonNull GoogleSignInAccount account) {
            LogHelper.logVerbose("开始进行第三方登录" + account);
            PlatformInfo platformInfo = new PlatformInfo();
            platformInfo.setOpenId(account.getId());
            platformInfo.setUserOauthType(PlatFormItem.GOOGLE.getUserOauthType());
            platformInfo.setUnionId(account.getId());
            loginCallback.onSuccess(platformInfo);
        }

        @Override
        public void onError(@Nullable String message) {
            LogHelper.logVerbose("开始进行第三方失败");
            loginCallback.onFailed(new Throwable(message));
        }
    };

    @Override
    public void onBackPressed() {
        Fragment topFragment = FragmentUtils.getTop(getSupportFragmentManager());
        // Back pops the fragment stack normally unless the cover fragment is on top, in which case
        // its refusal handling decides whether to show a dialog or finish.
        if (loginCoverFragment == null || !(topFragment instanceof LoginCoverFragment)) {
            super.onBackPressed();
        } else {
            loginCoverFragment.handleBackRequest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
