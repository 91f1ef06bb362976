/*
 * Runs the account screen: the stored user's email, a logout action, a link to account deletion
 * and a list of switches that link third-party sign-in platforms. initData reads the local user,
 * whose id loadBoundPlatforms and bindPlatform then send to the server. The fetched bound list is
 * turned into PlatformSwitch rows shown by platformAdapter. Flipping a switch by hand starts
 * authorizePlatform, which shows loading, asks the platform to authorize and, on success, calls
 * bindPlatform. A cancel, a failure or a server error restores the switch through
 * updateCheckedState, and the action code runs through the whole path: 1 binds, 2 unbinds.
 */
package com.altavan.sportdv.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altavan.commlib.base.BaseActivity;
import com.altavan.commlib.widget.StatusBarHolderView;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.BaseResponse;
import com.altavan.sportdv.bean.rep.RepOAuth;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.thirdplatform.bean.PlatFormItem;
import com.altavan.thirdplatform.bean.PlatformInfo;
import com.altavan.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.LoginHelper;
import unnamed.LogHelper;
import unnamed.RegionUtils;
import unnamed.SpHelper;
import unnamed.ThirdLoginCallback;
import unnamed.ThirdPlatformLogin;
import unnamed.ToastUtils;

public class AccountActivity extends BaseActivity {

  /**
   * 打开界面
   * @param context 上下文
   */
  public static void launch(Context context) {
    Intent intent = new Intent(context, AccountActivity.class);
    context.startActivity(intent);
  }

  @BindView(R.id.statebar)
  StatusBarHolderView statebar;
  @BindView(R.id.iv_left_button)
  ImageView ivLeftButton;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.tv_email)
  TextView tvEmail;
  @BindView(R.id.tv_email_content)
  TextView tvEmailContent;
  @BindView(R.id.tv_verify_email_tips)
  TextView tvVerifyEmailTips;
  @BindView(R.id.tv_send_verify_email)
  TextView tvSendVerifyEmail;
  @BindView(R.id.rv_third_platfrom)
  RecyclerView rvThirdPlatfrom;

  /**
   * Created in initViews. loadBoundPlatforms and updateCheckedState both use it, so it must exist
   * before they run.
   */
  public BaseQuickAdapter<PlatformSwitch, BaseViewHolder> platformAdapter;
  /**
   * Loaded in initData. Every server call except logout reads the user id from it.
   */
  public UserInfo userInfo;

  @Override
  public void initViews() {
    rvThirdPlatfrom.setLayoutManager(new LinearLayoutManager(this));
    platformAdapter = new BaseQuickAdapter<PlatformSwitch, BaseViewHolder>(R.layout.item_account_platform) {
      @Override
      public void convert(@NonNull BaseViewHolder holder, PlatformSwitch platformSwitch) {
        // The row label is the string resource named by the platform's getUserOauth() value. If no
        // such resource exists, getIdentifier returns 0 and getString throws.
        int stringId = AccountActivity.this.getResources().getIdentifier(platformSwitch.platform.getUserOauth(), "string", AccountActivity.this.getContext().getPackageName());
        holder.setText(R.id.tv_item, AccountActivity.this.getString(stringId))
            .setChecked(R.id.item_switch, platformSwitch.checked)
            .setOnCheckedChangeListener(R.id.item_switch, new CompoundButton.OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                // setChecked on a recycled row can fire a listener left over from its previous
                // item. isPressed is true only during a user's touch, so only real flips start
                // authorization.
                if (switchButton.isPressed()) {
                  // Turning the switch on asks to bind (1), and turning it off asks to unbind (2).
                  authorizePlatform(platformSwitch, PlatFormItem.getPlatFormItemByType(platformSwitch.platform.getUserOauthType()), isChecked ? 1 : 2);
                }
              }
            });
      }
    };
    platformAdapter.bindToRecyclerView(rvThirdPlatfrom);
  }

  /**
   * 恢复操作前的选中状态
   * @param platformSwitch 平台开关
   * @param action 绑定(1)或解绑(2)
   */
  public final void updateCheckedState(PlatformSwitch platformSwitch, int action) {
    // Undoes a flip that did not complete: a failed bind (1) leaves the switch off, and a failed
    // unbind (2) leaves it on. Any other action keeps the current value but still refreshes the
    // list and hides loading. Example: the user turns Google on, authorization is cancelled,
    // action 1 sets checked to false, and the adapter redraws the switch off.
    switch (action) {
      case 1:
        platformSwitch.checked = false;
        break;
      case 2:
        platformSwitch.checked = true;
        break;
    }
    // notifyDataSetChanged rebinds every row, so the reverted value is shown. hideLoading ends the
    // loading state that authorizePlatform started.
    platformAdapter.notifyDataSetChanged();
    hideLoading();
  }

  /**
   * 后台绑定或解绑平台
   * @param platformSwitch 平台开关
   * @param platformInfo 第三方平台信息
   * @param action 绑定(1)或解绑(2)
   */
  public void bindPlatform(PlatformSwitch platformSwitch, PlatformInfo platformInfo, int action) {
    // The request carries the user id, the platform's open id and union id, its oauth type and the
    // action code.
    ApiClient.getInstance().getApiService().bindOAuth(userInfo.getUserId(), platformInfo.getOpenId(), platformInfo.getUserOauthType(), action, platformInfo.getUnionId())
        .compose(RxUtils.checkDataResultError())
        .compose(RxUtils.composeIoScheduler())
        .as(RxUtils.autoDispose(AccountActivity.this))
        .subscribe(new HttpObserver<BaseResponse>(this) {
          @Override
          public void onNext(BaseResponse baseResponse) {
            // Records the new state in the model without a redraw, because the switch already
            // shows it after the user's flip.
            platformSwitch.checked = action == 1;
          }

          @Override
          public void onErrorMsg(int i, String s) {
            showTipsDialog(R.string.tips_title, s, R.string.tips_action_i_know);
            // Reverting after the dialog puts the switch back to its state before the flip.
            updateCheckedState(platformSwitch, action);
          }
        });
  }

  /**
   * 转换第三方平台
   * @param repOAuthList 用户授权列表
   * @return 第三方平台
   */
  public List<PlatFormItem> toPlatFormItems(List<RepOAuth> repOAuthList) {
    List<PlatFormItem> platFormItems = new ArrayList<>();
    // Maps each server entry by its oauth type and keeps the server's order and any duplicates.
    for (RepOAuth repOAuth: repOAuthList) {
      platFormItems.add(PlatFormItem.getPlatFormItemByType(repOAuth.getUserOauthType()));
    }
    return platFormItems;
  }

  /**
   * 生成开关列表
   * @param userOauthTypes 已绑定账号
   * @return 开关列表
   */
  public List<PlatformSwitch> buildPlatformList(List<PlatFormItem> userOauthTypes) {
    List<PlatFormItem> platFormItems = new ArrayList<>();
    // Only overseas builds offer platforms. Elsewhere both this list and the returned switch list
    // are empty.
    if (RegionUtils.isOverseas()) {
      platFormItems.add(PlatFormItem.FACEBOOK);
      platFormItems.add(PlatFormItem.GOOGLE);
    }
    List<PlatformSwitch> platforms = new ArrayList<>();
    for (PlatFormItem platFormItem: platFormItems) {
      // A switch starts on when its platform is in the bound list. For example, an overseas user
      // bound only to GOOGLE gets FACEBOOK off and GOOGLE on.
      platforms.add(new PlatformSwitch(userOauthTypes.contains(platFormItem), platFormItem));
    }
    return platforms;
  }

  public final void loadBoundPlatforms() {
    ApiClient.getInstance().getApiService().getOAuthList(userInfo.getUserId())
        .compose(RxUtils.composeIoScheduler())
        .compose(RxUtils.handleDataResult())
        .as(RxUtils.autoDispose(this))
        .subscribe(new HttpObserver<List<RepOAuth>>() {
          @Override
          public void onNext(List<RepOAuth> repOAuthList) {
            // The server list replaces the adapter's rows in full.
            List<PlatformSwitch> platformList = buildPlatformList(toPlatFormItems(repOAuthList));
            platformAdapter.setNewData(platformList);
          }

          @Override
          public void onErrorMsg(int i, String s) {
            // On failure the list keeps the rows it already had, which are none on the first load.
            showTipsDialog(R.string.network_error, s, R.string.tips_action_i_know);
          }
        });
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_account;
  }

  @OnClick({
      R.id.iv_left_button,
      R.id.tv_title,
      R.id.tv_email,
      R.id.tv_send_verify_email,
      R.id.btn_logout,
      R.id.tv_delete_account
  })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_left_button:
        finish();
        break;
      case R.id.btn_logout:
        logout();
        break;
      case R.id.tv_delete_account:
        DeleteAccountActivity.launch(this);
        break;
      default:
        break;
    }
  }

  @Override
  public void initData() {
    tvTitle.setText(R.string.profile_account);
    // Assumes a stored user row exists, since userInfo is used right away here and again by
    // loadBoundPlatforms.
    userInfo = LocalDataBase.getDatabase().userInfoDao().get();
    tvEmailContent.setText(userInfo.getEmail());
    loadBoundPlatforms();
  }

  public final void logout() {
    // The saved session token is the one the server is asked to end.
    String token = SpHelper.getPreferences().getString("SP_USER_TOKEN", "");
    ApiClient.getInstance().getApiService().logout(token)
        .compose(RxUtils.checkDataResultError())
        .compose(RxUtils.composeIoScheduler())
        .as(RxUtils.autoDispose(this))
        .subscribe(new HttpObserver<BaseResponse>(this) {
          @Override
          public void onNext(BaseResponse baseResponse) {
            // The local logout runs only after the server accepts. On error, the local session is
            // left as it is and a dialog is shown.
            LoginHelper.logout(0);
            AccountActivity.this.finish();
          }

          @Override
          public void onErrorMsg(int i, String s) {
            showTipsDialog(R.string.network_error, s, R.string.tips_action_i_know);
          }
        });
  }

  public void authorizePlatform(PlatformSwitch platformSwitch, PlatFormItem platFormItem, int action) {
    // Cancel, failure and a server error from bindPlatform all pass through updateCheckedState,
    // which hides this loading state.
    showLoading();
    ThirdPlatformLogin thirdPlatformLogin = new ThirdPlatformLogin(this);
    thirdPlatformLogin.authorize(this, platFormItem, new ThirdLoginCallback() {
      @Override
      public void onSuccess(PlatformInfo platformInfo) {
        // Each authorization callback moves to the UI thread before touching views, dialogs or the
        // adapter.
        runOnUiThread(() -> handleSuccess(platformSwitch, platformInfo, action));
      }

      private void handleSuccess(PlatformSwitch platformSwitch, PlatformInfo platformInfo, int action) {
        bindPlatform(platformSwitch, platformInfo, action);
      }

      @Override
      public void onCancel() {
        runOnUiThread(() -> handleCancel(platformSwitch, action));
      }

      private void handleCancel(PlatformSwitch platformSwitch, int action) {
        updateCheckedState(platformSwitch, action);
        ToastUtils.show(getContext(), getString(R.string.deauthorize));
      }

      @Override
      public void onFailed(Throwable throwable) {
        // Logs the cause before showing the user-facing message, which carries no detail.
        LogHelper.error(TAG, "授权失败", throwable);
        runOnUiThread(() -> handleFailure(platformSwitch, action));
      }

      private void handleFailure(PlatformSwitch platformSwitch, int action) {
        showMessage(getString(R.string.platform_auth_erro));
        updateCheckedState(platformSwitch, action);
      }
    });
  }

  /**
   * Inner class, so each instance holds its AccountActivity. checked is the switch state drawn in
   * the row, and bindPlatform and updateCheckedState change it.
   */
  public class PlatformSwitch {
    public boolean checked;
    public PlatFormItem platform;

    public PlatformSwitch(boolean checke, PlatFormItem platform) {
      this.checked = checke;
      this.platform = platform;
    }
  }
}
