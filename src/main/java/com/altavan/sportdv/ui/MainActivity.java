/*
 * Runs the main screen: a four-page ViewPager2 that changes page only through the bottom tab
 * views, plus startup network, config, location and event wiring. setupActivity builds the pager
 * and subscribes to RxBus events, and each event is handled on the main thread by one of the on…
 * handlers. initData and onResume start the server requests. Location works as a chain:
 * requestLocationPermission, then onLocationPermissionResult, then requestLocation, then
 * saveUserLocation, and two stored flags stop the chain from repeating. Page fragments are written
 * into public fields only when the adapter creates them, so code that uses them checks for null
 * first.
 */
package com.altavan.sportdv.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.altavan.commlib.bean.PostMoreTask;
import com.altavan.community.event.AccountConfigEvent;
import com.altavan.community.event.AccountConfigSuccessEvent;
import com.altavan.community.event.NoticeUnRedCountEvent;
import com.altavan.community.event.SysConfigEvent;
import com.altavan.community.event.WarrantyDialogEvent;
import com.altavan.community.ui.findpage.FindPageFragment;
import com.altavan.mall.viewmodel.UserAccountViewModel;
import com.altavan.mall.viewmodel.UserTaskViewModel;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.AccountConfig;
import com.altavan.sportdv.bean.BaseResponse;
import com.altavan.sportdv.bean.SysConfigBean;
import com.altavan.sportdv.bean.WarrantyDataBean;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.db.entity.FirmwareVersionBean;
import com.altavan.sportdv.event.DisconnectDeviceEvent;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.ui.account.LoginHostActivity;
import com.altavan.sportdv.ui.device.NewDeviceFragment;
import com.altavan.sportdv.ui.profile.NewMineFragment;
import com.altavan.sportdv.ui.surprise.EmptySurpriseFragment;
import com.altavan.user.bean.UserInfo;
import com.dalrivio.api.BaseSdkEntry;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.AppStorage;
import unnamed.BaseActivity;
import unnamed.CacheFileHelper;
import unnamed.DeviceNetworkManager;
import unnamed.RxBus;
import unnamed.FileConverter;
import unnamed.FirmwareVersionDao;
import unnamed.LocaleHelper;
import unnamed.LocationHelper;
import unnamed.LogHelper;
import unnamed.LoginStateEvent;
import unnamed.MediaEditHelper;
import unnamed.NetworkChecker;
import unnamed.PushPageHelper;
import unnamed.ReviewHelper;
import unnamed.UserDao;
import unnamed.UserPreferences;
import unnamed.UserSession;
import unnamed.VersionChecker;

public class MainActivity extends Hilt_MainActivity {


    @BindView(R.id.viewPager)
    ViewPager2 viewPager2;
    @BindView(R.id.fl_find)
    LinearLayout flFind;
    @BindView(R.id.fl_device)
    LinearLayout flDevice;
    @BindView(R.id.fl_album)
    LinearLayout flAlbum;
    @BindView(R.id.fl_prefile)
    ConstraintLayout flPrefile;
    @BindView(R.id.fl_surprised)
    LinearLayout flSurprised;

    @BindView(R.id.reddot)
    View reddot;
    /**
     * Set by PageAdapter.createFragment when the pager builds that page, and null until then,
     * which is why onActivityResult, onNewIntent and the find tab check before use.
     */
    public FindPageFragment findFragment;
    public NewDeviceFragment deviceFragment;
    public NewMineFragment mineFragment;
    public EmptySurpriseFragment surpriseFragment;

    public ApiService apiService;
    public UserTaskViewModel userTaskViewModel;
    public UserAccountViewModel userAccountViewModel;

    /**
     * Source of the UserInfo read by requestLocation, where a null result stops the location
     * lookup.
     */
    public UserDao userInfoProvider;

    /**
     * Holds the firmware request so refreshFirmwareVersions can dispose a still-running earlier
     * one before starting another.
     */
    public Disposable disposable;


    /***
     * 禁连提示是否正在显示
     */
    public boolean disconnectDialogShowing = false;


    /**
     * Starts with no extras, so if the intent reaches onNewIntent, its extras check skips all tab
     * switching.
     */
    public static void startMainActivity(Context activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * PAGE_INDEX is read by onNewIntent as a tab, not a pager position: 0 find, 1 album, 2 device,
     * 3 surprise, 4 profile, so 2 clicks the device tab, which shows pager position 1.
     */
    public static void startMainActivityAtPage(Context activity, int pageIndex) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("PAGE_INDEX", pageIndex);
        activity.startActivity(intent);
    }

    /**
     * PAGE_INDEX -1 is the forced-logout case in onNewIntent, which passes kickOutTag on to the
     * login screen; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void startMainActivityKickedOut(Context activity, int tag) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("PAGE_INDEX", -1);
        intent.putExtra("kickOutTag", tag);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 检查服务器的版本
     */
    public void checkServerVersion() {
        // When the network check completes, the device is online, so the server version check and
        // the firmware refresh run; when it errors, cached version data is loaded instead and no
        // firmware request is made.
        NetworkChecker.checkNetwork(getCurrentContext())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.autoDispose(this))
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        LogHelper.logVerbose(tag, "有网,检查服务器版本");
                        VersionChecker.checkServerVersion(MainActivity.this);
                        refreshFirmwareVersions();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logVerbose(tag, "没网  用之前缓存的版本数据");
                        VersionChecker.loadCachedVersion(MainActivity.this);
                    }
                });

    }

    /**
     * 获取账号配置信息
     *
     */
    public void fetchAccountConfig(final boolean isUi) {
        // isUi is true only on the AccountConfigEvent path, so only that path posts
        // AccountConfigSuccessEvent; the startup call passes false and posts nothing.
        apiService.getAccountConfig("S3", "CONFIG_SECRET_PLACEHOLDER")
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<BaseResponse<List<AccountConfig>>>() {
                    @Override
                    public void onNext(@NonNull BaseResponse<List<AccountConfig>> response) {
                        // Only the first entry is stored, its key and value under AWS_KEY and
                        // AWS_SECRET_KEY; a null or empty list leaves the earlier stored values as
                        // they were.
                        if (response.getData() != null && response.getData().size() > 0) {
                            AccountConfig bean = response.getData().get(0);
                            AppStorage.INSTANCE.getStore().putString("AWS_KEY", bean.getConfigKey());
                            AppStorage.INSTANCE.getStore().putString("AWS_SECRET_KEY", bean.getConfigValue());
                        }
                        // Posted even when the list was empty, so listeners learn the request
                        // finished, not that new values were stored.
                        if (isUi) {
                            RxBus.getDefault().post(new AccountConfigSuccessEvent());
                        }
                    }


                    @Override
                    public void onErrorMsg(int errCode, String errMsg) {
                        LogHelper.logVerbose(errMsg);
                    }
                });
    }


    /**
     * 后台刷新服务器固件信息
     */
    public final void refreshFirmwareVersions() {
        if ((disposable != null) && (!disposable.isDisposed())) {
            disposable.dispose();
        }
        // No observeOn follows, so saveFirmwareVersions also runs on the io thread and the
        // database writes stay off the main thread.
        disposable = ApiClient.getInstance().getService()
                .getFirmwareVersions(LocaleHelper.toRequestLanguage(LocaleHelper.getSystemLanguage()))
                .subscribeOn(Schedulers.io())
                .as(RxUtils.autoDispose(this))
                .subscribe(firmwareVersionBeans -> saveFirmwareVersions(firmwareVersionBeans), Throwable::printStackTrace);
    }

    /**
     * Replaces the whole table: clearAll runs first, then only entries with non-empty md5, version
     * name, model and source are inserted. For example, three entries where one has an empty src
     * leave two rows, and an empty response leaves the table empty.
     */
    private static void saveFirmwareVersions(List<FirmwareVersionBean> firmwareVersionBeans) throws Exception {
        FirmwareVersionDao firmwareVersionDao = LocalDataBase.getDatabase().firmwareVersionDao();
        firmwareVersionDao.clearAll();
        LogHelper.logVerbose("保存服务端固件版本信息", firmwareVersionBeans.toString());

        List<FirmwareVersionBean> list = new ArrayList<>();
        for (FirmwareVersionBean bean : firmwareVersionBeans) {
            if (!TextUtils.isEmpty(bean.getMd5check()) && !TextUtils.isEmpty(bean.getVersion_name())
                    && !TextUtils.isEmpty(bean.getModel()) && !TextUtils.isEmpty(bean.getSrc()))
                list.add(bean);
        }
        firmwareVersionDao.insertAll(list);
    }

    public final void fetchSysConfig() {
        // Runs on every onResume; SysConfigEvent is posted only when the code is 200, data is
        // present and the value is exactly "true", so "TRUE" or "1" post nothing.
        apiService.getSysConfigByKey("cs_index_window_enable")
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<BaseResponse<SysConfigBean>>() {
                    @Override
                    public void onNext(BaseResponse<SysConfigBean> response) {
                        if (response.getCode() != 200 || response.getData() == null) {
                            return;
                        }
                        if (response.getData().getConfigValue().equals("true")) {
                            RxBus.getDefault().post(new SysConfigEvent());
                        }
                    }

                    @Override
                    public void onErrorMsg(int errCode, String errMsg) {
                        LogHelper.logDebug("获取getSysConfigByKey失败" + errMsg);
                    }
                });
    }

    @SuppressLint("MissingPermission")
    public final void requestLocation() {
        LogHelper.logDebug("initLocation");


        UserInfo userInfo = userInfoProvider.get();
        // Returns without locating when there is no user or the user's location code is already set.
        if (userInfo == null || !TextUtils.isEmpty(userInfo.getLocationCode())) {
            return;
        }
        // Only the first result is used: updates stop as soon as a callback arrives, and nothing
        // is saved when the fix or its reverse-geocoded address is null.
        LocationHelper.requestLocation(this, 5000L, 0L, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(Location location) {
                LocationHelper.stopLocation();
                if (location == null) {
                    return;
                }
                Address address = LocationHelper.getAddress(location.getLatitude(), location.getLongitude());
                if (address == null) {
                    return;
                }
                saveUserLocation(userInfo, address);
            }

            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }
        });
    }

    public final void setupViewPager() {
        // The offscreen limit of 4 lets each of the four pages stay attached once created. Swiping
        // is off, so pages change only through onViewClicked. The find tab is marked active to
        // match the pager's starting position 0.
        viewPager2.setOffscreenPageLimit(4);
        viewPager2.setUserInputEnabled(false);
        viewPager2.setAdapter(new PageAdapter(this));
        flFind.setActivated(true);
    }

    public final void showWarrantyDialog() {
        // The language is read once before the request and captured by the callback, so the branch
        // below uses the language at request time.
        String language = LocaleHelper.getAppLanguage(this);
        LogHelper.logDebug("第一次登录开始延保弹窗语言：" + language);
        apiService.getWarranty(language)
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<BaseResponse<WarrantyDataBean>>() {
                    @Override
                    public void onNext(BaseResponse<WarrantyDataBean> response) {
                        LogHelper.logDebug("请求延保弹窗语言：" + language);
                        // For "zh" the response is ignored; otherwise the warranty screen opens
                        // only when isShowWin is 1, with the detail path as the "warranty" extra.
                        switch (language) {
                            case "zh":
                                //当前语言是中文的时候,不进行弹窗
                                break;
                            default:
                                if (response.getData() == null) {
                                    return;
                                }
                                if (response.getData().getIsShowWin() == 1) {
                                    Intent intent = new Intent(MainActivity.this, WarrantyShowActivity.class);
                                    intent.putExtra("warranty", response.getData().getWarranty().getDetailPath());
                                    ActivityUtils.startActivity(intent);
                                }

                                break;
                        }
                    }

                    @Override
                    public void onErrorMsg(int errCode, String errMsg) {
                        LogHelper.logVerbose("请求延保弹窗失败" + errMsg);
                    }
                });
    }

    /**
     * 跳转到精彩指定场景
     */
    public final void openSurpriseTabOnStart(int page) {
        // Passed to PushPageHelper from initData with the launch intent; page 1 selects the
        // surprise tab through a simulated click, so tab highlighting also updates.
        if (page == 1) {
            flSurprised.performClick();
        }
    }

    /**
     * Same rule as openSurpriseTabOnStart, used by onNewIntent for intents delivered to the
     * running activity.
     */
    public final void openSurpriseTabOnIntent(int page) {
        if (page == 1) {
            flSurprised.performClick();
        }
    }

    /**
     * Every PostMoreTask event selects the surprise tab, and the click goes through onViewClicked
     * so highlighting follows.
     */
    public final void onPostMoreTask(PostMoreTask event) throws Exception {
        flSurprised.performClick();
    }

    @Override
    public void setupActivity() {
        // The pager is set up before the event subscriptions, so tab-switching events find an
        // adapter in place.
        setupWindow();
        setLightStatusBar(true);
        setupViewPager();
        subscribeEvents();
        //注册网络监听
        DeviceNetworkManager.INSTANCE.registerNetworkListener(SportApplication.getInstance());
        // Only a logged-in user is asked for location now; others are asked when LoginStateEvent
        // reports a login.
        if (UserSession.INSTANCE.isLogin()) {
            requestLocationPermission();
        }
        // Passing false means this startup fetch posts no AccountConfigSuccessEvent.
        fetchAccountConfig(false);

        //保底处理底部导航栏边框
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.tab_layuot), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return windowInsets;
        });
    }

    /**
     * 收到第一次登录的延保数据事件
     */
    public final void onWarrantyDialogEvent(WarrantyDialogEvent event) throws Exception {
        // Waits 1500 ms on the main looper, then shows the dialog only if the activity is not
        // finishing, so no screen is launched from a closing activity.
        new Handler(this.getMainLooper())
                .postDelayed(() -> {
                    LogHelper.logDebug("延保进行弹窗 isFinishing()" + isFinishing());
                    if (!isFinishing()) {
                        showWarrantyDialog();
                    }
                }, 1500);
    }

    /**
     * 查询未读消息通知
     **/
    public final void onNoticeUnreadCount(NoticeUnRedCountEvent event) throws Exception {
        userAccountViewModel.loadSystemUnreadCount(true);
    }

    /**
     * Any login change refreshes the current task and unread count, but only a login, not a
     * logout, starts the location permission flow.
     */
    public final void onDeviceStateChanged(LoginStateEvent event) throws Exception {
        userTaskViewModel.loadUserCurrentTask(true);
        userAccountViewModel.loadSystemUnreadCount(true);
        if (event.isLogin()) {
            requestLocationPermission();
        }
    }

    /**
     * Called by the tip dialog's OK button; clearing the flag lets the next DisconnectDeviceEvent
     * show a dialog again.
     */
    public final void clearDisconnectFlag(View v) {
        disconnectDialogShowing = false;
    }

    /**
     * 禁联提示
     */
    public final void onDisconnectDevice(DisconnectDeviceEvent event) throws Exception {
        // Repeated disconnect events show at most one dialog until OK is pressed.
        if (disconnectDialogShowing) {
            return;
        }
        disconnectDialogShowing = true;
        showTipDialog(getString(R.string.device_disconnected), R.string.ok, v -> clearDisconnectFlag(v));
    }

    public final void onAccountConfigEvent(AccountConfigEvent event) throws Exception {
        fetchAccountConfig(true);
    }

    /**
     * A grant moves on to requestLocation; a denial stores IS_REJECT_LOCATION, which makes
     * requestLocationPermission stop asking.
     */
    public final void onLocationPermissionResult(boolean isSendUserLocal, boolean isRejectLocation, Boolean isGranted) throws Exception {
        new StringBuilder().append("请求定位权限  ").append(isGranted).append("  isSendUserLocal ")
                .append(isSendUserLocal).append("  isRejectLocation  ").append(isRejectLocation);
        if (isGranted) {
            //初始化定位，获取当前地址信息
            requestLocation();
        } else {
            UserPreferences.store.putBoolean("IS_REJECT_LOCATION", true);
        }
    }

    public final void subscribeEvents() {
        // Each stream is observed on the main thread and disposed with the activity. In RxJava, an
        // exception thrown by a handler goes to the error consumer and ends that subscription, so
        // that event type stops being handled afterwards.
        RxBus.getDefault().toObservable(PostMoreTask.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.autoDispose(this))
                .subscribe(postMoreTask -> onPostMoreTask(postMoreTask), e ->
                        LogHelper.logVerbose("跳转到更多任务异常 " + e.getLocalizedMessage()));

        RxBus.getDefault().toObservable(NoticeUnRedCountEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.autoDispose(this))
                .subscribe(noticeUnRedCountEvent -> onNoticeUnreadCount(noticeUnRedCountEvent), e ->
                        LogHelper.logVerbose("未读通知数量获取异常 " + e.getLocalizedMessage()));

        RxBus.getDefault().toObservable(LoginStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.autoDispose(this))
                .subscribe(reconnectEvent -> onDeviceStateChanged(reconnectEvent), e ->
                        LogHelper.logVerbose("重置登录状态 " + e.getLocalizedMessage()));

        // The error consumer only reads the message, so a failure here is not logged.
        RxBus.getDefault().toObservable(DisconnectDeviceEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.autoDispose(this))
                .subscribe(disconnectDeviceEvent -> onDisconnectDevice(disconnectDeviceEvent), Throwable::getMessage);

        RxBus.getDefault().toObservable(AccountConfigEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.autoDispose(this))
                .subscribe(event -> onAccountConfigEvent(event), Throwable::printStackTrace);

        RxBus.getDefault().toObservable(WarrantyDialogEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.autoDispose(this))
                .subscribe(event -> onWarrantyDialogEvent(event), Throwable::printStackTrace);
    }

    public final void requestLocationPermission() {
        // Asks only until one flag is set: IS_SEND_USER_LOCAL after a successful upload, or
        // IS_REJECT_LOCATION after a denial.
        boolean isSendUserLocal = UserPreferences.store.getBoolean("IS_SEND_USER_LOCAL", false);
        if (isSendUserLocal) {
            return;
        }
        boolean isRejectLocation = UserPreferences.store.getBoolean("IS_REJECT_LOCATION", false);
        if (isRejectLocation) {
            return;
        }
        // Fine and coarse location are requested together, and errors from the request are
        // dropped.
        requestPermissionsRx("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                .as(RxUtils.autoDispose(this))
                .subscribe(isGranted -> onLocationPermissionResult(isSendUserLocal, isRejectLocation, isGranted), e -> {
                });
    }

    public final void showGooglePlayRatingDialog() {
        // The flag defaults to true and is set to false after the first showing, so the review
        // dialog appears at most once; later device-tab clicks skip it.
        if (AppStorage.INSTANCE.getStore().getBoolean("SHOW_GOOGLE_SCROLLING", true)) {
            ReviewHelper.INSTANCE.showReviewDialog(this);
            LogHelper.logDebug("GooglePlay 打分弹窗!!!");
            AppStorage.INSTANCE.getStore().putBoolean("SHOW_GOOGLE_SCROLLING", false);
        }
    }

    public final void saveUserLocation(UserInfo userInfo, Address address) {
        // Location is stored as "country.adminArea", so a country of "Spain" with an admin area of
        // "Madrid" becomes "Spain.Madrid". The country code becomes locationCode, which
        // requestLocation checks before looking up a location.
        String country = address.getCountryName();
        String countryCode = address.getCountryCode();
        String locationAddress = address.getAdminArea();
        userInfo.setLocation(country + "." + locationAddress);
        userInfo.setLocationCode(countryCode);
        apiService.updateUserInfo(userInfo).compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(restResult -> {
                    // Set only on success, so after a failed update a later login can start the
                    // permission and location flow again.
                    UserPreferences.store.putBoolean("IS_SEND_USER_LOCAL", true);
                    LogHelper.logVerbose("修改地址返回：" + FileConverter.toJson(restResult));
                }, e -> {
                    LogHelper.logDebug("修改地址失败：" + e.getLocalizedMessage());
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the surprise and device pages, skipping any page the pager has not
        // created yet.
        if (surpriseFragment != null) {
            surpriseFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (deviceFragment != null) {
            deviceFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // Exits only when this press comes within 2000 ms of the previous one; presses at 10000
        // and 11500 ms exit, presses at 10000 and 12500 ms do not. The time is recorded and the
        // toast is shown on every press.
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime <= 2000) {
            super.onBackPressed();
        }
        lastBackPressTime = now;
        Toast.makeText(this, R.string.exit_tips, Toast.LENGTH_SHORT).show();
        return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册网络监听器
        DeviceNetworkManager.INSTANCE.unregisterNetworkListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Push extras are handled first, where page 1 opens the surprise tab; the PAGE_INDEX
        // switch then runs whenever extras exist, and a missing PAGE_INDEX defaults to 0, the find
        // tab.
        PushPageHelper.handlePageExtras(this, intent.getExtras(), this::openSurpriseTabOnIntent);
        if (intent.getExtras() != null) {
            int pageIndex = intent.getIntExtra("PAGE_INDEX", 0);
            switch (pageIndex) {
                // Logout case: the profile page logs out only if it has been created, the login
                // screen gets kickOutTag (0 if absent), and the device tab is selected underneath.
                case -1:
                    // 登出...
                    if (mineFragment != null) {
                        mineFragment.logout();
                    }
                    LoginHostActivity.start(this, intent.getIntExtra("kickOutTag", 0));
                    flDevice.performClick();
                    break;
                case 0:
                    flFind.performClick();
                    break;
                case 1:
                    flAlbum.performClick();
                    break;
                case 2:
                    flDevice.performClick();
                    break;
                case 3:
                    flSurprised.performClick();
                    break;
                case 4:
                    flPrefile.performClick();
                    break;

            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchSysConfig();
        // APP_FLAVOR is written again on each resume, next to the config refresh.
        AppStorage.INSTANCE.putString("APP_FLAVOR", "googleplay");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @OnClick({R.id.fl_find, R.id.fl_device, R.id.fl_prefile, R.id.fl_album, R.id.fl_surprised})
    public void onViewClicked(View view) {
        // Clicks are ignored until the pager view is bound.
        if (viewPager2 == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.fl_find:
                // Tapping find while it is already showing refreshes its list instead of selecting
                // the page again.
                if (viewPager2.getCurrentItem() == 0&&findFragment!=null) {
                    findFragment.refreshList();
                }else{
                    viewPager2.setCurrentItem(0, false);
                }

                break;
            case R.id.fl_device:
                // Tab-to-page mapping: find 0, device 1, surprise 2, profile 3, which matches
                // PageAdapter.createFragment.
                viewPager2.setCurrentItem(1, false);
                showGooglePlayRatingDialog();
                break;
            case R.id.fl_prefile:
                // Without a login, this opens the login screen and returns before the highlight
                // update, so the current tab stays highlighted.
                if (!UserSession.INSTANCE.isLogin()) {
                    LoginHostActivity.startWithSource(this, "我的底部栏");
                    return;
                }
                viewPager2.setCurrentItem(3, false);
                break;
            case R.id.fl_album:
                if (!UserSession.INSTANCE.isLogin()) {
                    LoginHostActivity.startWithSource(this, "剪辑底部栏");
                    return;
                }
                // Album never changes the page: it resets edit state, opens the media picker with
                // request code 102, and returns before the highlight update.
                MediaEditHelper.INSTANCE.reset();
                BaseSdkEntry.selectMedia(this, 102, true);
                return;
            case R.id.fl_surprised:
                viewPager2.setCurrentItem(2, false);
                break;
            default:
                break;
        }
        // Album is never left activated; each of the other tabs is activated only when it was the
        // one clicked.
        flDevice.setActivated(view.getId() == R.id.fl_device);
        flAlbum.setActivated(false);
        flPrefile.setActivated(view.getId() == R.id.fl_prefile);
        flFind.setActivated(view.getId() == R.id.fl_find);
        flSurprised.setActivated(view.getId() == R.id.fl_surprised);
    }

    @Override
    public void initData() {
        // Clears cached files, loads the unread count and checks versions before handling any push
        // extras on the launch intent.
        CacheFileHelper.clearCache();
        //获取未读系统消息
        userAccountViewModel.loadSystemUnreadCount(true);
        checkServerVersion();
        PushPageHelper.handlePageExtras(this, getIntent().getExtras(), this::openSurpriseTabOnStart);
    }

    /**
     * Creates each page on demand and writes it into the activity's matching field, so the fields
     * hold only fragments the pager has built.
     */
    public class PageAdapter extends FragmentStateAdapter {

        public PageAdapter(@NonNull FragmentActivity fa) {
            super(fa);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                // The assignment both records the fragment in findFragment and returns it to the
                // pager.
                return findFragment = FindPageFragment.newInstance("googleplay");
            } else if (position == 1) {
                return deviceFragment = NewDeviceFragment.Companion.newInstance();
            } else if (position == 2) {
                return surpriseFragment = EmptySurpriseFragment.Companion.newInstance();
            } else if (position == 3) {
                return mineFragment = NewMineFragment.newInstance();
            } else
                return deviceFragment = NewDeviceFragment.Companion.newInstance();
        }

        @Override
        public int getItemCount() {
            return 4;
        }

    }
}
