/*
 * Shows the about screen: a title and the app's version name, plus rows that close the screen, run
 * a version check, open the app's store listing and open the privacy policy or user agreement
 * pages. Views are injected by AboutActivity_ViewBinding, and each bound tap lands in
 * onViewClicked, which picks the action by view id.
 */
package com.altavan.sportdv.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;
import com.altavan.sportdv.ui.privacy.PrivacyDescActivity;

import unnamed.RegionUtils;
import unnamed.VersionChecker;

public class AboutActivity extends BaseActivity {

  /**
   * 打开界面
   * @param context 上下文
   */
  public static void launch(Context context) {
    Intent intent = new Intent(context, AboutActivity.class);
    context.startActivity(intent);
  }

  @BindView(R.id.iv_left_button)
  ImageView ivLeftButton;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.iv_app_icon)
  ImageView ivAppIcon;
  @BindView(R.id.tv_version_name)
  TextView tvVersionName;
  @BindView(R.id.tv_evaluate)
  TextView tvEvaluate;
  @BindView(R.id.tv_user_agreement)
  TextView tvUserAgreement;
  @BindView(R.id.tv_privacy_policy)
  TextView tvPrivacyPolicy;
  @BindView(R.id.tv_check_version)
  TextView tvCheckVersion;

  @Override
  public void initViews() {
    tvTitle.setText(R.string.about_akasogo);
  }

  @Override
  public void initData() {
    tvVersionName.setText(RegionUtils.getVersionName(this));
  }

  @OnClick({
      R.id.iv_left_button,
      R.id.iv_app_icon,
      R.id.tv_version_name,
      R.id.tv_evaluate,
      R.id.tv_user_agreement,
      R.id.tv_privacy_policy,
      R.id.tv_check_version
  })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_left_button:
        finish();
        break;
      case R.id.tv_check_version:
        VersionChecker.checkVersion(this);
        break;
      case R.id.tv_evaluate:
        try {
          // A market: URI opens in whatever installed app store handles it. If none does,
          // startActivity throws and the catch block takes over.
          String url = "market://details?id=" + getContext().getPackageName();
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(url));
          startActivity(intent);
        } catch (Exception e) {
          // No market app installed: open the store page in a browser instead
          Intent i = new Intent(Intent.ACTION_VIEW);
          // The fallback URL depends on region: overseas builds open the Play Store page, and all
          // others open the second store page.
          i.setData(Uri.parse(RegionUtils.isOverseas()
                  ? "https://play.google.com/store/apps/details?id=com.cnest.motioncamera"
                  : "https://a.app.qq.com/o/simple.jsp?pkgname=com.altavan.sportdv&channel=YOUR_CHANNEL_ID&fromcase=60001"));
          startActivity(i);
        }
        break;
      case R.id.tv_privacy_policy:
        // The privacy policy and user agreement rows pass different integers.
        // PrivacyDescActivity.launch decides what each value opens.
        PrivacyDescActivity.launch(getContext(), 488);
        break;
      case R.id.tv_user_agreement:
        PrivacyDescActivity.launch(getContext(), 337);
        break;
      default:
        break;
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_about;
  }

}
