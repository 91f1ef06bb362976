/*
 * Drives the profile tab, showing the user's name and avatar, an unread notice badge, and the
 * entries to other screens. initData finds the views and routes each entry through openIfLoggedIn,
 * which sends signed-out users to sign-in instead. It also observes the unread count. onResume
 * either resets the tab to the signed-out look or reloads the unread count and the user record.
 * The two openIfLoggedIn overloads share one check, and the class form wraps a plain
 * startActivity.
 */
package com.altavan.sportdv.ui.profile;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavan.community.ui.coupon.CouponHomeActivity;
import com.altavan.community.ui.grade.GradeActivity;
import com.altavan.community.ui.order.OrderActivity;
import com.altavan.mall.ui.OrderListActivity;
import com.altavan.mall.viewmodel.UserAccountViewModel;
import com.altavan.sportdv.R;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.ui.account.LoginHostActivity;
import com.altavan.user.bean.UserInfo;

import java.util.Objects;

import unnamed.ApiService;
import unnamed.UserSession;

/**
 * The main screen's Mine tab: the signed-in user's name and avatar (or a sign-in entry), and the
 * ways to the notification center, inviting friends, the user's level, coupons and orders, and the
 * settings.
 */
public class NewMineFragment extends Hilt_NewMineFragment {
    public UserAccountViewModel userAccountViewModel;
    public ApiService apiService;

    public ImageView ivAvatar;
    public TextView tvName;
    public TextView tvNoticeCount;

    public static NewMineFragment newInstance() {
        return new NewMineFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_mine;
    }

    /**
     * The same label is passed as the source whenever this tab opens sign-in.
     */
    @Override
    public String getName() {
        return "我的";
    }

    @Override
    public void initData() {
        View root = requireView();
        ivAvatar = root.findViewById(R.id.iv_avatar);
        tvName = root.findViewById(R.id.tv_name);
        tvNoticeCount = root.findViewById(R.id.tv_notice_count);
        ivAvatar.setOnClickListener(this::onUserClicked);
        tvName.setOnClickListener(this::onUserClicked);
        root.findViewById(R.id.tv_mine_notice).setOnClickListener(v -> openIfLoggedIn(NotificationCenterActivity.class));
        root.findViewById(R.id.tv_mine_invite).setOnClickListener(v -> openIfLoggedIn(InviteActivity.class));
        // Screens that have their own launchers are passed as a Runnable to the same login check.
        root.findViewById(R.id.tv_mine_grade).setOnClickListener(v -> openIfLoggedIn(() -> GradeActivity.Launcher.start(requireContext())));
        root.findViewById(R.id.tv_mine_coupon).setOnClickListener(v -> openIfLoggedIn(() -> CouponHomeActivity.Companion.start(requireContext())));
        root.findViewById(R.id.tv_mine_order).setOnClickListener(v -> openIfLoggedIn(OrderActivity.class));
        root.findViewById(R.id.tv_mine_mall_order).setOnClickListener(v -> openIfLoggedIn(() -> OrderListActivity.Launcher.start(requireActivity())));
        // Settings opens without the login check.
        root.findViewById(R.id.tv_mine_set).setOnClickListener(v -> SettingActivity.launch(requireContext()));
        userAccountViewModel.getUnreadCountLiveData().observe(getViewLifecycleOwner(), count -> {
            // A count of 0 or less hides the badge; the text is set either way.
            tvNoticeCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            tvNoticeCount.setText(String.valueOf(count));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is checked on every resume, so a sign-out that happened elsewhere shows when the
        // tab comes back.
        if (!UserSession.INSTANCE.isLoggedIn()) {
            logout();
            return;
        }
        userAccountViewModel.loadSystemUnreadCount(true);
        // The user record comes from the local database, not the server. A query error is only
        // printed, and the name and avatar keep their last values.
        LocalDataBase.getDatabase()
                .userInfoDao()
                .getUserInfo()
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(this::bindUserInfo, Throwable::printStackTrace);
    }

    /** Shows the signed-out state: the sign-in entry in place of the user (MainActivity calls it when the session ends). */
    public final void logout() {
        // Returns early when the fragment has no view, because the view fields may not be set
        // then.
        if (getView() == null) {
            return;
        }
        tvName.setText(R.string.mine_sign_in);
        ivAvatar.setImageResource(R.drawable.default_round_avatar);
        tvNoticeCount.setVisibility(View.GONE);
    }

    public final void bindUserInfo(UserInfo userInfo) {
        // Null parts become empty strings and the result is trimmed, so a first name "Ana" with no
        // last name shows "Ana", and with both missing the name is empty.
        tvName.setText((Objects.toString(userInfo.getFirstName(), "") + " " + Objects.toString(userInfo.getLastName(), "")).trim());
        // The placeholder shows while the image loads, and circleCrop crops the image to a circle.
        com.bumptech.glide.Glide.with(this)
                .load(userInfo.getAvatar())
                .placeholder(R.drawable.default_round_avatar)
                .circleCrop()
                .into(ivAvatar);
    }

    public final void onUserClicked(View view) {
        if (UserSession.INSTANCE.isLoggedIn()) {
            ProfileActivity.launch(requireContext());
        } else {
            LoginHostActivity.startWithSource(requireContext(), "我的");
        }
    }

    public final void openIfLoggedIn(Class<?> activity) {
        openIfLoggedIn(() -> startActivity(new Intent(requireContext(), activity)));
    }

    /** Signed in, runs the screen's start; signed out, opens sign-in. */
    public final void openIfLoggedIn(Runnable start) {
        if (UserSession.INSTANCE.isLoggedIn()) {
            start.run();
        } else {
            LoginHostActivity.startWithSource(requireContext(), "我的");
        }
    }
}
