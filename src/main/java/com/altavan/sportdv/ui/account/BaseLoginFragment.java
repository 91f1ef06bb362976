/*
 * Drives third-party and e-mail sign-in for login screens. setupPlatformButtons splits the
 * platform list into inline buttons and a bottom-dialog list, and a tap in either place checks the
 * subclass's privacy flag before starting a login. The e-mail item opens registration; any other
 * item starts the host's third-party flow with authCallback. On success that flow reaches
 * loginWithPlatform, which exchanges the platform ids for a token, fetches the user with it,
 * stamps the token on the user and hands the user to the host. Error code 202 routes to binding an
 * e-mail address instead.
 */
package com.altavan.sportdv.ui.account;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.mylhyl.circledialog.params.DialogParams;
import com.altavan.commlib.base.BaseFragment;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.model.PlatformItem;
import com.altavan.sportdv.bean.req.ReqThirdRegisterOrLogin;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.thirdplatform.bean.PlatformInfo;
import com.altavan.user.bean.UserInfo;

import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.utils.AutoSizeUtils;

import unnamed.AnalyticsTracker;
import unnamed.ApiClient;
import unnamed.AppDialog;
import unnamed.DialogStyles;
import unnamed.DialogViewHolder;
import unnamed.LoginHelper;
import unnamed.RoundCornerDrawable;
import unnamed.ThirdLoginCallback;
import unnamed.ToastUtils;
import unnamed.ViewBackgrounds;

public abstract class BaseLoginFragment extends BaseFragment {

    /**
     * Holds the platforms past the inline-button count; each setupPlatformButtons call rebuilds
     * it, and showThirdLoginDialog opens only when it is non-empty.
     */
    public List<PlatformItem> dialogItems = new ArrayList<>();
    /**
     * Each outcome is posted to the host's UI thread before it touches toasts or requests. Each is
     * dropped when the fragment has no activity.
     */
    public final ThirdLoginCallback authCallback = new ThirdLoginCallback() {

        @Override
        public void onSuccess(PlatformInfo platformInfo) {
            if (getLoginHost() != null) {
                getLoginHost().runOnUiThread(() -> onAuthSuccess(platformInfo));
            }
        }

        @Override
        public void onCancel() {
            if (getLoginHost() != null) {
                getLoginHost().runOnUiThread(() -> onDeauthorized());
            }

        }

        @Override
        public void onFailed(Throwable t) {
            if (getLoginHost() != null) {
                getLoginHost().runOnUiThread(() -> onAuthError());
            }
        }

        // Only starts the login request, which completes asynchronously through
        // loginWithPlatform's observer.
        public final void onAuthSuccess(final PlatformInfo platformInfo) {
            loginWithPlatform(platformInfo);
        }

        public final void onAuthError() {
            ToastUtils.showTextRes(requireContext(), R.string.platform_auth_erro);
        }

        public final void onDeauthorized() {
            ToastUtils.showText(requireContext(), getString(R.string.deauthorize));
        }
    };
    /**
     * Adapter for the inline buttons; onPlatformClicked reads items from it by position.
     */
    public BaseQuickAdapter<PlatformItem, BaseViewHolder> platformAdapter;

    public LoginHostActivity getLoginHost() {
        return (LoginHostActivity) getActivity();
    }

    public void setupPlatformButtons(RecyclerView list, List<PlatformItem> items, int count) {
        dialogItems = new ArrayList<>();
        List<PlatformItem> buttonItems = new ArrayList<>();

        // 分割数据
        for (int i = 0; i < items.size(); i++) {
            // Order is kept. With five items and a count of 3, indices 0 to 2 become buttons and 3
            // to 4 go to the dialog. A count of zero or less sends every item to the dialog, and a
            // count of at least the list size leaves the dialog empty.
            if (i < count) {
                buttonItems.add(items.get(i));
            } else {
                dialogItems.add(items.get(i));
            }
        }
        // The item_login_btn background must be a MaterialShapeDrawable, because convert casts it to set
        // the fill colour.
        platformAdapter = new BaseQuickAdapter<PlatformItem, BaseViewHolder>(R.layout.item_login_btn, buttonItems) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, PlatformItem item) {
                ((MaterialShapeDrawable) helper.itemView.getBackground()).setFillColor(ColorStateList.valueOf(item.backgroundColor));
                helper.setImageResource(R.id.btn_image, item.resId);
                helper.setText(R.id.btn_text, item.textRes);
            }
        };
        // onPlatformClicked ignores the adapter and view arguments and looks the item up by
        // position.
        platformAdapter.setOnItemClickListener((adapter, view, position) -> onPlatformClicked(adapter, view, position));
        list.setAdapter(platformAdapter);
    }

    public final void onPlatformClicked(final BaseQuickAdapter adapter, final View view, final int position) {
        final PlatformItem item = platformAdapter.getItem(position);
        // A position with no item is ignored.
        if (item == null) {
            return;
        }
        // Without privacy consent only a message is shown and no login starts.
        if (!isPrivacyAgreed()) {
            showMessage(getString(R.string.Privacy_and_Agreement_tip));
            return;
        }
        startPlatformLogin(item);
    }

    public void showThirdLoginDialog() {
        if(dialogItems.isEmpty()){
            return;
        }
        AppDialog.Builder builder = new AppDialog.Builder();
        // configureDialog fixes placement and animation. The body is bound through
        // bindThirdLoginDialog, which gets the builder so item clicks and the close button can
        // dismiss the dialog.
        builder.configDialog(BaseLoginFragment::configureDialog)
                .setBodyView(R.layout.dialog_third_login, h -> bindThirdLoginDialog(builder, h));
        // Re-applies AutoSize's density to the global resources just before showing, so the
        // dialog's sizes use the adapted units.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        builder.show(getChildFragmentManager());
    }

    public final void bindThirdLoginDialog(final AppDialog.Builder builder, final DialogViewHolder holder) {
        // The corner radius is 15 AutoSize millimetre units converted to pixels for this context.
        RoundCornerDrawable item = new RoundCornerDrawable(-1, AutoSizeUtils.mm2px(requireContext(), 15));
        ViewBackgrounds.setBackground(holder.getContentView(), item);
        RecyclerView rvList = (RecyclerView) holder.findView(R.id.list);
        // Dialog rows use the item's larger icon and its second text resource, unlike the inline
        // buttons.
        BaseQuickAdapter<PlatformItem, BaseViewHolder> thirdAdapter = new BaseQuickAdapter<PlatformItem, BaseViewHolder>(R.layout.item_third_auth_1, dialogItems) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, PlatformItem item) {
                helper.setImageResource(R.id.third_image, item.maxResId);
                helper.setText(R.id.third_name, item.textRes2);
            }
        };
        thirdAdapter.setOnItemClickListener((adapter, view, position) -> onThirdItemClicked(builder, thirdAdapter, adapter, view, position));
        rvList.setAdapter(thirdAdapter);
        holder.findView(R.id.close_btn).setOnClickListener(v -> closeDialog(builder, v));
    }

    public final void onThirdItemClicked(final AppDialog.Builder builder, final BaseQuickAdapter adapter, final BaseQuickAdapter adapter2, final View view, final int position) {
        // The dialog closes before the privacy check, so a refused tap leaves it dismissed with
        // only the message showing.
        builder.dismiss();
        if (!isPrivacyAgreed()) {
            showMessage(getString(R.string.Privacy_and_Agreement_tip));
            return;
        }
        // Reads from the adapter the click listener passes in, which is the dialog's own adapter.
        PlatformItem item2 = (PlatformItem) adapter.getItem(position);
        startPlatformLogin(item2);
    }

    public final void startPlatformLogin(final PlatformItem item) {
        // Every attempt is recorded, with the item's tip as the channel, before routing.
        AnalyticsTracker.INSTANCE.trackEvent("登录方式",
                "登录渠道", item.tip);
        // Compared by reference with the MAILBOX constant; that item switches to RegisterFragment
        // with no arguments instead of a third-party flow.
        if (item == PlatformItem.MAILBOX) {
            getLoginHost().switchFragment(null, RegisterFragment.class);
        } else {
            // The platform is resolved from the item's icon resource id, so each non-mailbox
            // item's resId has to be one LoginHelper recognises.
            getLoginHost().startThirdPartyLogin(LoginHelper.platformForIcon(item.resId), authCallback);
        }
    }

    public final void loginWithPlatform(final PlatformInfo platformInfo) {
        // The login call's unwrapped data is the token string. flatMap then fetches the user with
        // it, and RxUtils.composeIoScheduler and autoDispose are applied before the observer
        // receives the user.
        ApiClient.getInstance().getService().thirdPartyLogin(platformInfo.getOpenId(),
                        platformInfo.getUnionId(), platformInfo.getUserOauthType())
                .compose(RxUtils.handleDataResult())
                .flatMap(BaseLoginFragment::fetchUserWithToken)
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<UserInfo>(this) {
                    @Override
                    public void onNext(@NonNull UserInfo userInfo) {
                        // This user already carries the token set in fetchUserWithToken.
                        getLoginHost().onLoginSuccess(userInfo);
                    }

                    @Override
                    public void onErrorMsg(final int code, final String msg) {
                        if (code == 202) {
                            // 这里需要跳转到 绑定邮箱页面
                            final Bundle bundle = new Bundle();
                            // The request built from the platform info is passed to
                            // BindEmailToThirdPlatformFragment under the "data" key.
                            bundle.putSerializable("data", ReqThirdRegisterOrLogin.buildFromPlatformInfo(platformInfo));
                            getLoginHost().switchFragment(bundle, BindEmailToThirdPlatformFragment.class);
                        } else {
                            // Any other code shows the server message in a tip dialog with no
                            // follow-up action and records it through the host.
                            showDialogFor(BaseLoginFragment.this, R.string.app_prompt, msg, R.string.tips_action_i_know,
                                    null);
                            getLoginHost().logLoginFailure(msg);
                        }
                    }
                });
    }

    public static void setUserToken(final String token, final UserInfo user) throws Exception {
        // Mutates the fetched user so the token from the login step travels with it.
        user.setToken(token);
    }

    /**
     * Used as the flatMap step: it issues a second request keyed by the token and attaches that
     * token to the user it returns.
     */
    public static ObservableSource<UserInfo> fetchUserWithToken(final String token) throws Exception {
        return ApiClient.getInstance().getService().fetchUserInfo(token)
                .compose(RxUtils.handleDataResult())
                .doOnNext(user -> setUserToken(token, user));
    }

    public static void showDialogFor(final BaseLoginFragment fragment, final int titleId, final String msg,
                                      final int confirmStringId, final BaseFragment.DialogCallback action) {
        fragment.showTipDialog(titleId, msg, confirmStringId, action);
    }

    /**
     * Answered by subclasses; both the inline buttons and the dialog items consult it before any
     * login.
     */
    public abstract boolean isPrivacyAgreed();

    public static void configureDialog(final DialogParams params) {
        // 80 equals Android's Gravity.BOTTOM, so the dialog sits at the bottom, matching the
        // bottom animation style below.
        params.gravity = 80;
        params.absoluteWidth = -1;
        params.animStyle = DialogStyles.BOTTOM;
    }

    public static void closeDialog(final AppDialog.Builder builder, final View view) {
        // The clicked view is not used; any tap on the close button dismisses the dialog.
        builder.dismiss();
    }
}
