/*
 * The settings hub shows the user's avatar from a single load of the stored user in initData. Each
 * tapped row either starts another screen or opens a social page through a VIEW intent. The
 * account and profile rows open only after that load has set userInfo; the other rows open
 * regardless. Every click passes through onViewClicked, which switches on the view id.
 */
package com.altavan.sportdv.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.altavan.commlib.base.BaseActivity;
import com.altavan.commlib.widget.StatusBarHolderView;
import com.altavan.sportdv.R;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.user.bean.UserInfo;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.LogHelper;
import com.bumptech.glide.request.RequestOptions;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.statebar)
    StatusBarHolderView statebar;
    @BindView(R.id.iv_left_button)
    ImageView ivLeftButton;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cl_title_bar)
    ConstraintLayout clTitleBar;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_profile_page)
    TextView tvProfilePage;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;

    /**
     * Null until the load in initData delivers, so until then the account and profile rows do
     * nothing.
     */
    public UserInfo userInfo;

    @Override
    public void initView() {
        tvTitle.setText(R.string.setting);
    }

    @Override
    public void initData() {
        // A failed read is only printed and leaves userInfo null.
        LocalDataBase.getDatabase()
                .userInfoDao()
                .getUserInfo()
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(userInfo -> bindUserInfo(userInfo), throwable -> logError(throwable));
    }

    @OnClick({R.id.iv_left_button, R.id.tv_about, R.id.tv_account, R.id.tv_common_setting, R.id.tv_profile_page, R.id.iv_follow_facebook, R.id.iv_follow_instagram, R.id.iv_follow_twitter, R.id.iv_follow_youtube})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_button:
                finish();
                break;
            case R.id.tv_about:
                AboutActivity.launch(SettingActivity.this);
                break;
            case R.id.tv_account:
                if (userInfo != null) {
                    AccountActivity.launch(getContext());
                }
                break;
            case R.id.tv_common_setting:
                CommonSettingActivity.launch(SettingActivity.this);
                break;
            case R.id.tv_profile_page:
                if (userInfo != null) {
                    ProfileActivity.launch(getContext());
                }
                break;
            case R.id.iv_follow_facebook:
                try {
                    // getApplicationInfo throws NameNotFoundException when the package isn't
                    // installed, and the catch branch then opens the web page instead. An app that
                    // is installed but disabled opens nothing.
                    ApplicationInfo info = getPackageManager().getApplicationInfo("com.facebook.katana", 0);//没有应用就会进入catch
                    if (info != null && info.enabled == true) {//判断是否启用
                        // The app's custom scheme wraps the page address, so the installed app
                        // opens the page instead of a browser.
                        openUrl("fb://facewebmodal/f?href=https://facebook.example/brand.page" + "/");
                    }
                } catch (PackageManager.NameNotFoundException e)//抛出异常代表没安装，跳转到浏览器
                {
                    openUrl("https://facebook.example/brand.page/");
                }
                break;
            case R.id.iv_follow_instagram:
                openUrl("https://instagram.example/brand_account/");
                break;
            case R.id.iv_follow_twitter:
                openUrl("https://twitter.example/brand_account");
                break;
            case R.id.iv_follow_youtube:
                openUrl("https://youtube.example/channel/brand-channel");
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the loaded user for the click checks and shows its avatar as a circle, with the
     * default round avatar as the placeholder.
     */
    private void bindUserInfo(UserInfo userInfo) throws Exception {
        this.userInfo = userInfo;
        LogHelper.logVerbose(TAG, userInfo.toString());
        com.bumptech.glide.Glide.with(getContext())
                .load(userInfo.getAvatar())
                .placeholder(R.drawable.default_round_avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivAvatar);
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * The system picks the handler from the URI's scheme: https links go to a browser, and a
     * custom scheme goes to the app that registers it.
     */
    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

}
