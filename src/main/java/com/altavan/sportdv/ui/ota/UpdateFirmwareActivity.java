/*
 * Runs an over-the-air firmware update for a camera, from reading the locally stored firmware
 * record through download to flashing the camera and reporting the result. initData looks up the
 * record by model, and bindFirmwareInfo fills the screen and sets firmwareFile,
 * connectivityManager and wifiManager, which the download, connect and retry paths all need first.
 * From there the flow checks for internet, downloads the zip and checks its MD5, rejoins the
 * camera's Wi-Fi, then upgrades the camera and posts a report to the server. A single int,
 * updateState, tracks progress; it changes only through setState, which also toggles the views,
 * and the click handlers, back key and network callbacks all branch on it. Upgrade retries are
 * counted in retryCount, which startUpgrade and upgradeFromFile share.
 */
package com.altavan.sportdv.ui.ota;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PathUtils;
import com.altavan.commlib.dialog.CommonCenterTipsDialog;
import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.OTAReport;
import com.altavan.sportdv.bean.device.DevicePlatform;
import com.altavan.sportdv.bean.device.DeviceSpu;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.db.entity.FirmwareVersionBean;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxDownload;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.ui.MainActivity;
import com.altavan.sportdv.ui.device.DevicePreviewActivity;
import com.altavan.sportdv.ui.device.DeviceSettingsActivity;
import com.altavan.sportdv.widgets.DialogConnectWifiGuide;

import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import unnamed.ProgressAnimationDrawable;
import unnamed.DeviceInitializer;
import unnamed.CameraDevice;
import unnamed.ApiClient;
import unnamed.SystemPropertyReader;
import unnamed.BaseActivity;
import unnamed.GeneratedActivityBase;
import unnamed.ApiService;
import unnamed.DeviceSpuMatcher;
import unnamed.LogHelper;
import unnamed.NetworkChecker;
import unnamed.ConnectionManager;
import unnamed.DeviceModelResolver;
import unnamed.ToastUtils;
import unnamed.LocaleHelper;
import unnamed.FileHelper;

/**
 * 固件更新页面
 */
public class UpdateFirmwareActivity extends GeneratedActivityBase {
    @BindView(R.id.pb_download)
    ProgressBar pbDownload;
    @BindView(R.id.tv_progress_text)
    TextView tvProgressText;
    @BindView(R.id.tv_device_model)
    TextView tvDeviceModel;
    @BindView(R.id.tv_version_desc)
    TextView tvVersionDesc;
    @BindView(R.id.tv_version_name)
    TextView tvVersionName;
    @BindView(R.id.iv_device_logo)
    ImageView ivDeviceLogo;
    @BindView(R.id.tv_result_title)
    TextView tvResultTitle;
    @BindView(R.id.iv_result_icon)
    ImageView ivResultIcon;
    @BindView(R.id.tv_result_desc)
    TextView tvResultDesc;
    @BindView(R.id.btn_result_confirm)
    Button btnResultConfirm;
    @BindView(R.id.tv_result_cancel)
    TextView tvResultCancel;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_update_title)
    TextView tvUpdateTitle;
    @BindView(R.id.btn_action)
    Button btnAction;
    @BindView(R.id.group_fw_info)
    Group groupFwInfo;
    /**
     * Local copy of the firmware zip, under a per-model cache folder and named by the expected
     * MD5; set in bindFirmwareInfo and read by every MD5 check, so it must exist before any
     * download or upgrade path runs.
     */
    public File firmwareFile;
    /**
     * Spinner shown in the result icon while upgrading; setState starts it for the upgrading state
     * and stops it on failure or completion, and onDestroy stops it if it is still running.
     */
    public ProgressAnimationDrawable progressDrawable;
    @BindView(R.id.tv_fw_file_size)
    TextView tvFwFileSize;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.download_cardView)
    CardView downloadCardView;
    /**
     * 更新之前的固件版本
     */
    public String deviceVersion;
    /**
     * Hotspot SSID of the target camera, taken from the launch intent; it is matched to a product
     * entry for the password and picture, compared with the phone's current Wi-Fi, and joined by
     * connectDevice.
     */
    public String ssid;

    /**
     * 用于请求网络的网络回调
     */
    public ConnectivityManager.NetworkCallback requestCallback;
    /**
     * 用于绑定Wi-Fi网络的网络回调
     */
    public ConnectivityManager.NetworkCallback bindCallback;
    /**
     * 相机控制类
     */
    public CameraDevice cameraDevice;

    /**
     * 获取固件信息时调用的API所需的型号信息
     */
    public String firmwareModel;
    /**
     * 设备型号信息
     */
    public String deviceModel;

    /**
     * Tag passed to every LogHelper call in this screen.
     */
    public String logTag = "UpdateFirmware";
    /**
     * Current step of the update, one of the STATE_ constants below; it starts as the no-network
     * state until the firmware record is bound.
     */
    public int updateState = STATE_NET_ERROR;
    /**
     * 当{@code deviceVersion}为null时置为true，页面销毁时若仍连着设备热点则断开连接
     */
    public boolean shouldDisconnect = false;

    /**
     * Guide dialog for models that the user joins by hand; kept so onConnected can dismiss it.
     */
    public DialogConnectWifiGuide wifiGuideDialog;
    /**
     * Intent extra holding the camera's firmware version before the update, used as the "before"
     * version in the OTA report.
     */
    public final static String KEY_DEVICE_VERSION = "KEY_DEVICE_VERSION";
    /**
     * Fetched from the application context in bindFirmwareInfo and null until then; used for the
     * internet request, the camera network callback and process binding.
     */
    public ConnectivityManager connectivityManager;
    public WifiManager wifiManager;
    public ApiService apiService;
    /**
     * First holds the local database record, then is replaced in downloadFirmware by the server's
     * response, whose MD5 and URL are used from then on.
     */
    public FirmwareVersionBean firmwareVersion;


    /**
     * Launch without a known camera version; initData then reads it from the camera and onDestroy
     * will release the camera connection.
     */
    public static void startWithDeviceMode(@NonNull Context context, @NonNull String deviceMode, @NonNull String ssid) {
        Intent intent = new Intent(context, UpdateFirmwareActivity.class);
        intent.putExtra("DEVICE_MODE", deviceMode);
        intent.putExtra("SSID", ssid);
        context.startActivity(intent);
    }

    /**
     * Launch with the camera version already known, so initData skips asking the camera and
     * shouldDisconnect stays false.
     */
    public static void startWithDeviceVersion(@NonNull Context context, @NonNull String deviceMode, @NonNull String ssid,@NonNull String deviceVersion) {
        Intent intent = new Intent(context, UpdateFirmwareActivity.class);
        intent.putExtra("DEVICE_MODE", deviceMode);
        intent.putExtra("SSID", ssid);
        intent.putExtra(KEY_DEVICE_VERSION, deviceVersion);
        context.startActivity(intent);
    }

    /**
     * 检查网络是否可用，如果可用继续后续操作，如果不可用显示网络错误弹窗
     */
    private void checkNetworkAvailable() {
        // If the phone is on a camera hotspot there is no internet path, so the switch-network
        // dialog is shown straight away without pinging; otherwise NetworkChecker decides whether
        // to download.
        LogHelper.logVerbose(logTag, "检查网络可用性 " + updateState);
        String wifiName = SystemPropertyReader.getWifiSsid(UpdateFirmwareActivity.this);
        if (isDeviceConnected(wifiName)) {
            setState(STATE_NET_ERROR);
            showSwitchNetworkDialog();
            LogHelper.logVerbose(logTag, "目前连的是设备wifi 网络状况: 无网");
        } else {
            showLoading();
            NetworkChecker.checkNetwork(this).observeOn(AndroidSchedulers.mainThread()).as(RxUtils.autoDispose(this)).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Entering the checking state here lets the request callback in
                    // bindFirmwareInfo re-run this check when a network with internet appears.
                    setState(STATE_CHECK_NET);
                }

                @Override
                public void onComplete() {
                    hideLoading();
                    LogHelper.logVerbose(logTag, "网络检测结果: 有网");
                    downloadFirmware();
                }

                @Override
                public void onError(Throwable pingError) {
                    hideLoading();
                    showSwitchNetworkDialog();
                    setState(STATE_NET_ERROR);
                    LogHelper.logVerbose(logTag, "网络检测结果: 无网");
                }
            });
        }


    }

    /**
     * 显示退出确认弹窗
     */
    private void showExitDialog() {
        new CommonCenterTipsDialog().setTitle(getString(R.string.tips_title)).setContent(getString(R.string.update_fw_exit_tips))
                .setPositiveButton(getString(R.string.ok), (dialog, v) -> {
                    finish();
                }).setNegativeButton(getString(R.string.cancel), ((dialog, v) -> {
                    dialog.dismiss();
                })).show(getSupportFragmentManager(), "extitips");
    }

    @OnClick({R.id.tv_result_cancel, R.id.btn_result_confirm, R.id.btn_action, R.id.iv_back, R.id.pb_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Once the upgrade has finished the screen closes at once; in any other state the
                // user must confirm leaving.
                if (updateState == STATE_UPADTE_COMPLETE) {
                    finish();
                } else {
                    showExitDialog();
                }
                break;
            case R.id.btn_action:
                /**
                 * 三个可触发action的时机
                 * 1. 没网状态下，文案为：立即下载
                 * 2. 返回了固件版本首次查看，文案为：下载
                 * 3. 下载已完成，文案为：连接设备
                 */
                if (updateState == STATE_NET_ERROR || updateState == STATE_CHECK_NET || updateState == STATE_DOWNLOAD_FAILED) {
                    // Checking, no-network and download-failed states all restart with a network
                    // check, which leads on to downloading.
                    checkNetworkAvailable();
                } else if (updateState == STATE_DOWNLOAD_COMPLETE) {
                    // A fresh connect starts a new round of upgrade attempts, so the shared
                    // counter goes back to zero before startUpgrade raises it.
                    retryCount = 0;
                    // The report is sent before connecting, while the phone is still on the
                    // network the download used, with the version recorded before the update.
                    reportOta(deviceVersion);
                    connectDevice();
                }
                break;
            case R.id.pb_download:
                // Tapping the progress bar retries only after a failed download; the failed state
                // shows the continue text in the bar.
                if (updateState == STATE_DOWNLOAD_FAILED) {
                    checkNetworkAvailable();
                }
                break;
            case R.id.btn_result_confirm:
                /**
                 *  1. 升级失败情况下，该按钮配置文案为：重试OTA
                 *  2. 升级完成状态下，展示的不是失败图标，而是成功图标，文案为：立即体验
                 */
                if (updateState == STATE_UPGRADE_FAILED || updateState == STATE_DOWNLOAD_FAILED) {
                    // A manual retry resets the counter so the automatic retries for code 20221
                    // get a full three attempts again.
                    retryCount = 0;
                    retryUpgrade();
                } else if (updateState == STATE_UPADTE_COMPLETE) {
                    MainActivity.startMainActivity(this);
                }
                break;
            case R.id.tv_result_cancel:
                MainActivity.startMainActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Attempts in the current upgrade round; startUpgrade and upgradeFromFile each add one, and
     * the 20221 retry stops once it reaches 3.
     */
    public int retryCount = 0;

    /**
     * 重试OTA，会根据一些情况采取不同的重试策略，如果已经有下好的固件就直接重试OTA
     * 如果没有下好的固件且网络状况正常重新下载再升级，如果没有下好的固件且网络状况不正常，显示没网状态提示弹窗
     */
    public final void retryUpgrade() {
        // Three cases: a valid file and the phone on the camera's SSID flash at once; a valid file
        // on another network goes back to the download-complete screen so the user can tap
        // connect; no valid file starts over with a network check and a new download.
        if (verifyMd5(firmwareFile, firmwareVersion.getMd5check()) && SystemPropertyReader.getWifiSsid(getActivityContext()).equals(ssid)) {
            upgradeFromFile(firmwareFile);
        } else if (verifyMd5(firmwareFile, firmwareVersion.getMd5check())) {
            setState(STATE_DOWNLOAD_COMPLETE);
        } else {
            checkNetworkAvailable();
        }
    }

    /**
     * Layout inflated by the base class before the views are bound.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_update_firmware;
    }

    /**
     * Runs after the views are bound, since it touches tvVersionDesc.
     */
    @Override
    public void setupActivity() {
        setupStatusBar();
        // Keeps the screen on while this window is visible, so a long download or flash is not
        // paused by the display turning off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressDrawable = new ProgressAnimationDrawable(this);
        // Lets a long changelog scroll inside its own TextView.
        tvVersionDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Reads the launch extras, picks the model name used for the firmware lookup and starts the
     * database query whose result drives bindFirmwareInfo.
     */
    @Override
    public void initData() {
        deviceModel = getIntent().getStringExtra("DEVICE_MODE");
        ssid = getIntent().getStringExtra("SSID");
        deviceVersion =  getIntent().getStringExtra(KEY_DEVICE_VERSION);
        cameraDevice = ConnectionManager.getInstance().getDevice(deviceModel);
        // This one model uses a fixed firmware model name; all others ask the camera object to map
        // the device model.
        if ("Brave4 V35".equals(deviceModel)) {
            firmwareModel = "Brave4";
        } else {
            firmwareModel = cameraDevice.resolveFirmwareModel(deviceModel);
        }
        // The stored record for firmwareModel is bound when it arrives; bindFirmwareInfo runs only
        // if the query emits a record.
        LocalDataBase.getDatabase()
                .firmwareVersionDao().queryByModel(firmwareModel)
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(UpdateFirmwareActivity.this))
                .subscribe(new Consumer<FirmwareVersionBean>() {
                    @Override
                    public void accept(FirmwareVersionBean data) throws Exception {
                        bindFirmwareInfo(data);
                    }
                });


        // Without a passed-in version the camera is asked for it, and the screen takes charge of
        // disconnecting on destroy.
        if (deviceVersion==null) {
            shouldDisconnect = true;
            cameraDevice.getDeviceInfo()
                    .compose(RxUtils.composeIoScheduler())
                    .as(RxUtils.autoDispose(this))
                    .subscribe(new Consumer<Setting>() {
                        @Override
                        public void accept(Setting setting) throws Exception {
                            // A missing or malformed settings reply leaves an empty version
                            // instead of null, so the report still gets a string; until the reply
                            // arrives deviceVersion stays null.
                            try {
                                String currentVer = setting.getParams().getDisplayName();
                                deviceVersion = currentVer;
                            } catch (Exception e) {
                                deviceVersion = "";
                            }
                        }
                    });
        }
    }


    /**
     * 连接到设备的SSID，连接成功后执行升级
     */
    public final void connectDevice() {
        // Only this platform is joined from code; every other model goes through a guide dialog
        // where the user switches Wi-Fi.
        if (deviceModel.equals(DevicePlatform.BRAVE8_AMBA.getDevicelModel())) {
            bindCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    // From Android 10 the camera network comes from a network request and is not
                    // the default, so the process is bound to it to send upgrade traffic over the
                    // camera's Wi-Fi.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        connectivityManager.bindProcessToNetwork(network);
                    }
                    // On Android 10 and up the callback belongs to a request for the camera SSID,
                    // so any available network is taken as the camera; before that it watches all
                    // Wi-Fi, so the current SSID must match. Either way the upgrade starts only if
                    // the download is still complete.
                    if (updateState == STATE_DOWNLOAD_COMPLETE && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            || ssid.equals(SystemPropertyReader.getWifiSsid(UpdateFirmwareActivity.this)))) {
                        // 网络可用后延迟3秒再开始升级
                        runOnUiThread(()->
                                Observable.timer(3, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(RxUtils.autoDispose(UpdateFirmwareActivity.this))
                                        .subscribe(aLong -> {
                                            hideLoading();
                                            startUpgrade();
                                        }));

                    }
                }


                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    // onUnavailable follows a failed or timed-out network request; the callback
                    // removes itself so onDestroy's unregister finds nothing, which is why that
                    // call is wrapped in a try.
                    connectivityManager.unregisterNetworkCallback(this);
                    runOnUiThread(() -> {
                        hideLoading();
                    });
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    // Before Android 10 the Wi-Fi left for the camera's is lost here too; the
                    // callback keeps waiting for the camera.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && updateState == STATE_DOWNLOAD_COMPLETE) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Drops the process binding so later traffic no longer goes to a network
                        // that has gone.
                        connectivityManager.bindProcessToNetwork(null);
                    }
                    connectivityManager.unregisterNetworkCallback(this);
                    runOnUiThread(() -> {
                        hideLoading();
                    });
                }
            };
            // The product entry for this SSID supplies the hotspot password; with no match a fixed
            // default is used.
            DeviceSpu spu = DeviceSpuMatcher.match(ssid);
            String pwd = "1234567890";

            if (spu != null) {
                pwd = spu.getWifiPassword();
            }
            showLoading();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 and up asks the system for the named network through the request
                // helper, passing the callback and a 20_000 timeout value; older versions join
                // through WifiManager and then watch Wi-Fi networks with the same callback.
                SystemPropertyReader.requestWifiNetwork(connectivityManager, ssid, pwd, bindCallback, 20_000);
            } else {
                SystemPropertyReader.connectWifi(wifiManager, ssid, pwd);
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), bindCallback);
            }
        } else {
            DialogConnectWifiGuide.OnWifiStateListener listener = new DialogConnectWifiGuide.OnWifiStateListener() {
                @Override
                public void onStateChanged(int state) {
                }

                @Override
                public void onConnected(String connectedSsid) {
                    if (wifiGuideDialog != null) {
                        wifiGuideDialog.dismiss();
                    }
                    LogHelper.logVerbose(logTag, "连接成功");
                    // The upgrade starts only if the download is still complete, so a connect
                    // reported in any other state does nothing beyond closing the dialog.
                    if (updateState == STATE_DOWNLOAD_COMPLETE) {
                        startUpgrade();
                    }
                }
            };
            // The hotspot SSID is passed twice and the fixed default password once; the dialog
            // itself decides what they are for.
            wifiGuideDialog = new DialogConnectWifiGuide()
                    .setListener(listener)
                    .showIn(getSupportFragmentManager(), ssid, "1234567890", ssid);
        }
    }

    /**
     * Sends the update report using the saved login token, the version before the update, the new
     * version text and the device model; failures are only logged and do not change the upgrade
     * flow.
     */
    public final void reportOta(String beforeVersion) {

        //上报OTA
        String token = LocalDataBase.getDatabase().userInfoDao().getToken();
        String newVersion = "";
        if (tvVersionName.getText() != null) {
            // The new version is read back from the label that bindFirmwareInfo filled, so it is
            // empty if no firmware record was bound.
            newVersion = tvVersionName.getText().toString();
        }
        LogHelper.logDebug(logTag, "上报OTA升级====》" + token + "/" + beforeVersion + "/" + newVersion + "/" + deviceModel);
        OTAReport body = new OTAReport();
        // A missing token is sent as an empty string instead of null.
        body.setToken(token == null ? "" : token);
        body.setBeforeVersionName(beforeVersion);
        body.setVersionName(newVersion);
        body.setModel(deviceModel);
        body.setMobileType(0);
        body.setUpgradeFlag(1);
        apiService.reportOta(body)
                .compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onErrorMsg(int typeCode, String msg) {
                        LogHelper.logDebug(logTag, "上报OTA升级====》" + msg);
                    }

                    @Override
                    public void onNext(@NonNull Object result) {
                        LogHelper.logDebug(logTag, "上报OTA升级====》" + result.toString());

                    }
                });
    }

    /**
     * 重新获取相机控制类并连接，成功后使用已下载的固件升级
     */
    public final void startUpgrade() {
        // Counts this attempt; the screen goes to the upgrading state before the camera connection
        // is made, so back presses are already ignored.
        retryCount++;
        setState(STATE_UPDATE_ING);
        // The camera object is fetched again because downloadFirmware released the connection, so
        // the one from initData may be stale.
        cameraDevice = ConnectionManager.getInstance().getDevice(deviceModel);
        cameraDevice.connectionDevice().flatMap(connected -> {
            firmwareVersion.getVersion_name();
            // The flash starts only after the camera connection emits, using the downloaded file
            // and the version shown on screen.
            return cameraDevice.upgrade(firmwareFile, tvVersionName.getText().toString());
        })
                .compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogHelper.logVerbose(logTag, "升级完成 删除文件");
                        // Success is handled in both onNext and onComplete, so either a value or a
                        // bare completion counts; the firmware's cache folder is then deleted.
                        setState(STATE_UPADTE_COMPLETE);
                        FileHelper.deleteDirectory(firmwareFile.getParentFile());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogHelper.logError(logTag, "升级失败 ", throwable);
                        throwable.printStackTrace();
                        // A connection failure means the camera is gone, so the screen shows a
                        // toast and closes itself and the camera preview and settings screens.
                        if (throwable instanceof ConnectException) {
                            setState(STATE_UPGRADE_FAILED);
                            Context context = UpdateFirmwareActivity.this;
                            ToastUtils.show(context, context.getString(R.string.d_15));
                            ActivityUtils.finishActivity(DevicePreviewActivity.class);
                            ActivityUtils.finishActivity(DeviceSettingsActivity.class);
                            finish();
                        }
                        setState(STATE_UPGRADE_FAILED);

                        if (throwable instanceof ApiException) {
                            ApiException httpException = (ApiException) throwable;
                            // Codes 2010 and 2011 keep the failed state but swap in their own
                            // SD-card text; code 20221 retries; any other code keeps the generic
                            // failure text.
                            switch (httpException.getCode()) {
                                case 2011:
                                    setState(STATE_UPGRADE_FAILED);
                                    tvResultDesc.setText(R.string.sdcard_not_exist_state);
                                    break;
                                case 2010:
                                    setState(STATE_UPGRADE_FAILED);
                                    tvResultDesc.setText(R.string.sdcard_check_tips);
                                    break;

                                case 20221:
                                    // Example: startUpgrade raises the count to 1; a 20221 calls
                                    // upgradeFromFile, count 2; another gives 3; the third 20221
                                    // sees 3 and stops, so a round makes at most three attempts.
                                    if (retryCount >= 3) {
                                        setState(STATE_UPGRADE_FAILED);
                                    } else {
                                        LogHelper.logWarn("重试OTA次数" + retryCount);
                                        // The retry reuses the camera object already connected
                                        // here and does not reconnect.
                                        upgradeFromFile(firmwareFile);
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogHelper.logVerbose(logTag, "升级完成 删除文件");
                        setState(STATE_UPADTE_COMPLETE);
                        FileHelper.deleteDirectory(firmwareFile.getParentFile());
                    }

                });
    }

    /**
     * Flashes the given file to the current camera object without making a new connection; it is
     * used when the phone is known to be on the camera's Wi-Fi and for 20221 retries. It shares
     * the retry counter and error codes with startUpgrade.
     */
    public final void upgradeFromFile(File file) {
        retryCount++;
        setState(STATE_UPDATE_ING);
        cameraDevice.upgrade(file, tvVersionName.getText().toString())
                .compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogHelper.logVerbose(logTag, "升级完成 删除文件");
                        setState(STATE_UPADTE_COMPLETE);
                        FileHelper.deleteDirectory(firmwareFile.getParentFile());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        setState(STATE_UPGRADE_FAILED);

                        if (throwable instanceof ApiException) {
                            ApiException httpException = (ApiException) throwable;
                            switch (httpException.getCode()) {
                                case 2011:
                                    setState(STATE_UPGRADE_FAILED);
                                    tvResultDesc.setText(R.string.sdcard_not_exist_state);
                                    break;
                                case 2010:
                                    setState(STATE_UPGRADE_FAILED);
                                    tvResultDesc.setText(R.string.sdcard_check_tips);
                                    break;

                                case 20221:
                                    if (retryCount >= 3) {
                                        setState(STATE_UPGRADE_FAILED);
                                    } else {
                                        LogHelper.logWarn("重试OTA次数" + retryCount);
                                        // Recursion is bounded by retryCount: each call adds one
                                        // before subscribing, so at most three calls run per
                                        // reset.
                                        upgradeFromFile(file);
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        setState(STATE_UPADTE_COMPLETE);
                        // The folder deleted comes from firmwareFile, not from the file parameter.
                        FileHelper.deleteDirectory(firmwareFile.getParentFile());
                    }

                });
    }

    /**
     * Fetches the current firmware record for firmwareModel in the device language, then downloads
     * the zip unless the cached file already matches, and reports progress as a fraction from 0 to
     * 1.
     */
    public final void downloadFirmware() {
        LogHelper.logVerbose(logTag, "下载固件");
        //断开wifi
        ConnectionManager.getInstance().release();
        setState(STATE_DOWNLOADING);
        ApiClient.getInstance().getService().getFirmwareInfo(firmwareModel, LocaleHelper.toLanguageTag(LocaleHelper.getLocale())).flatMap((FirmwareVersionBean data) -> {
            firmwareVersion = data;
            // If the cached file already matches the server's MD5 a single 1f is emitted, so the
            // bar jumps to 100% and onComplete still checks the file.
            if (verifyMd5(firmwareFile, firmwareVersion.getMd5check())) {
                    LogHelper.logVerbose(logTag, "和服务端的md5值一样 ,文件已下载");
                    return Observable.just(1f);
            }

            LogHelper.logVerbose(logTag, "md5值不一样");
            String downloadUrl = firmwareVersion.getSrc();
            LogHelper.logVerbose(logTag, "固件地址" + downloadUrl);
            // The zip is written to firmwareFile, whose name comes from the MD5 in the record
            // bound earlier and not from this response.
            return RxDownload.downLoadFileProgree(downloadUrl, firmwareFile);
        })
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new Observer<Float>() {
                    // One decimal place: a progress of 0.456 shows as "45.6%" while the bar gets
                    // (int) 45.6 = 45.
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The null checks cover callbacks that arrive when the views are not
                        // bound.
                        if (pbDownload != null) {
                            pbDownload.setVisibility(View.VISIBLE);
                            tvProgressText.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onNext(Float progress) {
                        String progressText = getString(R.string.update_fw_downloading_percent);
                        int downloadProgress = (int) (progress * 100);
                        if (tvProgressText != null) {
                            tvProgressText.setText(progressText + decimalFormat.format(progress * 100) + "%");
                            pbDownload.setProgress(downloadProgress);
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogHelper.logError(logTag, "下载失败" + firmwareVersion.getSrc(), throwable);
                        // The retry dialog is shown only while the screen is resumed, since
                        // committing a dialog fragment after the state is saved can fail.
                        if (UpdateFirmwareActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                            new CommonCenterTipsDialog().setTitle(getString(R.string.tips_title)).setContent(getString(R.string.download_finish_failed))
                                    .setPositiveButton(getString(R.string.retry), (dialog, v) -> {
                                        checkNetworkAvailable();
                                        dialog.dismiss();
                                    }).show(UpdateFirmwareActivity.this.getSupportFragmentManager(), "downloadFail");
                        }

                        // 仍处于下载中状态时才切换为下载失败状态
                        if (updateState == STATE_DOWNLOADING) {
                            setState(STATE_DOWNLOAD_FAILED);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // A finished download counts only if its MD5 matches; otherwise the whole
                        // cache folder is deleted so a later check cannot pass with a partial
                        // file.
                        if (verifyMd5(firmwareFile, firmwareVersion.getMd5check())) {
                            setState(STATE_DOWNLOAD_COMPLETE);
                        } else {
                            // 校验失败时删除文件并切换为下载失败状态
                            FileHelper.deleteDirectory(firmwareFile.getParentFile());
                            setState(STATE_DOWNLOAD_FAILED);
                        }
                    }

                });

    }

    /**
     * 显示确认切换网络的对话框
     */
    public final void showSwitchNetworkDialog() {
        // Sets the checking state before leaving for system settings, so the request callback in
        // bindFirmwareInfo rechecks the network when one with internet appears.
        new CommonCenterTipsDialog().setTitle(getString(R.string.update_fw_conenct_to_internet))
                .setContent(getString(R.string.update_fw_need_conenct_to_internet))
                .setPositiveButton(getString(R.string.update_fw_switch_network), (dialog, v) -> {
                    setState(STATE_CHECK_NET);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Android 10 and up opens the internet connectivity panel over the screen;
                        // older versions open the Wi-Fi picker.
                        Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                        startActivityForResult(panelIntent, 100);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
                        getActivityContext().startActivity(intent);
                    }
                    dialog.dismiss();
                }).show(getSupportFragmentManager(), "switchNetwork");
    }

    /**
     * Switches both updateState and the views; if the views are not bound it returns without
     * changing updateState either.
     */
    public final void setState(int state) {
        if (groupFwInfo == null) {
            return;
        }

        updateState = state;
        // Each case sets only the views it names and the rest keep their last look; for example
        // the failed-download case leaves the firmware info and result views as the downloading
        // state left them.
        switch (state) {
            case STATE_NET_ERROR://无网状态
                LogHelper.logDebug(logTag, "无网状态");
                groupFwInfo.setVisibility(View.VISIBLE);
                btnAction.setText(R.string.action_download);
                btnAction.setVisibility(View.VISIBLE);
                downloadCardView.setVisibility(View.GONE);
                ivBack.setVisibility(View.VISIBLE);
                tvUpdateTitle.setVisibility(View.VISIBLE);
                tvTip.setVisibility(View.INVISIBLE);
                ivResultIcon.setVisibility(View.GONE);
                tvResultCancel.setVisibility(View.GONE);
                tvResultDesc.setVisibility(View.GONE);
                btnResultConfirm.setVisibility(View.GONE);
                tvResultTitle.setVisibility(View.GONE);

                break;
            case STATE_CHECK_NET:
                LogHelper.logDebug(logTag, "检查网络状态");
                groupFwInfo.setVisibility(View.VISIBLE);
                btnAction.setText(R.string.action_download);
                btnAction.setVisibility(View.VISIBLE);
                downloadCardView.setVisibility(View.GONE);
                ivBack.setVisibility(View.VISIBLE);
                tvUpdateTitle.setVisibility(View.VISIBLE);
                tvTip.setVisibility(View.INVISIBLE);
                ivResultIcon.setVisibility(View.GONE);
                tvResultCancel.setVisibility(View.GONE);
                tvResultDesc.setVisibility(View.GONE);
                btnResultConfirm.setVisibility(View.GONE);
                tvResultTitle.setVisibility(View.GONE);

                break;
            case STATE_DOWNLOADING:
                LogHelper.logDebug(logTag, "下载中状态");
                tvTip.setVisibility(View.VISIBLE);
                downloadCardView.setVisibility(View.VISIBLE);
                btnAction.setVisibility(View.INVISIBLE);
                ivResultIcon.setVisibility(View.GONE);
                tvResultCancel.setVisibility(View.GONE);
                tvResultDesc.setVisibility(View.GONE);
                btnResultConfirm.setVisibility(View.GONE);
                tvResultTitle.setVisibility(View.GONE);
                break;
            case STATE_DOWNLOAD_COMPLETE: //下载完成状态
                LogHelper.logDebug(logTag, "下载完成状态");
                tvTip.setVisibility(View.INVISIBLE);
                groupFwInfo.setVisibility(View.GONE);
                tvResultTitle.setVisibility(View.VISIBLE);
                tvResultTitle.setText(R.string.download_finish2);
                tvResultDesc.setVisibility(View.VISIBLE);
                tvResultDesc.setText(R.string.update_fw_update_device_firmware_tips);
                downloadCardView.setVisibility(View.GONE);
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText(R.string.device_fragment_connect_camera);
                ivResultIcon.setImageResource(R.drawable.icon_update_firmware_succed);
                ivResultIcon.setVisibility(View.VISIBLE);
                tvResultCancel.setVisibility(View.GONE);
                btnResultConfirm.setVisibility(View.GONE);

                break;
            case STATE_DOWNLOAD_FAILED://下载失败状态
                LogHelper.logDebug(logTag, "下载失败状态");
                tvTip.setVisibility(View.INVISIBLE);
                downloadCardView.setVisibility(View.VISIBLE);
                // The progress text doubles as a continue prompt, and tapping the bar in this
                // state starts a new network check.
                tvProgressText.setText(R.string.continue_txt);
                /**
                 * 下载失败状态下，显示的是安卓弹窗，这里不需要Action按钮
                 */
                btnAction.setVisibility(View.INVISIBLE);
                break;
            case STATE_UPGRADE_FAILED://升级失败状态
                LogHelper.logDebug(logTag, "升级失败状态");
                btnResultConfirm.setVisibility(View.VISIBLE);
                ivResultIcon.setImageResource(R.drawable.icon_update_firmware_failed);
                tvResultTitle.setText(R.string.update_fw_failed);
                tvResultDesc.setText(R.string.update_fw_failed_desc);
                // Resets the download bar and text, since a later retry may download again.
                pbDownload.setProgress(0);
                tvProgressText.setText("");
                tvResultCancel.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.VISIBLE);
                tvUpdateTitle.setVisibility(View.VISIBLE);
                progressDrawable.stop();
                break;
            case STATE_UPADTE_COMPLETE://升级完成状态
                LogHelper.logDebug(logTag, "升级完成状态");
                tvResultTitle.setText(R.string.update_fw_succed);
                tvResultDesc.setText(R.string.update_fw_succed_tips);
                btnResultConfirm.setText(R.string.update_fw_try_it_now);
                ivBack.setVisibility(View.VISIBLE);
                tvUpdateTitle.setVisibility(View.VISIBLE);
                // The cancel text is made invisible, not gone, so it still takes up its place in
                // the layout.
                tvResultCancel.setVisibility(View.INVISIBLE);
                btnResultConfirm.setVisibility(View.VISIBLE);
                ivResultIcon.setImageResource(R.drawable.icon_update_firmware_succed);
                progressDrawable.stop();
                break;
            case STATE_UPDATE_ING:
                //升级中状态
                LogHelper.logDebug(logTag, "升级中状态");
                btnAction.setVisibility(View.GONE);
                // Back and title are hidden while flashing, matching onBackPressed, which ignores
                // the back key in this state.
                ivBack.setVisibility(View.INVISIBLE);
                tvUpdateTitle.setVisibility(View.INVISIBLE);
                ivResultIcon.setImageDrawable(progressDrawable);
                progressDrawable.start();
                btnResultConfirm.setVisibility(View.GONE);
                tvResultTitle.setText(R.string.update_fw_updating);
                tvResultDesc.setText(R.string.update_fw_updating_tips);
                tvResultCancel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Distinct codes for the update steps; they are only compared for equality and never combined.
     */
    private static final int STATE_NET_ERROR = 0x000000af;//无网络

    private static final int STATE_CHECK_NET = 0x00000087;//检查网络状态
    private static final int STATE_DOWNLOADING = 0x000000c0;//下载中
    private static final int STATE_DOWNLOAD_COMPLETE = 0x000002b2;//下载完成状态
    private static final int STATE_DOWNLOAD_FAILED = 0x000000c1;//下载失败状态
    private static final int STATE_UPGRADE_FAILED = 0x0000037c;//升级失败状态
    private static final int STATE_UPADTE_COMPLETE = 0x0000037b;//升级完成状态
    private static final int STATE_UPDATE_ING = 0x00000241;//升级中状态


    /**
     * Stops the spinner, releases the camera connection if this screen took charge of it, and
     * removes both network callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDrawable != null) {
            if (progressDrawable.isRunning()) {
                progressDrawable.stop();
            }
        }
        String deviceModel = DeviceModelResolver.getDeviceModelBySSID(SystemPropertyReader.getWifiSsid(this));
        // The connection is released only when the screen read the version itself and the phone's
        // current Wi-Fi still maps to a device model.
        if (deviceModel != null && !deviceModel.equals("") && shouldDisconnect) {
            ConnectionManager.getInstance().release();
        }
        if (bindCallback != null) {
            // The callback may have removed itself in onUnavailable or onLost, and unregistering a
            // callback that is not registered throws IllegalArgumentException, so that exception
            // is ignored.
            try {
                connectivityManager.unregisterNetworkCallback(bindCallback);
            } catch (IllegalArgumentException ignored) {
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Clears the process binding from the camera step so the rest of the app uses the
                // default network again.
                connectivityManager.bindProcessToNetwork(null);
            }
        }
        if (requestCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(requestCallback);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * After success the back key acts as normal; while flashing it is ignored; in every other
     * state it asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        if (updateState == STATE_UPADTE_COMPLETE) {
            super.onBackPressed();
        } else if (updateState == STATE_UPDATE_ING) {
            //升级过程中不处理返回操作
        } else {
            showExitDialog();
        }
    }

    /**
     * Receives the stored firmware record, builds the cache path and fills the screen, then either
     * flashes at once or waits for internet.
     */
    public final void bindFirmwareInfo(FirmwareVersionBean data) {
        this.firmwareVersion = data;
        connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Spaces are removed from the model for the folder name, e.g. "Brave 7" gives
        // "<cache>/Brave7_firmware", and the zip inside is "<md5>.zip".
        String path = PathUtils.getCachePathExternalFirst() + File.separator + deviceModel.replaceAll(" ", "") + "_firmware";
        firmwareFile = new File(path, firmwareVersion.getMd5check() + ".zip");

        String deviceModelName = deviceModel;
        // Display name used only when no product entry matches the SSID; for example "V50 Pro"
        // contains both "V50" and "ro" and shows as "V50pro".
        if ("Brave4 V35".equals(deviceModel)) {
            deviceModelName = "Brave4";
        } else if (deviceModel.contains("V50") && deviceModel.contains("ro")) {
            deviceModelName = "V50pro";
        } else if (deviceModel.equals(DevicePlatform.BRAVE7LE_NOVATEK_DLK.getDevicelModel())
                || deviceModel.equals(DevicePlatform.BRAVE7LE_NOVATEK.getDevicelModel())) {
            deviceModelName = "Brave7 LE";
        }
        int avatarId;
        // A matching product entry gives the name and picture shown; otherwise the model name and
        // a picture looked up from the model are used.
        DeviceSpu deviceDetail = DeviceSpuMatcher.match(ssid);
        if (deviceDetail != null) {
            String displayName = deviceDetail.getSkuName();
            tvDeviceModel.setText(displayName);
            avatarId = deviceDetail.getImage();
        } else {
            tvDeviceModel.setText(deviceModelName);
            avatarId = DeviceModelResolver.getDeviceImage(deviceModel);
        }
        ivDeviceLogo.setImageResource(avatarId);
        tvVersionDesc.setText(firmwareVersion.getOtaLog());
        tvVersionName.setText(firmwareVersion.getVersion_name());
        tvFwFileSize.setText(firmwareVersion.getFileSize());

        // A verified file while already on the camera's Wi-Fi goes straight to flashing; the
        // download-complete state is set first so the flash shows over that screen.
        if (verifyMd5(firmwareFile, firmwareVersion.getMd5check()) && SystemPropertyReader.getWifiSsid(getActivityContext()).equals(ssid)) {
            LogHelper.logVerbose(logTag, "已经下载过固件直接升级" + ssid);
            setState(STATE_DOWNLOAD_COMPLETE);
            upgradeFromFile(firmwareFile);
        } else {

            requestCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    runOnUiThread(() -> {
                        LogHelper.logVerbose(logTag, "onAvailable: " + network.toString());
                        // Network arrivals are acted on only in the checking state, which
                        // showSwitchNetworkDialog and the network check set, so a network
                        // appearing at another step does nothing.
                        if (updateState == STATE_CHECK_NET) {
                            checkNetworkAvailable();
                        }
                    });
                }
            };

            // Asks for any Wi-Fi or mobile network with internet; the screen then starts in the
            // no-network state until the user taps download or a network arrives while checking.
            NetworkRequest networkRequest = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
            connectivityManager.requestNetwork(networkRequest, requestCallback);
            setState(STATE_NET_ERROR);
        }
    }


    /**
     * 判断是否是指定的设备的热点
     */
    public final boolean isDeviceConnected(String ssid) {
        // True only for a non-empty SSID that resolves to a known device; a null result or any
        // exception from the lookup counts as not on a camera hotspot.
        boolean connected = false;
        if (!TextUtils.isEmpty(ssid)) {
            try {
                if (DeviceModelResolver.resolveDevice(ssid) != null) {
                    connected = true;
                }
            } catch (Exception ignored) {

            }
        }
        return connected;
    }

    /**
     * Needs a non-null file, since its path is logged first; returns false for a missing or empty
     * file or when either hash is empty, and compares lowercased, trimmed hashes, so "ABC1 "
     * matches "abc1".
     */
    public final boolean verifyMd5(File file, String md5) {
        LogHelper.logVerbose(logTag, "文件路径 " + file.getAbsolutePath() + "  服务器的" + md5);
        if (!file.exists() || file.length() == 0)
            return false;
        String md5bin = FileHelper.fileMd5(file);
        if (TextUtils.isEmpty(md5bin) || TextUtils.isEmpty(md5))
            return false;
        String localMd5 = md5bin.toLowerCase().trim();
        md5 = md5.toLowerCase().trim();

        LogHelper.logVerbose(logTag, "本地文件的MD5 " + md5bin + "  服务器的" + md5);
        return localMd5.equals(md5);
    }

}
