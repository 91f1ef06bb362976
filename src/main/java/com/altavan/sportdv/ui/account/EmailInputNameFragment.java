/*
 * Last step of email registration, shown after the name form. BaseInputNameFragment calls
 * onSubmitName with the entered names. That method fills the ReqMailRegister taken from the "data"
 * argument, registers, logs in with the same email and password to get a token, and fetches the
 * user info. On success it reports any pending share conversion and then passes the user to the
 * login host. initData must have run before onSubmitName.
 */
package com.altavan.sportdv.ui.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.req.ReqMailRegister;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.user.bean.UserInfo;

import io.reactivex.ObservableSource;

import java.util.HashMap;

import unnamed.AppUtils;
import unnamed.KeyValueStore;
import unnamed.ApiClient;
import unnamed.AnalyticsTracker;
import unnamed.AppStores;
import unnamed.LogHelper;

public class EmailInputNameFragment extends BaseInputNameFragment {

  public ReqMailRegister request;

  @Override
  public String getName() {
    return "输入邮箱界面";
  }

  @Override
  public void initData() {
     // The argument must already carry email and passWord, because requestLogin reads them from
     // this object.
     request = (ReqMailRegister) getArguments().getSerializable("data");
  }

  @Override
  public void onSubmitName(String name, String surname) {
    request.deviceNo = AppUtils.getDeviceId(requireContext());
    request.surname = surname;
    request.name = name;
    // The registration result itself is discarded; only success matters, after which a normal
    // email login supplies the token for the user-info request.
    ApiClient.getInstance().getService()
            .registerByEmail(request.toMap())
            .compose(RxUtils.handleDataResult())
            .flatMap(o -> requestLogin())
            .flatMap(EmailInputNameFragment::fetchUserInfoByToken)
            .compose(RxUtils.composeIoScheduler())
            .as(RxUtils.autoDispose(this))
            .subscribe(
                    new HttpObserver<UserInfo>(this) {
                      @Override
                      public void onErrorMsg(int errorCode, String errorMsg) {
                        LogHelper.logVerbose("邮箱注册返回异常:" + errorMsg);
                        showTipDialog(R.string.app_prompt, errorMsg, R.string.tips_action_i_know, null);
                        getLoginHost().logLoginFailure(errorMsg);
                      }

                      @Override
                      public void onNext(@NonNull UserInfo userInfo) {
                        // The share conversion is reported before the host takes over the
                        // successful login.
                        checkSharedContent();
                        getLoginHost().onLoginSuccess(userInfo);
                      }
                    });
  }

  /**
   * Logs in with the credentials just registered; handleDataResult unwraps the token string.
   */
  private ObservableSource<String> requestLogin() throws Exception {
    return ApiClient.getInstance().getService().loginByEmail(request.email, request.passWord).compose(RxUtils.handleDataResult());
  }

  /**
   * 获取用户信息并保存
   */
  private static ObservableSource<UserInfo> fetchUserInfoByToken(String token) throws Exception {
    // Attaches the token to the returned user before it reaches onNext.
    return ApiClient
            .getInstance()
            .getService()
            .getUserInfo(token)
            .compose(RxUtils.handleDataResult())
            .doOnNext(userInfo -> saveToken(token, userInfo));
  }

  /**
   * Only sets the token on the in-memory object; nothing is persisted here.
   */
  private static void saveToken(String token, UserInfo userInfo) throws Exception {
    userInfo.setToken(token);
  }

  /**
   * 根据浏览器复制的内容上报分享转化
   */
  public final void checkSharedContent() {
    // Reads text saved under BROWSER_COPY_TEXT. When it contains "workid=", every occurrence is
    // removed and the rest becomes the content id. For example "workid=123" yields "123", while "x
    // workid=9" yields "x 9". Both the work and "shareposter" branches can fire for one text. The
    // key is removed afterwards so each copy is reported once, and an empty value returns early
    // without touching the store.
    KeyValueStore store = AppStores.SHARED;
    String text = store.getString("BROWSER_COPY_TEXT");
    if (TextUtils.isEmpty(text)) {
      return;
    }
    if (text.contains("workid=")) {
      String workId = text.replace("workid=", "");
      HashMap<String, Object> hashMap = new HashMap<>();
      hashMap.put("内容ID", workId);
      hashMap.put("内容类型", "视频");
      AnalyticsTracker.INSTANCE.trackEvent("分享转化成功", hashMap);
    }
    if (text.contains("shareposter")) {
      AnalyticsTracker.INSTANCE.trackEventWithParam("分享转化成功", "内容类型", "介绍页");
    }
    store.remove("BROWSER_COPY_TEXT");
  }
}
