/*
 * Waits half a second after the splash layout loads, then decides where to go. If the agreement
 * was read or the region is exempt, it routes to the main page or the login page; otherwise it
 * shows the privacy agreement. The activity finishes in both cases. initAndNavigate is public and
 * static and takes any Context; passing true also starts the analytics and Mob SDKs before
 * routing.
 */
package com.altavan.sportdv.ui;

import android.content.Context;
import android.content.Intent;

import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.ui.account.LoginHostActivity;
import com.altavan.sportdv.ui.privacy.PrivacyAgreementActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import unnamed.AnalyticsTracker;
import unnamed.LaunchRouter;
import unnamed.RegionUtils;
import unnamed.SdkInitializer;
import unnamed.SpHelper;
import unnamed.UnitValue;

// 启动界面：延时后检查隐私协议，再进入主页或登录页
public class SplashActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        start();
    }

    private void start() {
        // The timer emits once after 500 ms, and observeOn moves navigateNext onto the main thread
        // because it starts activities. The subscription goes through RxUtils.autoDispose bound to
        // this activity.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.autoDispose(this))
                .subscribe(this::navigateNext);
    }

    public final void navigateNext(Long delay) throws Exception {

        // The stored flag defaults to false, so a first launch outside an exempt region lands on
        // the agreement screen.
        if (RegionUtils.isPrivacyExempt() || SpHelper.getBoolean("SP_READED_PRIVACY", false)) {
            initAndNavigate(this, false);
        } else {
            startActivity(new Intent(this, PrivacyAgreementActivity.class));
        }

        // Runs after either branch, so the splash never stays behind the next screen.
        finish();
    }

    public static void initAndNavigate(Context context, boolean newPrivacy) {
        // Only a true argument initialises the SDKs and reports the policy grant to MobSDK; the
        // splash itself passes false, and the grant callbacks do nothing on success or failure.
        if (newPrivacy) {
            SdkInitializer.INSTANCE.init(SportApplication.getInstance());
            AnalyticsTracker.INSTANCE.init(SportApplication.getInstance(),
                    "googleplay", "YOUR_ANALYTICS_APP_KEY");
            MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
                @Override
                public void onComplete(Void data) {
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        }

        // Both destinations are handed to LaunchRouter as deferred actions; neither screen opens
        // until the router invokes one.
        LaunchRouter.INSTANCE.route(context, () -> openMainPage(context),
                () -> forceLoginPage(context));
    }

    /**
     * Returns null; the useful work is the side effect of starting the main activity.
     */
    public static UnitValue openMainPage(Context context) {
        MainActivity.startMainActivity(context);
        return null;
    }

    public static UnitValue forceLoginPage(Context context) {
        LoginHostActivity.startWithSource(context, "强制登录用户进入登录界面");
        return null;
    }
}
