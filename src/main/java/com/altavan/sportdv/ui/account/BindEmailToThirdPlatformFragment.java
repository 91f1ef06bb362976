/*
 * Completes a third-party-platform sign-in by adding an email and password to the request passed
 * in the "data" argument. initView reads that request and loads its avatar as a circular image. It
 * also wires text watchers so the login button is enabled only while both fields hold text, and
 * initData fills the tip text with the platform's display name. loginClick validates the fields
 * and posts bindEmail. It uses the returned token to fetch the user info, stamps the token onto
 * it, and hands it to the hosting LoginHostActivity. initView must run before initData and
 * loginClick, because both read request.
 */
package com.altavan.sportdv.ui.account;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.altavan.commlib.base.BaseFragment;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.req.ReqThirdRegisterOrLogin;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.widgets.EditTextMoveClearView;
import com.altavan.thirdplatform.bean.PlatFormItem;
import com.altavan.user.bean.UserInfo;

import io.reactivex.ObservableSource;

import unnamed.ApiClient;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import unnamed.TextWatcherAdapter;
import unnamed.LogHelper;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class BindEmailToThirdPlatformFragment extends BaseFragment {

  @BindView(R.id.user_head)
  AppCompatImageView mUserHead;

  @BindView(R.id.third_platform_text)
  TextView mThirdPlatformText;

  @BindView(R.id.et_email)
  EditTextMoveClearView mEtEmail;

  @BindView(R.id.et_password)
  EditTextMoveClearView mEtPassword;

  @BindView(R.id.btn_login)
  Button mBtnLogin;

  /**
   * Set from the arguments in initView; loginClick writes email and passWord into it before
   * serialising it with toMap.
   */
  public ReqThirdRegisterOrLogin request;

  @Override
  public String getName() {
    return "第三方平台注册绑定邮箱";
  }

  @Override
  public void initView() {
    BarUtils.setStatusBarLightMode(requireActivity(), true);
    // The argument must be a ReqThirdRegisterOrLogin stored as a Serializable under "data"; every
    // later method reads this object.
    request = (ReqThirdRegisterOrLogin) getArguments().getSerializable("data");
    ((RequestBuilder<?>) com.bumptech.glide.Glide.with(this)
        .load(request.headimgurl)
        .placeholder(R.drawable.default_round_avatar))
        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
        .into(mUserHead);
    // Starts disabled; only refreshLoginState turns it on, once both fields hold text.
    mBtnLogin.setEnabled(false);
    mEtEmail.setTextWatcher(
        new TextWatcherAdapter() {
          @Override
          public void afterTextChanged(Editable s) {
            // Emptying the email field also clears the password field, and the button state is
            // then recomputed.
            if(TextUtils.isEmpty(s)){
              mEtPassword.clearText();
            }
            refreshLoginState();
          }
        });
    mEtPassword.setTextWatcher(
        new TextWatcherAdapter() {
          @Override
          public void afterTextChanged(Editable s) {
            refreshLoginState();
          }
        });
  }

  @Override
  public void initData() {
    mThirdPlatformText.setText(getString(R.string.register_bind_third_platform_tip,getThirdPlatformName()));
  }

  public final String getThirdPlatformName(){
    // Maps userOauthType to a PlatFormItem, then looks up a string resource whose name equals
    // item.getUserOauth() in this app's package and returns that localised text.
    PlatFormItem item = PlatFormItem.getPlatFormItemByType(request.userOauthType);
    int strId = getResources().getIdentifier(item.getUserOauth(),"string",requireContext().getPackageName());
    return getResources().getString(strId);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_bind_email_third_platform;
  }

  @OnClick(R.id.btn_back)
  public void backApp() {
    getActivity().getSupportFragmentManager().popBackStack();
  }

  public LoginHostActivity getHostActivity() {
    return (LoginHostActivity)getActivity();
  }

  /**
   * The button is enabled only when both fields are non-empty; whitespace-only text still counts
   * as non-empty here.
   */
  private void refreshLoginState() {
    String account = mEtEmail.getText();
    String password = mEtPassword.getText();
    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
      mBtnLogin.setEnabled(false);
    } else {
      mBtnLogin.setEnabled(true);
    }
  }

  @OnClick(R.id.btn_login)
  public void loginClick() {
    // The fields are copied into request before validation, so request keeps the values even when
    // validation fails.
    request.email = mEtEmail.getText();
    request.passWord = mEtPassword.getText();
    if (TextUtils.isEmpty(request.email) || TextUtils.isEmpty(request.passWord)) {
      showToast(getString(R.string.account_pwd_notnull));
      return;
    }
    // The only format check is the presence of "@".
    if(!request.email.contains("@")){
      showToast(getString(R.string.login_email_format_error));
      return;
    }
    // handleDataResult unwraps the bind response into a token string for fetchUserInfo. The whole
    // chain runs on the IO scheduler and is disposed with this fragment's lifecycle, and any
    // failure along it arrives in onErrorMsg.
    ApiClient.getInstance().getService()
        .bindEmail(request.toMap())
        .compose(RxUtils.handleDataResult())
        .flatMap(this::fetchUserInfo)
        .compose(RxUtils.composeIoScheduler())
        .as(RxUtils.autoDispose(this))
        .subscribe(
            new HttpObserver<UserInfo>(this) {
              @Override
              public void onErrorMsg(int errorCode, String errorMsg) {
                LogHelper.logVerbose("第三登录绑定邮箱失败：" + errorMsg);
                showTipDialog(R.string.app_prompt, errorMsg, R.string.tips_action_i_know,
                    null);
                // Besides the dialog, the failure message is passed to the host for its own
                // logging.
                getHostActivity().logLoginFailure(errorMsg);
              }

              @Override
              public void onNext(@NonNull UserInfo userInfo) {
                getHostActivity().onLoginSuccess(userInfo);
              }
            });
  }

  /**
   * Uses the token from bindEmail to request the user info, then attaches that token to the user
   * object before it reaches onNext.
   */
  private ObservableSource<UserInfo> fetchUserInfo(String token) {
    return ApiClient
        .getInstance()
        .getService()
        .getUserInfo(token)
        .compose(RxUtils.handleDataResult())
        .doOnNext(userInfo -> saveToken(token, userInfo));
  }

  /**
   * Only sets the token on the in-memory UserInfo; any storing happens in the host's
   * onLoginSuccess.
   */
  private static void saveToken(String token, UserInfo userInfo) throws Exception {
    userInfo.setToken(token);
  }
}
