/*
 * Email and password login screen. Text watchers enable the login button only while both fields
 * hold text. The email is prefilled from the saved SP_USER_EMAIL value and, on each start, from a
 * "data" argument. onViewClicked routes the back, login, sign-up and forgot-password taps. A login
 * validates the input, exchanges the credentials for a token, fetches the user info and hands it
 * to the login host; code 510 instead offers registration. Forgot-password checks the account
 * first and turns code 201 into an error so no reset code is sent. It otherwise sends the code and
 * shows a bottom dialog with the email in bold.
 */
package com.altavan.sportdv.ui.account;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.BaseResponse;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.ui.privacy.PrivacyDescActivity;
import com.altavan.sportdv.widgets.EditTextMoveClearView;
import com.altavan.user.bean.UserInfo;

import io.reactivex.ObservableSource;

import me.jessyan.autosize.utils.AutoSizeUtils;

import unnamed.AppDialog;
import unnamed.CornerParams;
import unnamed.ApiClient;
import unnamed.ViewUtils;
import unnamed.AnalyticsTracker;
import unnamed.TextWatcherAdapter;
import unnamed.SpHelper;
import unnamed.LogHelper;

public class EmailLoginFragment extends BaseLoginFragment {

  @BindView(R.id.et_email)
  EditTextMoveClearView etEmail;
  @BindView(R.id.et_password)
  EditTextMoveClearView etPassword;
  @BindView(R.id.btn_back)
  ImageView btnBack;
  @BindView(R.id.btn_login)
  Button btnLogin;
  @BindView(R.id.tv_no_sign_up)
  TextView tvNoSignUp;
  @BindView(R.id.tv_to_sign_up)
  TextView tvToSignUp;
  @BindView(R.id.tv_forgot_pwd)
  TextView tvForgotPwd;
  @BindView(R.id.tv_agreement)
  TextView tvAgreement;
  @BindView(R.id.cb_agreement)
  CheckBox cbAgreement;

  /**
   * Always reports false; cbAgreement is not read anywhere in this class.
   */
  @Override
  public boolean isPrivacyAgreed() {
    return false;
  }

  @Override
  public String getName() {
    return "邮箱登录界面";
  }

  @Override
  public void initView() {
    BarUtils.setStatusBarLightMode(requireActivity(), true);
    btnLogin.setEnabled(false);
    // Emptying the email also clears the password; either watcher then recomputes the button
    // state.
    etEmail.setTextWatcher(
        new TextWatcherAdapter() {
          @Override
          public void afterTextChanged(Editable s) {
            if(TextUtils.isEmpty(s)){
              etPassword.clearText();
            }
            refreshLoginButtonState();
          }
        });
    etPassword.setTextWatcher(
        new TextWatcherAdapter() {
          @Override
          public void afterTextChanged(Editable s) {
            refreshLoginButtonState();
          }
        });
    setupAgreementText();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, so a non-empty "data" argument replaces whatever email is in the field,
    // including the value set in initData.
    Bundle bundle = getArguments();
    if (bundle != null) {
      String email = bundle.getString("data");
      if(!TextUtils.isEmpty(email)){
        etEmail.setText(email);
      }
    }
  }

  /**
   * Builds prefix, user agreement, "and", privacy policy, separated by spaces. Each of the two
   * link texts carries its own ClickableSpan that opens PrivacyDescActivity with its own numeric
   * argument and draws grey and underlined. LinkMovementMethod is required for those spans to
   * receive taps.
   */
  private void setupAgreementText() {
    SpannableStringBuilder ssb = new SpannableStringBuilder()
        .append(getText(R.string.login_agreement_prefix))
        .append(" ")
        .append(getString(R.string.privacy_desc_user_agreement), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyDescActivity.start(getContext(), 337);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#818181"));
                ds.setUnderlineText(true);
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        .append(" ")
        .append(getText(R.string.privacy_and))
        .append(" ")
        .append(getString(R.string.privacy_desc_privacy_policy), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyDescActivity.start(getContext(), 488);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#818181"));
                ds.setUnderlineText(true);
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    tvAgreement.setText(ssb);
    tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Untrimmed text is checked here, so a space-only password enables the button, and
   * loginWithPassword then rejects it after trimming.
   */
  public final void refreshLoginButtonState() {
    String account = etEmail.getText();
    String password = etPassword.getText();
    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
      btnLogin.setEnabled(false);
    } else {
      btnLogin.setEnabled(true);
    }
  }

  public void clearInputs() {
    // The views are null once the binding is cleared, so both are checked before clearing.
    if (etEmail != null && etPassword != null) {
      etEmail.clearText();
      etPassword.clearText();
    }
  }

  @OnClick({R.id.btn_back, R.id.btn_login, R.id.tv_forgot_pwd, R.id.tv_to_sign_up})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_back:
        getLoginHost().getSupportFragmentManager().popBackStack();
        break;
      case R.id.btn_login:
        AnalyticsTracker.INSTANCE.trackEvent("点击“登录”按钮", null);
        loginWithPassword();
        break;
      // Clears the inputs and pops this screen before switching, so RegisterFragment opens with no
      // arguments and empty fields here.
      case R.id.tv_to_sign_up:
        clearInputs();
        getLoginHost().getSupportFragmentManager().popBackStack();
        getLoginHost().switchFragment(null, RegisterFragment.class);
        break;
      case R.id.tv_forgot_pwd:
        // Uses the trimmed email; the same empty and "@" checks as login run before any request.
        String account = etEmail.getText().trim();
        if (TextUtils.isEmpty(account)) {
          showToast(getString(R.string.email_notnull));
          return;
        }
        if(!account.contains("@")){
          showToast(getString(R.string.login_email_format_error));
          return;
        }
        AnalyticsTracker.INSTANCE.trackEvent("点击“忘记了您的密码”按钮", null);
        // checkAccount returns the raw response. checkAccountExists throws ApiException 201 for a
        // missing account, which skips sendResetCode and reaches onErrorMsg with code 201.
        // Otherwise flatMap sends the reset code.
        ApiClient.getInstance().getService()
            .checkAccount(account)
            .doOnNext(EmailLoginFragment::checkAccountExists)
            .flatMap(response -> requestResetCode(account, response))
            .compose(RxUtils.composeIoScheduler())
            .as(RxUtils.autoDispose(this))
            .subscribe(new HttpObserver<Object>(this) {
              @Override
              public void onErrorMsg(int errorCode, String errorMsg) {
                // Code 201 offers registration with the typed email through openRegisterPage; any
                // other error is logged with the email and shown as a plain tip.
                if(errorCode == 201){
                  showTipDialog(R.string.tips_title, getString(R.string.email_login_tip_1),
                      R.string.register_current_account, () -> openRegisterPage(account));
                }else {
                  LogHelper.logInfo("发送重置验证码失败\n eMail：" + account + "\n error：" + errorMsg);
                  showTipDialog(R.string.app_prompt, errorMsg, R.string.tips_action_i_know, null);
                }
              }

              @Override
              public void onNext(@NonNull Object o) {
                LogHelper.logInfo("发送重置验证码成功 ：" + account);
                // Bottom-aligned dialog with a white rounded background whose 15 mm radius is
                // converted to pixels; the confirm button dismisses it through the same builder.
                AppDialog.Builder builder = new AppDialog.Builder();
                builder.configDialog(params -> params.gravity = Gravity.BOTTOM).setBodyView(R.layout.dialog_bottom_forget_password, holder -> {
                  CornerParams cornerParams = new CornerParams(Color.WHITE, AutoSizeUtils.mm2px(requireContext(), 15.0F));
                  ViewUtils.setRoundBackground(holder.getRootView(), cornerParams);
                  holder.setTextRes(R.id.tv_title, R.string.login_send_reset_pwd_email_title);
                  holder.setText(R.id.tv_message, buildResetMessage());
                  holder.setTextRes(R.id.btn_confirm, R.string.ok);
                  holder.findView(R.id.btn_confirm).setOnClickListener(v -> builder.dismiss());
                })
                    .show(getChildFragmentManager());
              }

              // Passes the rejected email to RegisterFragment under "data" so registration can
              // start with it.
              public final void openRegisterPage(String account) {
                Bundle bundle = new Bundle();
                bundle.putString("data", account);
                getLoginHost().switchFragment(bundle, RegisterFragment.class);
              }
            });
        break;
      default:
        break;
    }
  }

  public final SpannableStringBuilder buildResetMessage() {
    String emailAddress = etEmail.getText().toString();
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    String fullMessage = getString(R.string.login_send_reset_pwd_email_content, emailAddress);
    ssb.append(fullMessage);
    // 设置邮箱地址加粗
    int start = fullMessage.indexOf(emailAddress);
    int end = start + emailAddress.length();
    ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return ssb;
  }

  @Override
  public void initData() {
    // setFlags replaces every paint flag with underline alone, so anti-aliasing is switched back
    // on right after.
    tvForgotPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    tvForgotPwd.getPaint().setAntiAlias(true);
    tvToSignUp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    tvToSignUp.getPaint().setAntiAlias(true);
    // Prefills the last saved email, or an empty string when none is stored.
    String email = SpHelper.getString("SP_USER_EMAIL", "");
    etEmail.setText(email);
  }

  /**
   * Checks run in order on trimmed input: both non-empty, password at least 6 characters, email
   * contains "@". The first failure shows its toast and stops.
   */
  public final void loginWithPassword() {
    String account = etEmail.getText().trim();
    String password = etPassword.getText().trim();
    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
      showToast(getString(R.string.account_pwd_notnull));
      return;
    }
    if (password.length() < 6) {
      showToast(getString(R.string.password_verification));
      return;
    }
    if(!account.contains("@")){
      showToast(getString(R.string.login_email_format_error));
      return;
    }
    ApiClient.getInstance().getService()
        .loginByEmail(account, password)
        .compose(RxUtils.handleDataResult())
        .flatMap(EmailLoginFragment::fetchUserInfoAfterLogin)
        .compose(RxUtils.composeIoScheduler())
        .as(RxUtils.autoDispose(this))
        .subscribe(
            new HttpObserver<UserInfo>(this) {
              @Override
              public void onErrorMsg(int errorCode, String errorMsg) {
                // Code 510 offers to register the entered email instead of showing the server
                // message; only other errors are reported to the host as failures.
                if (errorCode == 510) {
                  showTipDialog(R.string.tips_title, getString(R.string.email_login_tip_1),
                      R.string.register_current_account, () -> openRegisterWithEmail(account));
                } else {
                  showTipDialog(R.string.app_prompt, errorMsg, R.string.tips_action_i_know, null);
                  getLoginHost().logLoginFailure(errorMsg);
                }
              }

              public final void openRegisterWithEmail(String email) {
                Bundle bundle = new Bundle();
                bundle.putString("data", email);
                getLoginHost().switchFragment(bundle, RegisterFragment.class);
              }

              @Override
              public void onNext(UserInfo userInfo) {
                getLoginHost().onLoginSuccess(userInfo);
              }
            });
  }

  /**
   * Exchanges the login token for the user info and attaches the token to it before onNext.
   */
  private static ObservableSource<UserInfo> fetchUserInfoAfterLogin(String token) throws Exception {
    return ApiClient
        .getInstance()
        .getService()
        .getUserInfo(token)
        .compose(RxUtils.handleDataResult())
        .doOnNext(userInfo -> saveToken(token, userInfo));
  }

  private static void saveToken(String token, UserInfo userInfo) throws Exception {
    userInfo.setToken(token);
  }

  /**
   * Converts a 201 response into an ApiException carrying the localised account-not-exist text,
   * ending the stream before any reset code is sent.
   */
  private static void checkAccountExists(BaseResponse response) throws Exception {
    if (response.getCode() == 201) {
      throw new ApiException(201,
          SportApplication.getInstance().getString(R.string.account_not_exist));
    }
  }

  /**
   * Sends the reset code to account; checkDataResultError turns an error result into a stream
   * error handled by onErrorMsg.
   */
  private static ObservableSource<? extends BaseResponse> requestResetCode(String account,
      BaseResponse baseResponse) throws Exception {
    return ApiClient.getInstance().getService().sendResetCode(account).compose(RxUtils.checkDataResultError());
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_email_login;
  }
}
