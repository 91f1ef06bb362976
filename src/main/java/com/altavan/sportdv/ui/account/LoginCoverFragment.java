/*
 * Drives the main login screen, which shows a background banner, an agreement line with two
 * clickable links, an agreement checkbox that gates login through isPrivacyAgreed, and a row of
 * third-party login buttons sized to the space available. The close button and the host's back key
 * both go through handleBackRequest. While the user is logged out, that method reads and advances
 * a process-wide refusal counter, so successive back presses show a retain dialog, finish, show a
 * cause dialog, and then finish. A cause chosen in that dialog is reported to analytics before the
 * activity closes.
 */
package com.altavan.sportdv.ui.account;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.mylhyl.circledialog.params.DialogParams;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.LoginBgInfo;
import com.altavan.sportdv.bean.model.PlatformItem;
import com.altavan.sportdv.ui.account.adapter.BgAdapter;
import com.altavan.sportdv.ui.privacy.PrivacyDescActivity;
import com.youth.banner.Banner;
import com.youth.banner.NGGuidePageTransformer;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.utils.AutoSizeUtils;

import unnamed.AnalyticsTracker;
import unnamed.DeviceModelResolver;
import unnamed.AppDialog;
import unnamed.DialogViewHolder;
import unnamed.LogHelper;
import unnamed.UserSession;

public class LoginCoverFragment extends BaseLoginFragment {
    @BindView(R.id.third_image_list)
    RecyclerView thirdImageList;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.bg_banner)
    Banner<LoginBgInfo, BgAdapter> mBanner;
    @BindView(R.id.list_layout)
    View listLayout;
    @BindView(R.id.iv_close)
    View ivClose;
    @BindView(R.id.check_agreement)
    CheckBox mCheckAgreementBox;
    /**
     * Mirrors the checkbox; only its change listener writes this, and isPrivacyAgreed reads it.
     */
    public boolean agreed = false;//同意用户协议与隐私协议
    public final void setupBanner() {
        mBanner.setScrollTime(2000);
        // The banner is tied to the view lifecycle owner, which ends with the view and not with
        // the fragment, so the banner stops with the view.
        mBanner.addBannerLifecycleObserver(getViewLifecycleOwner()).setAdapter(new BgAdapter(LoginBgInfo.getDefault())).setPageTransformer(new NGGuidePageTransformer());
    }

    public final void showThirdPartyList(int maxSize) {
        LogUtils.d("listLayout 高度：" + listLayout.getHeight());
        // Only the Google channel is offered in this list; maxSize is passed on as the button
        // limit.
        setupPlatformButtons(thirdImageList, PlatformItem.buildGoogleChannel(), maxSize);
    }

    public final void updateThirdPartyList() {
        // Runs from a post queued in initView, so it may run after unbind has already set
        // listLayout to null.
        if (listLayout == null) return;
        // Counts how many 63-unit rows fit in the layout, capped at 3; with rows of 126 px, a 400
        // px layout gives 3, a 200 px layout gives 1, and anything under 126 px gives 0.
        int maxNum = listLayout.getHeight() / AutoSizeUtils.mm2px(requireContext(), 63f);
        showThirdPartyList(maxNum > 3 ? 3 : maxNum);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_cover;
    }

    @Override
    public void initData() {
        // 检查传递的错误码，如果有错误则显示对话框
        Bundle logBundle = getArguments();
        // The arguments are the host activity's intent extras, and they are null when the activity
        // was started without extras.
        if (logBundle != null) {
            int errorCode = logBundle.getInt("kickOutTag", 0);
            // Only a positive kickOutTag counts as an error; a missing key reads as 0 and shows
            // nothing.
            if (errorCode > 0) {
                showLoginFailure(errorCode);
            }
            // Clearing the bundle keeps a later initData on the same arguments from showing the
            // dialog again.
            logBundle.clear();
        }
        buildAgreementText();
        // 设置背景图滑动页
        setupBanner();
    }

    private void buildAgreementText() {
        // The line is built as space, agreement link, space, "and" text, space, privacy link; each
        // link is its own span over just its own text.
        final SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(" ");
        sp.append(getString(R.string.privacy_desc_user_agreement), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The two links differ only in the code passed to PrivacyDescActivity.start.
                PrivacyDescActivity.start(getContext(), 337);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding updateDrawState fixes the link colour and underline, whatever the
                // theme's link colour is.
                ds.setColor(Color.parseColor("#1897F2"));
                ds.setUnderlineText(true);
            }
        }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.append(" ");
        sp.append(getText(R.string.privacy_and));
        sp.append(" ");
        sp.append(getString(R.string.privacy_desc_privacy_policy), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                PrivacyDescActivity.start(getContext(), 488);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1897F2"));
                ds.setUnderlineText(true);
            }
        }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(sp);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initView() {
        LogHelper.logInfo("开始登录");
        // The close button is shown only to logged-out users.
        ivClose.setVisibility(UserSession.INSTANCE.isLoggedIn()?View.GONE:View.VISIBLE);
        thirdImageList.setNestedScrollingEnabled(false);
        // Posted so the height is read after layout; before layout listLayout reports 0, which
        // would allow no buttons.
        thirdImageList.post(this::updateThirdPartyList);
        mCheckAgreementBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
                // Only checking restores the normal look; unchecking changes nothing visible, and
                // the flag alone goes false.
                if(isChecked) {
                    mCheckAgreementBox.setButtonDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_check_box, null));
                    mCheckAgreementBox.setTextColor(getResources().getColor(R.color.Privacy_and_Agreement_text_color));
                }
            }
        });
    }

    @Override
    public boolean isPrivacyAgreed() {
        // Besides returning the flag, a refusal turns the checkbox red with an error icon, so
        // callers need no UI work of their own; the next check restores it.
        if (!agreed) {
            mCheckAgreementBox.setTextColor(getResources().getColor(R.color.Privacy_and_Agreement_text_color_red));
            mCheckAgreementBox.setButtonDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_error, null));
        }
        return agreed;
    }

    @Override
    public String getName() {
        return "登录主页";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume rather than once, so the status bar style holds each time the
        // screen returns.
        BarUtils.setStatusBarLightMode(requireActivity(), false);
    }

    @OnClick({R.id.more_third,R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                handleBackRequest();
                break;
            case R.id.more_third:// 展示更多第三方登录方式
                showThirdLoginDialog();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void handleBackRequest() {
        // 未登录时，根据拒绝登录的次数弹出挽留弹窗或原因弹窗，其余情况直接关闭页面
        if (!UserSession.INSTANCE.isLoggedIn()) {
            int refuseCount = DeviceModelResolver.refuseStage;
            if (refuseCount == 0) {
                // The counter is advanced before the dialog shows, so the outcome of the dialog
                // does not affect the next stage.
                DeviceModelResolver.refuseStage += 1;
                AppDialog.Builder dialog = new AppDialog.Builder();
                dialog.configDialog(LoginCoverFragment::setFirstRefuseParams)
                        .setBodyView(R.layout.dialog_first_refuse_login, holder -> bindFirstRefuseButtons(dialog, holder)
                        );
                // Reapplies AutoSize's density to the global resources before the dialog inflates,
                // so its layout sizes match the rest of the screen.
                AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                dialog.show(getChildFragmentManager());
                return;
            }
            if (refuseCount == 2) {
                DeviceModelResolver.refuseStage += 1;
                AppDialog.Builder dialog = new AppDialog.Builder();
                dialog.configDialog(LoginCoverFragment::setCauseParams)
                        .setBodyView(R.layout.dialog_first_refuse_login_cause, holder -> bindCauseButtons(dialog, holder));
                AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
                dialog.show(getChildFragmentManager());
                return;
            }
            // Every other count closes the screen but still advances, which moves the next
            // logged-out back press on to the following stage.
            DeviceModelResolver.refuseStage += 1;
        }
        requireActivity().finish();
    }

    public final void bindFirstRefuseButtons(AppDialog.Builder dialog, DialogViewHolder holder) {
        // "Carry on experience" closes both the dialog and the activity; "carry on login" only
        // closes the dialog and leaves the user on this page.
        holder.findViewById(R.id.carry_on_experience).setOnClickListener(v -> onCarryOnExperienceClicked(dialog, v));
        holder.findViewById(R.id.carry_on_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The dialog sits at the bottom and cannot be dismissed by touching outside it or pressing
     * back, so only its buttons close it.
     */
    public static void setFirstRefuseParams(DialogParams params) {
        params.gravity = Gravity.BOTTOM;
        params.canceledOnTouchOutside = false;
        params.cancelable = false;
    }

    public static void setCauseParams(DialogParams params) {
        params.gravity = Gravity.BOTTOM;
        params.canceledOnTouchOutside = false;
        params.cancelable = false;
    }

    public final void bindCauseButtons(AppDialog.Builder dialog, DialogViewHolder holder) {
        // Each cause button differs only in the string resource it reports.
        holder.findViewById(R.id.cause_1).setOnClickListener(v -> onCause1Clicked(dialog, v));
        holder.findViewById(R.id.cause_2).setOnClickListener(v -> onCause2Clicked(dialog, v));
        holder.findViewById(R.id.cause_3).setOnClickListener(v -> onCause3Clicked(dialog, v));
    }

    public final void onCarryOnExperienceClicked(AppDialog.Builder dialog, View v) {
        dialog.dismiss();
        requireActivity().finish();
    }

    public final void onCause1Clicked(AppDialog.Builder dialog, View v) {
        dialog.dismiss();
        finishWithFailure(getString(R.string.s_210));
    }
    public final void onCause2Clicked(AppDialog.Builder dialog, View v) {
        dialog.dismiss();
        finishWithFailure(getString(R.string.s_211));
    }
    public final void onCause3Clicked(AppDialog.Builder dialog, View v) {
        dialog.dismiss();
        finishWithFailure(getString(R.string.s_212));
    }

    @SuppressLint("AutoDispose")
    public final void finishWithFailure(String value) {
        // The first argument is 1 when a session exists and 2 when it does not; the chosen cause
        // text goes in as the last argument.
        AnalyticsTracker.INSTANCE.report(UserSession.INSTANCE.isLoggedIn() ? 1 : 2, 2, null, value);
        requireActivity().finish();
    }

    public final void showLoginFailure(final int error) {
        final String massage = getString(R.string.login_info_fail);
        // Code 501 shows the kick-out message, and any other positive code shows the generic
        // failure text.
        showTipDialog(R.string.tips_title, error == 501 ? getString(R.string.kick_out) : massage, R.string.tips_action_i_know, null);
    }
}
