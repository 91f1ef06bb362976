/*
 * Runs the live-preview and capture screen for a camera reached over its own Wi-Fi. initData
 * checks that the current SSID matches the device model's Wi-Fi pattern, and initDeviceObserver
 * then resolves the CameraDevice and reads its current work mode. initWorkMode takes that mode,
 * fills both pickers, syncs the clock, subscribes to device events, polls battery and SD card, and
 * calls startLiveStream. startLiveStream fetches a live URL, chooses a player media class by
 * device type, and then loadWorkModeConfig stores the WorkModeConfig that updateUi reads. Starting
 * work drives either countDownDisposable or timerDisposable, and isWorking(), derived from those
 * two, decides which controls updateUi shows and which clicks onViewClicked accepts.
 */
package com.altavan.sportdv.ui.device;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.PreviewOrientation;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.bean.device.WorkModeStatus;
import com.altavan.sportdv.bean.device.workmode.CountDownConfig;
import com.altavan.sportdv.bean.device.workmode.IntervalConfig;
import com.altavan.sportdv.bean.device.workmode.TimerVideoConfig;
import com.altavan.sportdv.bean.device.workmode.WorkModeConfig;
import com.altavan.sportdv.event.Brave8StopEvent;
import com.altavan.sportdv.event.DeviceEvent;
import com.altavan.sportdv.event.IJKCacheEvent;
import com.altavan.sportdv.event.NoLiveStreamEvent;
import com.altavan.sportdv.event.NovatekEvent;
import com.altavan.sportdv.event.SdCardRemoveEvent;
import com.altavan.sportdv.player.JZMediaHisiIjkLive;
import com.altavan.sportdv.player.JZMediaICatchPreview;
import com.altavan.sportdv.player.JZMediaIjkLive;
import com.altavan.sportdv.player.JZMediaIjkMstart8816Live;
import com.altavan.sportdv.player.JZMediaIjkMstartLive;
import com.altavan.sportdv.player.JZMediaIjkMstartLive2;
import com.altavan.sportdv.player.JZMediaNovatekIjkLive;
import com.altavan.sportdv.player.JZMediaV77IjkLive2;
import com.altavan.sportdv.player.JZMediaXdvPreview;
import com.altavan.sportdv.player.JZMediaXdvV3Preview;
import com.altavan.sportdv.player.AltavanLiveJzvdStd;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.ui.media.DeviceAlbumActivity;
import com.altavan.sportdv.ui.ota.UpdateFirmwareActivity;
import com.altavan.sportdv.widgets.pikerview.BitmapScrollPicker;
import com.altavan.sportdv.widgets.pikerview.ScrollPickerView;
import com.altavan.sportdv.widgets.pikerview.StringScrollPicker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeCompat;

import unnamed.ActivityThemeUtils;
import unnamed.AnalyticsTracker;
import unnamed.AppUtils;
import unnamed.BatteryDrawable;
import unnamed.CameraController;
import unnamed.CameraDevice;
import unnamed.CameraSettingsController;
import unnamed.CameraDeviceDataSource;
import unnamed.ConnectionManager;
import unnamed.DateFormatter;
import unnamed.DensityUtils;
import unnamed.DeviceController;
import unnamed.DeviceModelResolver;
import unnamed.DeviceNetworkManager;
import unnamed.DeviceSettingRepository;
import unnamed.DisplayRotationDevice;
import unnamed.DvrDataSource;
import unnamed.RxBus;
import unnamed.FastVideoDevice;
import unnamed.H264SwitchDevice;
import unnamed.LogHelper;
import unnamed.ManualStopDevice;
import unnamed.Mstart2Device;
import unnamed.Mstart8816Device;
import unnamed.MstartDevice;
import unnamed.NoUiRefreshDevice;
import unnamed.OrientationPreviewDevice;
import unnamed.RegionUtils;
import unnamed.SportDvCameraDevice;
import unnamed.SportDvCameraSettings;
import unnamed.SportDvDeviceSettings;
import unnamed.StopSoundDevice;
import unnamed.SystemPropertyReader;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;
import unnamed.V3DeviceRepository;
import unnamed.IcatchV77Device;
import unnamed.WifiSignalUtils;
import unnamed.XdvProtocol;

/**
 * Description:设备wifi连接成功然后打开的界面(预览界面)
 */
public class DevicePreviewActivity extends BaseActivity {

    /**
     * 正在离开预览页面
     */
    public static boolean isLeavingPage = false;
    /**
     * Minimum gap between two accepted clicks in onViewClicked. startLiveStream also resets
     * lastClickTime when a URL arrives, so a tap within 500 ms of a stream start is dropped too.
     */
    public long clickThrottleMs = 500L;
    @BindView(R.id.pickerVideoOrPhoto)
    StringScrollPicker pickerVideoOrPhoto;
    @BindView(R.id.pickerWorkmode)
    BitmapScrollPicker pickerWorkmode;
    @BindView(R.id.fl_preview_mask)
    FrameLayout flPreviewMask;
    @BindView(R.id.rv_setting)
    RecyclerView rvSetting;
    @BindView(R.id.rv_setting_params)
    RecyclerView rvSettingParams;
    @BindView(R.id.btn_setting)
    ImageView btnSetting;
    @BindView(R.id.btn_start)
    ImageView btnStart;
    @BindView(R.id.btn_album)
    ImageView btnAlbum;
    @BindView(R.id.fl_preview)
    ViewGroup flPreview;
    @BindView(R.id.jz_video_std)
    AltavanLiveJzvdStd liveJzvdStd;
    @BindView(R.id.cl_preview)
    ConstraintLayout clPreview;
    @BindView(R.id.ll_timer_bar)
    LinearLayout llTimerBar;
    @BindView(R.id.view_mask_top)
    View maskTop;
    @BindView(R.id.view_mask_bottom)
    View maskBottom;
    @BindView(R.id.iv_battery)
    ImageView ivBattery;
    @BindView(R.id.tv_battery_level)
    TextView tvBatteryLevel;
    @BindView(R.id.iv_sdcard)
    ImageView ivSdcard;
    @BindView(R.id.tv_sdcard_available)
    TextView tvSdcardAvailable;
    @BindView(R.id.top_bar_divider)
    View topBarDivider;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    /**
     * Handler holding this activity weakly. Message 1, posted by onNoLiveStream, finishes the
     * screen. Message 2, posted five minutes after a CameraController that is also an
     * OrientationPreviewDevice starts streaming, pulls the stream again. onStop removes message 2,
     * and onDestroy removes everything.
     */
    public ActivityHandler messageHandler = new ActivityHandler(this);
    /**
     * 录制红点
     */
    @BindView(R.id.iv_recordRedDot)
    View recordRedDot;
    /**
     * 倒计时
     */
    @BindView(R.id.tv_count_down_or_burst_shoot)
    TextView tvCountDown;
    /**
     * 录制时间
     */
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    @BindView(R.id.iv_comm_setting)
    ImageView ivCommSetting;
    @BindView(R.id.iv_workmode_setting)
    ImageView ivWorkmodeSetting;
    @BindView(R.id.btn_new_verion_tips)
    TextView tvNewVerionTips;
    @BindView(R.id.tv_preview_mask_txt)
    TextView tvPreviewMaskTxt;
    /**
     * 设备显示的录像类型
     */
    @BindView(R.id.tv_workmode_type)
    TextView tvWorkmodeType;
    /**
     * The Setting row last tapped in rvSetting; onParamClicked applies the chosen Params to this
     * row, so it must be set before a parameter can be clicked.
     */
    public Setting selectedSetting;
    /**
     * Read from the DEVICE_MODE extra in initView. It is the key for ConnectionManager.getDevice
     * and DeviceModelResolver, and it is compared against fixed model strings in applySettingParam
     * and startLiveStream.
     */
    public String deviceMode;
    /**
     * Current work mode. It may be restored from saved state before the device answers, and in
     * that case initWorkMode keeps it instead of the device's value. Several methods dereference
     * it without a null check once the screen is running.
     */
    public WorkMode workMode;
    public BatteryDrawable batteryDrawable;
    public boolean specialSettingEnabled;
    public BaseQuickAdapter<Setting, BaseViewHolder> settingAdapter;
    public BaseQuickAdapter<Params, BaseViewHolder> paramsAdapter;
    /**
     * Subscription of the elapsed-time counter started by startRecordTimer; while it is non-null
     * and not disposed, isTimerRunning() is true and the timer bar is shown.
     */
    public Disposable timerDisposable;
    public MediaPlayer recordPlayer;
    public MediaPlayer capturePlayer;
    /**
     * Stays null until resolveDevice runs inside initDeviceObserver. startWorkMode,
     * loadWorkModeList and updateStatusIcons check for null; most other methods assume it is
     * already set.
     */
    public CameraDevice device;
    /**
     * Time of the first back press; onBackPressed only leaves when a second press comes within
     * 2000 ms of it.
     */
    public long lastBackPressTime;
    /**
     * Config last fetched for workMode by loadWorkModeConfig. updateUi does nothing while it is
     * null, and startCapture reads it without a check, so it must be loaded before work starts.
     */
    public WorkModeConfig workModeConfig;
    /**
     * Subscription from startCountDown. While it is live, isCountingDown() and therefore
     * isWorking() are true, even for the invisible two-second guard started after a plain photo.
     */
    public Disposable countDownDisposable;
    /**
     * The pending getLiveUrl request. It is disposed before each new request and when leaving for
     * the album or settings, so a late URL never starts a player on a page being left.
     */
    public Disposable liveStreamDisposable;
    /**
     * 20-second battery poll, started only for Mstart8816Device. While it is non-null,
     * pollBatteryLevel queries even when the capability reports no battery.
     */
    public Disposable batteryPollDisposable;
    /**
     * 30-second free-space poll that runs during video work. For Mstart8816Device,
     * querySdCardStatus only queries while this subscription is live, so that device is polled
     * only during recording.
     */
    public Disposable sdCardPollDisposable;
    public long lastClickTime;
    /**
     * Cleared just before jumping to the firmware update screen, so onDestroy keeps the device
     * connection open for that screen.
     */
    public boolean shouldReleaseOnDestroy = true;
    public OrientationEventListener orientationListener;
    /**
     * The two labels of pickerVideoOrPhoto, rebuilt on each onResume; index 0 is the photo label
     * and index 1 the video label, matching videoOrPhotoIndex.
     */
    public List<String> pickerTexts = new java.util.ArrayList<>();
    /**
     * Set true when onDestroy releases the connection and set false in onResume; onRestart
     * re-initialises CameraController sessions only while it is false.
     */
    public boolean sessionClosed = true;
    /**
     * Set when a count-down completes, on device event 2004, or cleared after stopWork.
     * playPendingSound consumes it, and for DELAY_PHOTO a set flag is the only way that sound
     * plays.
     */
    public boolean restartPending = false;
    // 0-照片、 1-录像
    public int videoOrPhotoIndex = 0;
    /**
     * Last pickerWorkmode position that was handled. -1 means none yet, so the first selection is
     * always processed; it is reset to -1 whenever the photo/video picker swaps the list.
     */
    public int workModeIndex = -1;
    /**
     * Re-enables the start controls after a stream starts. Its callbacks are cleared before each
     * new post, so only the latest delay (5000 ms from startLiveStream or 800 ms from onPlaying)
     * takes effect.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Carries stream retries and the delayed orientation setup. It is cleared when leaving for the
     * album or settings, on playback start, and in onDestroy, so pending retries stop then.
     */
    public Handler delayedHandler = new Handler(Looper.getMainLooper());
    public boolean batteryWarningShown = false;
    /**
     * Registered only in resolveDevice for IcatchV77Device, and unregistered in onDestroy when
     * non-null.
     */
    public BroadcastReceiver wifiReceiver;
    /**
     * Mode list shown in pickerWorkmode, filtered to the current media type. Picker positions
     * index straight into this list, so it must be stored before setupWorkModePicker runs.
     */
    public List<WorkMode> workModes;
    /**
     * Set by onNovatekEvent. The next onResume then shows loading instead of starting a stream,
     * because the delayed refresh in onNovatekEvent pulls the stream and dismisses the loading
     * view itself.
     */
    public boolean needRefresh = false;
    /**
     * Posts the delayed rotation reads used by syncPreviewRotation for DisplayRotationDevice and
     * SportDvCameraSettings.
     */
    public Handler rotationHandler = new Handler(Looper.getMainLooper());
    // 上次工作停止的时间
    public long lastWorkStopTime;
    /**
     * Last Wi-Fi level read by the receiver. A change from 2 or 3 down to 0 or 1 triggers a new
     * stream pull.
     */
    public int wifiSignalLevel = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_preview;
    }

    /**
     * The preview screen keeps the display on for as long as it is shown.
     */
    @Override
    public boolean keepScreenOn() {
        return true;
    }

    /**
     * Logs an analytics event, then starts this screen with the mode in DEVICE_MODE. onDeviceEvent
     * also calls it to relaunch the screen after event 2011.
     */
    public static void launch(Context context, String deviceMode) {
        AnalyticsTracker.INSTANCE.onEvent("进入相机控制页面", null);
        Intent intent = new Intent(context, DevicePreviewActivity.class);
        intent.putExtra("DEVICE_MODE", deviceMode);
        context.startActivity(intent);
    }

    /**
     * Builds the two setting lists, the player listener and the RxBus subscriptions. It does not
     * touch device, which is only resolved later from initData.
     */
    @Override
    public void initView() {
        // Android 8.0 上不锁定方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        batteryDrawable = new BatteryDrawable();
        ivBattery.setImageDrawable(batteryDrawable);
        Intent intent = getIntent();
        deviceMode = intent.getStringExtra("DEVICE_MODE");

        // Splits a 10 dp gap into halves on both sides of each setting cell, so two neighbours sit
        // 10 dp apart. For example, at density 3 that is 30 px, or 15 px on each side.
        rvSetting.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.LayoutManager manager = parent.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    int gap = DensityUtils.dp2px(getContext(), 10);
                    int orientation = ((LinearLayoutManager) manager).getOrientation();
                    if (orientation == RecyclerView.HORIZONTAL) {
                        gap = gap / 2;
                        outRect.set(gap, 0, gap, 0);
                    } else {
                        gap = gap / 2;
                        outRect.set(0, gap, 0, gap);
                    }
                }
            }
        });
        // Setting cells are one fifth of the screen width in a horizontal list, or one fifth of
        // the height in a vertical list, so five cells fill the strip.
        settingAdapter = new BaseQuickAdapter<Setting, BaseViewHolder>(R.layout.item_device_preview_setting) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, Setting item) {
                // Holders are never recycled, so each row keeps the alpha, colour and enabled
                // state set for its own item.
                helper.setIsRecyclable(false);
                ImageView ivIcon = helper.getView(R.id.iv_icon);
                ivIcon.setImageResource(item.getIconRes());
                ivIcon.setSelected(item.isSelect());
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setText(item.getDisplayName());
                tvName.setSelected(item.isSelect());
                View constraintLayout = helper.getView(R.id.cl_setting);
                // Grayed settings get 30% icon alpha, gray text and a disabled container; the
                // other branch restores all three, because these values are set again on every
                // bind.
                if (item.isWhetherToGray()) {
                    ivIcon.setAlpha(0.3f);
                    tvName.setTextColor(ContextCompat.getColor(DevicePreviewActivity.this, R.color.gray));
                    constraintLayout.setEnabled(false);
                } else {
                    ivIcon.setAlpha(1f);
                    tvName.setTextColor(ContextCompat.getColor(DevicePreviewActivity.this, R.color.white));
                    constraintLayout.setEnabled(true);
                }
            }

            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
                RecyclerView.LayoutManager manager = getRecyclerView().getLayoutManager();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                if (manager instanceof LinearLayoutManager) {
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    int orientation = ((LinearLayoutManager) manager).getOrientation();
                    if (orientation == RecyclerView.HORIZONTAL) {
                        // Example: on a 1080 px wide screen each horizontal cell is 216 px wide
                        // and as tall as the list.
                        params.width = metrics.widthPixels / 5;
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = metrics.heightPixels / 5;
                    }
                }
                return holder;
            }
        };
        settingAdapter.bindToRecyclerView(rvSetting);
        settingAdapter.setOnItemClickListener(this::onSettingClicked);

        // Parameter cells get a 35 dp gap when the list is horizontal and 27 dp when it is
        // vertical, each split in half on both sides.
        rvSettingParams.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.LayoutManager manager = parent.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    int orientation = ((LinearLayoutManager) manager).getOrientation();
                    if (orientation == RecyclerView.HORIZONTAL) {
                        int gap = DensityUtils.dp2px(getContext(), 35);
                        gap = gap / 2;
                        outRect.set(gap, 0, gap, 0);
                    } else {
                        int gap = DensityUtils.dp2px(getContext(), 27);
                        gap = gap / 2;
                        outRect.set(0, gap, 0, gap);
                    }
                }
            }
        });
        paramsAdapter = new BaseQuickAdapter<Params, BaseViewHolder>(R.layout.item_device_preview_setting_params) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, Params item) {
                TextView tvName = helper.getView(R.id.tv_name);
                // Grayed parameters use the plain name selector; onParamClicked ignores clicks on
                // them.
                if (item.isWhetherToGray()) {
                    tvName.setTextColor(ContextCompat.getColorStateList(DevicePreviewActivity.this, R.color.selector_preview_setting_attr_name));
                } else {
                    tvName.setTextColor(ContextCompat.getColorStateList(DevicePreviewActivity.this, R.color.selector_preview_setting_attr_name_enable));
                }

                helper.setIsRecyclable(false);
                tvName.setText(item.getDisplayName());
                tvName.setSelected(item.isSelect());
            }

            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
                RecyclerView.LayoutManager manager = getRecyclerView().getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    int orientation = ((LinearLayoutManager) manager).getOrientation();
                    if (orientation == RecyclerView.HORIZONTAL) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }
                return holder;
            }
        };
        paramsAdapter.bindToRecyclerView(rvSettingParams);
        paramsAdapter.setOnItemClickListener(this::onParamClicked);

        // Player callbacks drive retries and unlock the pickers and start button; retryCount lives
        // in the listener and lasts across streams until playback succeeds.
        liveJzvdStd.setOnPlayerListener(new AltavanLiveJzvdStd.OnPlayerListener() {
            private int retryCount;

            @Override
            public void onError(int what, int extra) {
                LogHelper.logDebug("播放预览流失败：");
                setPickerDisallowTouch(false);
                setStartControlsEnabled(true);
                // A what of -10000 triggers a retry for CameraDeviceDataSource,
                // DeviceSettingRepository or DeviceController, except in time-lapse video. Errors
                // one to three each restart the stream and raise retryCount to 3; the fourth error
                // shows the restart dialog instead. onPlaying resets the count.
                if (workMode != null && workMode != WorkMode.TIME_LAPSE_VIDEO) {

                    if (what == -10000) {
                        if (device instanceof CameraDeviceDataSource || device instanceof DeviceSettingRepository || device instanceof DeviceController) {
                            if (retryCount >= 3) {
                                showTipDialog(R.string.app_prompt, getString(R.string.restart_camera), R.string.sure);
                            } else {
                                startLiveStream();
                                retryCount++;
                            }
                        }
                    }
                }

                // Mstart2Device and Mstart8816Device retry on their own path: the loading view is
                // shown and one retry is queued 2 s later. Earlier queued retries are cleared, so
                // repeated errors do not pile up.
                if (device instanceof Mstart2Device || device instanceof Mstart8816Device) {
                    if (what == -10000) {
                        if (liveJzvdStd != null) {
                            liveJzvdStd.showLoading();
                        }
                        delayedHandler.removeCallbacksAndMessages(null);
                        delayedHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    startLiveStream();
                                }
                            }
                        }, 2000L);
                    }
                }
            }

            @Override
            public void onPlaying() {
                // Successful playback resets the retry count and replaces the 5-second unlock from
                // startLiveStream with an 800 ms one. Clearing delayedHandler also cancels pending
                // retries and the five-second replay check.
                retryCount = 0;
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.postDelayed(() -> {
                    if (!isFinishing()) {
                        setPickerDisallowTouch(false);
                        setStartControlsEnabled(true);
                    }
                }, 800);
                delayedHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAutoCompletion() {
                // When the stream ends by itself and the current config shows a preview, the
                // stream is pulled again; modes without a preview stay stopped.
                if (workModeConfig != null && workModeConfig.getShowPreview()) {
                    LogHelper.logVerbose("预览流自动结束");
                    startLiveStream();
                }
            }
        });

        // Each RxBus subscription is delivered on the main thread and disposed by autoDispose with
        // this activity's lifecycle.
        RxBus.getDefault().toObservable(NoLiveStreamEvent.class).observeOn(AndroidSchedulers.mainThread()).as(RxUtils.autoDispose(this)).subscribe(this::onNoLiveStream, Throwable::printStackTrace);

        //监听sd卡移除事件
        RxBus.getDefault().toObservable(SdCardRemoveEvent.class).observeOn(AndroidSchedulers.mainThread()).as(RxUtils.autoDispose(this)).subscribe(this::onSdCardRemoved, Throwable::printStackTrace);
        RxBus.getDefault().toObservable(Brave8StopEvent.class).observeOn(AndroidSchedulers.mainThread()).as(RxUtils.autoDispose(this)).subscribe(this::onBrave8Stop, Throwable::printStackTrace);
        RxBus.getDefault().toObservable(IJKCacheEvent.class).observeOn(AndroidSchedulers.mainThread()).as(RxUtils.autoDispose(this)).subscribe(this::onIjkCache, Throwable::printStackTrace);
        RxBus.getDefault().toObservable(NovatekEvent.class).observeOn(AndroidSchedulers.mainThread()).as(RxUtils.autoDispose(this)).subscribe(this::onNovatekEvent, Throwable::printStackTrace);

    }

    @Override
    public void initData() {
        // The SSID must fully match the model's Wi-Fi pattern. If it does not, the screen finishes
        // before attaching, so no device call or player starts.
        String ssid = SystemPropertyReader.getWifiSsid(this);
        // 当前 wifi 不属于该设备时退出
        if (!ssid.matches(DeviceModelResolver.resolve(deviceMode).getWifiRegex().getPattern())) {
            LogHelper.logE("DevicePreviewActivity", ssid + " 不是该设备" + deviceMode + " 的wifi");
            finish();
            return;
        }
        // Attaches the connection to this activity and records the SSID as the device network
        // before the device is resolved.
        ConnectionManager.getInstance().getDevice(deviceMode).attach(this);
        DeviceNetworkManager.INSTANCE.setDeviceNetwork(ssid);
        initDeviceObserver();
        // Both sound players are created here and released in onDestroy; playStartSound and
        // playPendingSound assume they exist.
        recordPlayer = MediaPlayer.create(this, R.raw.record);
        capturePlayer = MediaPlayer.create(this, R.raw.capture);
        // Does nothing while device is still null; onConfigurationChanged calls it again later.
        updateStatusIcons();
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            String string = bundle.getString("work");
            for (WorkMode mode : WorkMode.values()) {
                if (mode != null && mode.getDisplayName() != null && mode.getDisplayName().equals(string)) {
                    workMode = mode;
                    return;
                }
            }
        }
    }

    private void release() {
        Jzvd.releaseAllVideos();
    }

    /**
     * Runs inside Observable.create: it looks the device up by deviceMode, registers the Wi-Fi
     * receiver only for IcatchV77Device, and emits the device to initDeviceObserver.
     */
    public final void resolveDevice(ObservableEmitter<CameraDevice> emitter) throws Exception {
        device = ConnectionManager.getInstance().getDevice(deviceMode);
        if (device instanceof IcatchV77Device) {
            registerWifiReceiver();
        }
        emitter.onNext(device);
    }

    /**
     * Remembers the tapped row for later parameter changes, then loads that setting's choices into
     * the parameter list.
     */
    public final void onSettingClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Setting item = settingAdapter.getItem(position);
        selectedSetting = item;
        loadSettingParams(item);
    }

    public final void resetSettingPanels() {
        showWorkModePicker();
    }

    /**
     * Grayed choices are ignored. Otherwise the value is sent, both panel toggles are cleared, and
     * updateUi then hides the setting lists, since their visibility depends on those toggles.
     */
    public final void onParamClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Params params = paramsAdapter.getItem(position);
        if (params.isWhetherToGray()) {
            return;
        }

        applySettingParam(workMode, selectedSetting, params);
        ivWorkmodeSetting.setSelected(false);
        ivCommSetting.setSelected(false);
        updateUi();
    }

    /**
     * For MstartDevice, all players are released and the calling thread is blocked for 1100 ms
     * before the parameter is sent.
     */
    public final void applySettingParam(WorkMode mode, Setting setting, Params param) {
        if (device instanceof MstartDevice) {
            Jzvd.releaseAllVideos();
            try {
                Thread.sleep(1100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        device.setParam(mode, setting.getKey(), param.getKey()).compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new HttpObserver<Boolean>(this) {
            @Override
            public void onNext(Boolean aBoolean) {
                // On success, the choice is stored in the Setting and marked as the only selected
                // item, compared by identity, before the list is redrawn. A false result only
                // shows the failure toast.
                if (aBoolean) {
                    showToast(getString(R.string.preview_set_ok));
                    setting.setParams(param);
                    for (Params p : paramsAdapter.getData()) {
                        p.setSelect(p == param);
                    }
                    paramsAdapter.notifyDataSetChanged();
                } else {
                    showToast(getString(R.string.preview_set_fail));
                }
                // Sight-100 切换变焦倍数后不重新拉流
                if (deviceMode.equals("Sight-100") && (param.getDisplayName().equals("1x") || param.getDisplayName().equals("2x") || param.getDisplayName().equals("3x") || param.getDisplayName().equals("4x"))) {
                    return;
                }
                // Apart from the zoom case above, every result re-pulls the stream, except for
                // Mstart2Device and Mstart8816Device.
                if (!(device instanceof Mstart2Device) && !(device instanceof Mstart8816Device)) {
                    startLiveStream();
                }
            }

            @Override
            public void onErrorMsg(int errorCode, String msg) {
                showToast(getString(R.string.preview_set_fail));
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * Only an OrientationPreviewDevice reacts: message 1 is queued for 2 s later and finishes the
     * screen. Nothing in this class removes it before onDestroy.
     */
    public final void onNoLiveStream(NoLiveStreamEvent event) throws Exception {
        if (!isFinishing() && device instanceof OrientationPreviewDevice) {
            messageHandler.sendEmptyMessageDelayed(1, 2000L);
        }
    }

    public final void onSdCardRemoved(SdCardRemoveEvent event) throws Exception {
        // Refreshes the free-space text for the current mode, when one is known, and tells the
        // user the card is gone.
        if (!isFinishing()) {
            if (workMode != null) {
                querySdCardStatus(workMode);
            }
            ToastUtils.show(this, getString(R.string.sdcard_not_exist));

        }

    }

    /**
     * 录制停止
     */
    public final void onBrave8Stop(Brave8StopEvent event) throws Exception {
        if (!isFinishing()) {
            onWorkModeStopped();
        }
    }

    /**
     * IJK 缓存事件后重新拉流
     */
    public final void onIjkCache(IJKCacheEvent event) throws Exception {
        if (!isFinishing()) {
            startLiveStream();
        }
    }

    /**
     * Novatek 事件后重新获取工作模式并拉流
     */
    public final void onNovatekEvent(NovatekEvent event) throws Exception {
        // Sets needRefresh, then after 500 ms reads the current mode from the device, stores it
        // and pulls the stream again. If the screen paused meanwhile, onResume shows loading
        // rather than starting a second stream, and dismissLoading here closes it.
        if (!isFinishing()) {
            needRefresh = true;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        device.getCurrentWorkMode().compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(DevicePreviewActivity.this)).subscribe(new Consumer<WorkMode>() {
                            @Override
                            public void accept(WorkMode workMode) throws Exception {
                                dismissLoading();
                                DevicePreviewActivity.this.workMode = workMode;
                                startLiveStream();
                            }
                        });
                    }
                }
            }, 500);

        }
    }

    /**
     * Called from doOnNext in loadWorkModeList, so the filtered list is in place before the picker
     * items built from it arrive.
     */
    public final void setWorkModes(List workModes1) throws Exception {
        workModes = workModes1;
    }

    public final void onWorkModeListReady(WorkMode workMode, List data) throws Exception {
        setupWorkModePicker(data, workMode);

    }

    /**
     * Orientation tracking starts only when system auto-rotate is on and the OS is not 8.0.
     * onResume calls this 500 ms after each resume.
     */
    public final void applyAutoOrientation() {
        if (!isFinishing()) {
            if (AppUtils.isAutoRotateEnabled(DevicePreviewActivity.this)) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    LogHelper.logInfo("avoid calling setRequestedOrientation when Oreo.");
                } else {
                    setupOrientationListener();

                }
            }
        }

    }

    /**
     * Runs 1 s after the settings button; the settings screen opens with request code 279, which
     * onActivityResult checks.
     */
    public final void openSettings(Long aLong) throws Exception {
        if (!isFinishing()) {
            showWorkModePicker();
            dismissLoading();

            DeviceSettingsActivity.launch(this, 279, deviceMode, workMode);
        }

    }

    public final void refreshSdCardAfterDelay(Long aLong) throws Exception {
        querySdCardStatus(workMode);
    }

    /**
     * The workMode argument is the mode at subscription time. Only event 4000 uses it; the other
     * branches read the field. Exceptions are caught so one bad event does not end the
     * subscription.
     */
    public final void onDeviceEvent(WorkMode workMode, DeviceEvent event) throws Exception {
        try {
            switch (event.getEventType()) {
                case 2001:
                    startCapture();
                    break;
                case 2002:
                case 2012:
                    onWorkModeStopped();
                    // The field is passed here, so the query uses the mode in force now, not the
                    // one captured when subscribing.
                    querySdCardStatus(DevicePreviewActivity.this.workMode);
                    break;
                case 2004:
                    // restartPending is set before onWorkModeStopped, so the stop sound plays even
                    // for DELAY_PHOTO, and the stream is then pulled again.
                    restartPending = true;
                    LogHelper.logVerbose("监听回来重新拉流====");
                    onWorkModeStopped();
                    startLiveStream();
                    break;
                case 2005:
                    playStartSound();
                    break;
                case 2011:
                    onWorkModeStopped();
                    showToast(getString(R.string.sdcard_not_exist));
                    // Devices other than H264SwitchDevice relaunch this screen with the same mode
                    // and refresh the free-space text.
                    if (!(device instanceof H264SwitchDevice)) {
                        launch(this, deviceMode);
                        querySdCardStatus(DevicePreviewActivity.this.workMode);
                    }
                    break;
                case 2014:
                    showToast(getString(R.string.sdcard_low_speed));
                    break;
                case 2015:
                    startLiveStream();

                    // Pulls the stream again at once and refreshes the free-space text one second
                    // later on the main thread.
                    Observable.timer(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).as(RxUtils.autoDispose(DevicePreviewActivity.this)).subscribe(uptime -> {
                        //刷新SD卡容量
                        refreshSdCardAfterDelay(uptime);
                    });

                    break;
                case 2016:
                    showToast(getString(R.string.sdcard_not_exist));
                    // Stops work only if a timer or count-down is running; otherwise the toast is
                    // the only effect.
                    if (isWorking()) {
                        stopWorkMode();
                    }
                    break;
                case 2017:
                    onWorkModeStopped();
                    showToast(getString(R.string.sdcard_exception));
                    break;
                case 2018:
                    startLiveStream();
                    break;
                case 3000:
                    // Rotation changes reported by the device are applied only while idle, so the
                    // preview does not turn during capture.
                    if (!isWorking()) {
                        int displayMode = event.getIntValue();
                        liveJzvdStd.setRotationPreview(displayMode);
                    }
                    break;
                case 3001:
                    pollBatteryLevel();
                    break;
                case 4000: {
                    int value = event.getIntValue();
                    // Resumes the elapsed timer from the device's value, unless one is already
                    // running or the last stop was under 1 s ago, so a late event right after
                    // stopping does not restart the timer.
                    if (!isTimerRunning() && System.currentTimeMillis() - lastWorkStopTime > 1000L) {
                        startCaptureTimer(workMode, value);
                    }
                    break;
                }
                case 4002:
                    if (workModeConfig instanceof CountDownConfig) {
                        tvCountDown.setText(String.valueOf(event.getIntValue()));
                        // Resumes a delayed photo from the device's remaining value: current =
                        // duration - value - 1. For example, duration 10 and value 7 give current
                        // 2, so the count-down observable starts at 2.
                        if (!isCountingDown() && System.currentTimeMillis() - lastWorkStopTime > 1000L) {
                            tvCountDown.setVisibility(View.VISIBLE);
                            int duration = ((CountDownConfig) workModeConfig).getDuration();
                            int current = duration - event.getIntValue() - 1;
                            LogHelper.logVerbose("DevicePreviewActivity", "恢复延时拍照" + duration + "  current " + current);
                            startCountDown(current, duration, duration, 0, true);

                        }
                    }
                    break;
                case 4003:
                    if (workModeConfig instanceof IntervalConfig) {
                        tvCountDown.setText(String.valueOf(event.getIntValue()));
                        // Resumes interval shooting with a start of 1073741822 minus the reported
                        // value and 1073741823 emissions, a count large enough that the count-down
                        // only ends when cancelled.
                        if (!isCountingDown() && System.currentTimeMillis() - lastWorkStopTime > 1000L) {

                            tvCountDown.setVisibility(View.VISIBLE);
                            int period = ((IntervalConfig) workModeConfig).getPeriod();
                            startCountDown(1073741822 - event.getIntValue(), 1073741823, period, 0, true);

                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onH264Confirmed(View view) {
        // Only the right-hand button confirms. The player is released before the switch, and the
        // stream is pulled again on success or failure.
        if (device instanceof H264SwitchDevice) {
            if (view.getId() == R.id.btn_right_text) {
                release();
                ((H264SwitchDevice) device).switchToH264().compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new HttpObserver<Boolean>(this) {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Boolean aBoolean) {
                        startLiveStream();
                    }

                    @Override
                    public void onErrorMsg(int errorCode, String msg) {
                        showToast(getString(R.string.preview_set_fail));
                        startLiveStream();
                    }
                });
            }
        }
    }

    /**
     * The first emission (countDown equal to start) refreshes the UI, because startCountDown's own
     * updateUi ran before the subscription existed. Below one period the shown value is period -
     * countDown; after that it is period - countDown % period. For example, with period 5, ticks
     * 0–4 show 5, 4, 3, 2, 1 and tick 5 shows 5 again.
     */
    public final void onCountDownTick(int start, int period, boolean showWidget, Long countDown) throws Exception {
        if (countDown == start) {
            updateUi();
        }
        int current = (int) (period - (countDown < period ? countDown : countDown % period));

        // XdvProtocol 设备的倒计时文字不由 app 更新
        if (!(device instanceof XdvProtocol)) {
            if (workMode == WorkMode.TIME_LAPSE_PHOTO) {
                if (!(device instanceof V3DeviceRepository)) {
                    // In time-lapse photo the start sound plays at every positive multiple of the
                    // period, for example at ticks 5, 10 and 15 for a 5-second period, except for
                    // V3DeviceRepository and XdvProtocol.
                    if (countDown % period == 0 && countDown > 0) {
                        playStartSound();
                    }
                }
            }
        }
        if (showWidget) {
            tvCountDown.setVisibility(View.VISIBLE);
            if (!(device instanceof XdvProtocol)) {
                new StringBuilder().append("倒计时时间 ").append(current).append(" countdown ").append(countDown);
                tvCountDown.setText(String.valueOf(current));
            }
        } else {
            // When the widget is hidden, the count-down still runs and keeps isWorking() true;
            // only the number is kept off screen.
            tvCountDown.setVisibility(View.GONE);

        }
    }

    /**
     * CameraController and ManualStopDevice only mark a pending restart sound, outside time-lapse
     * photo. Other devices also play it at once, which consumes the flag, and refresh the UI
     * unless they are a NoUiRefreshDevice.
     */
    public final void onCountDownComplete() throws Exception {
        if (device instanceof CameraController || device instanceof ManualStopDevice) {
            if (workMode != WorkMode.TIME_LAPSE_PHOTO) {
                restartPending = true;
            }
        } else {
            if (workMode != WorkMode.TIME_LAPSE_PHOTO) {
                restartPending = true;
                playPendingSound();
            }
            if (!(device instanceof NoUiRefreshDevice)) {
                updateUi();
            }
        }
    }

    /**
     * The listener is removed while the position is set, so the programmatic selection does not
     * call switchWorkMode. The position is the index of workMode in workModes, or -1 if it is
     * absent.
     */
    public final void setupWorkModePicker(List<BitmapScrollPicker.Item> data, WorkMode workMode) {
        pickerWorkmode.setData(data);
        //避免定义选择时间和改变选择时间重复
        pickerWorkmode.setOnSelectedListener(null);
        pickerWorkmode.setSelectedPosition(workModes.indexOf(workMode));
        pickerWorkmode.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                LogHelper.logVerbose("上个选择的坐标: " + workModeIndex + " 当前选择的坐标: " + position);
                // A repeat of the last handled position is ignored. A different position switches
                // modes only if that mode is not already current, and the position is recorded
                // either way.
                if (workModeIndex != -1 && workModeIndex == position) {
                    return;
                }
                WorkMode workMode1 = workModes.get(position);
                if (workMode1 != DevicePreviewActivity.this.workMode) {
                    switchWorkMode(workMode1);
                }
                workModeIndex = position;

            }
        });
    }

    public final void cancelCountDownTimer() {
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }

    }

    /**
     * Selects index 1 for video modes and 0 for photo modes, with the listener removed while doing
     * so. A user change reloads the list for the other media type, switches to NORMAL_PHOTO or
     * NORMAL_VIDEO, and resets workModeIndex so the next pick in pickerWorkmode is processed.
     */
    public final void setupVideoOrPhotoPicker(WorkMode workMode) {
        //避免定义选择时间和改变选择时间重复
        pickerVideoOrPhoto.setOnSelectedListener(null);
        pickerVideoOrPhoto.setData(pickerTexts);
        videoOrPhotoIndex = workMode.isVideo() ? 1 : 0;
        pickerVideoOrPhoto.setSelectedPosition(videoOrPhotoIndex);
        pickerVideoOrPhoto.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                if (videoOrPhotoIndex == position) {
                    return;
                }

                WorkMode targetMode = (position == 0) ? WorkMode.NORMAL_PHOTO : WorkMode.NORMAL_VIDEO;
                loadWorkModeList(targetMode);
                switchWorkMode(targetMode);
                videoOrPhotoIndex = position;
                workModeIndex = -1;
            }
        });
    }

    /**
     * Two modes match when both are video or both are photo; this filters the list shown in
     * pickerWorkmode.
     */
    public static boolean isSameMediaType(WorkMode workMode, WorkMode other) throws Exception {
        return other.isVideo() == workMode.isVideo();
    }

    /**
     * Fetches every mode, keeps those of the same media type as workMode, stores them in
     * workModes, maps each to a picker item with its name and drawable, and hands the items to
     * setupWorkModePicker on the main thread. A null device finishes the screen instead.
     */
    public final void loadWorkModeList(WorkMode workMode) {
        if (device == null) {
            ToastUtils.show(this, getString(R.string.keychain_not_steam_message));
            finish();
            return;
        }
        device.getWorkModes().flatMap(Observable::fromIterable).filter(wm -> isSameMediaType(workMode, wm)).toList().toObservable().doOnNext(ds -> setWorkModes(ds)).flatMap(new Function<List<WorkMode>, ObservableSource<BitmapScrollPicker.Item>>() {
            @Override
            public ObservableSource<BitmapScrollPicker.Item> apply(List<WorkMode> workModes) throws Exception {
                return Observable.fromIterable(workModes).map(wm -> new BitmapScrollPicker.Item(wm.getDisplayName(), wm.getDrawableRes()));
            }
        }).toList().toObservable().compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(DevicePreviewActivity.this)).subscribe(data -> onWorkModeListReady(workMode, data));
    }

    public static void logEventError(Throwable error) throws Exception {
        LogHelper.logError("DevicePreviewActivity", "事件错误" + error.getMessage(), error);
    }

    /**
     * Listens for RSSI, Wi-Fi state and network state broadcasts. When the level changes from 2 or
     * 3 to 0 or 1 while the window is visible, the stream is pulled again, and the new level is
     * then stored for the next comparison.
     */
    public final void registerWifiReceiver() {
        wifiReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(WifiManager.RSSI_CHANGED_ACTION) || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                        int level = WifiSignalUtils.INSTANCE.getSignalLevel(DevicePreviewActivity.this, true);
                        if ((wifiSignalLevel == 2 || wifiSignalLevel == 3) && (level == 0 || level == 1)) {
                            //弱信号变强进行拉流
                            if (getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                                startLiveStream();
                                LogHelper.logWarn("Wifi信号变强进行重新拉流了");
                            }
                        }
                        wifiSignalLevel = WifiSignalUtils.INSTANCE.getSignalLevel(DevicePreviewActivity.this, true);
                        LogHelper.logWarn("Wifi信号状态改变===$level" + wifiSignalLevel);

                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);//信号强度变化
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//WiFi开关
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//网络连接状态

        registerReceiver(wifiReceiver, filter);
    }

    /**
     * 1: 没有直播流,退出; 2: 定时重新拉流
     */
    public final void handleDelayedMessage(Message msg) {
        // Messages that arrive while finishing are ignored; unknown what values do nothing.
        if (!isFinishing()) {
            switch (msg.what) {
                case 1:
                    showToast(getString(R.string.keychain_not_steam_message));
                    finish();
                    break;
                case 2:
                    LogHelper.logVerbose("DevicePreviewActivity", "5 分钟 重新拉流");
                    startLiveStream();
                    break;
            }
        }
    }

    public static void ignoreResult(Boolean result) throws Exception {
    }

    public static void printCallbackError(Throwable error) throws Exception {
        error.printStackTrace();
    }

    /**
     * 获取工作模式,如果没有获取到就使用上次使用的
     */
    public final void initWorkMode(WorkMode workMode) {
        // A mode already held, whether restored or set earlier, wins over the device's value, and
        // NORMAL_VIDEO is the fallback when both are null. The field and the local copy end up
        // equal.
        if (this.workMode != null) {
            workMode = this.workMode;
        } else if (workMode != null) {
            this.workMode = workMode;
        } else {
            workMode = WorkMode.NORMAL_VIDEO;
            this.workMode = workMode;
        }

        LogHelper.logDebug("获取工作模式" + this.workMode.getDisplayName());
        loadWorkModeList(workMode);
        setupVideoOrPhotoPicker(workMode);
        // 同步设备时间
        syncDeviceTime();
        subscribeDeviceEvents(workMode);

        // These two device types get a stopWork for the mode before the stream starts; the result
        // is ignored and errors are only printed.
        if (device instanceof CameraDeviceDataSource || device instanceof DeviceSettingRepository) {
            device.stopWork(workMode).compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(b -> ignoreResult(b), e -> printCallbackError(e));
        }

        // A CameraController gets the mode applied. If it reports that it is already working, the
        // elapsed timer resumes from the reported time.
        if (device instanceof CameraController) {
            ((CameraController) device).applyWorkMode(this.workMode);
            final WorkMode captureMode = workMode;
            ((CameraController) device).getWorkModeStatus().compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new Consumer<WorkModeStatus>() {
                @Override
                public void accept(WorkModeStatus workModeStatus) throws Exception {
                    if (workModeStatus.isWorking()) {
                        startCaptureTimer(captureMode, workModeStatus.getTime());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        }

        // Battery, free space and stream come last, once the mode is settled, because each reads
        // workMode.
        pollBatteryLevel();
        querySdCardStatus(workMode);
        startLiveStream();
    }

    /**
     * Plays nothing when sound is muted. Otherwise it plays the record sound for video modes and
     * the capture sound for photo modes; workMode must be non-null.
     */
    public void playStartSound() {
        if (RegionUtils.isSoundMuted()) {
            return;
        }
        if (workMode.isVideo()) {
            recordPlayer.start();
        } else {
            capturePlayer.start();
        }
    }

    /**
     * 拿到相机连接Observable后转换为CameraDevice 并查询当前工作模式
     */
    public final void initDeviceObserver() {
        // resolveDevice emits the device on the IO scheduler. The current mode is then read with a
        // 30-second timeout; success goes to initWorkMode, while a failure shows the message and
        // finishes the screen.
        Observable.<CameraDevice>create(emitter -> resolveDevice(emitter)).compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new Consumer<CameraDevice>() {
            @Override
            public void accept(CameraDevice cameraDevice) throws java.lang.Exception {
                //初始化工作模式
                //设置超时时间
                device.getCurrentWorkMode().subscribeOn(Schedulers.io()).timeout(30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).as(RxUtils.autoDispose(DevicePreviewActivity.this)).subscribe(new HttpObserver<WorkMode>(DevicePreviewActivity.this) {
                    @Override
                    public void onNext(WorkMode workMode) {
                        initWorkMode(workMode);
                    }

                    @Override
                    public void onErrorMsg(int errorCode, String msg) {
                        ToastUtils.show(DevicePreviewActivity.this.getContext().getApplicationContext(), msg);
                        finish();
                    }
                });
                //设置相机额外设置功能是否可用
                ivCommSetting.setEnabled(device.getCapability().isSpecialSettingEnable());
                device.getSpecialSettingState().compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(DevicePreviewActivity.this)).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean enable) throws java.lang.Exception {
                        //是否开启了调整
                        specialSettingEnabled = enable;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws java.lang.Exception {
                        throwable.printStackTrace();
                    }
                });
                // 一秒后开始轮询电量
                Observable.timer(1L, TimeUnit.SECONDS).as(RxUtils.autoDispose(DevicePreviewActivity.this)).subscribe(countDown -> {
                    if (device instanceof Mstart8816Device) {
                        runOnUiThread(() -> {
                            startBatteryPolling();

                        });
                    }
                }, Throwable::printStackTrace);

            }
        });

    }

    /**
     * Starts the free-space poll for video first, then returns if a timer is already running.
     * Otherwise it picks the timer from the config type: delayed photo counts down, interval photo
     * counts periods, timed video counts up to the duration, and plain video counts up without
     * limit. Other photo modes run a hidden 2-second count-down that keeps isWorking() true so the
     * start button cannot fire twice.
     */
    public void startCapture() {
        startSdCardPolling(workMode);

        if (isWorking()) {
            return;
        }
        int startDelay = workModeConfig.getInitDelayTime();
        if (workModeConfig instanceof CountDownConfig) {
            int delayTime = ((CountDownConfig) workModeConfig).getDuration();//等待时间

            startCountDownWithPeriod(delayTime, delayTime, startDelay, ((CountDownConfig) workModeConfig).getShowText());
        } else if (workModeConfig instanceof IntervalConfig) {//间隔拍照
            int period = ((IntervalConfig) workModeConfig).getPeriod();
            int duration = ((IntervalConfig) workModeConfig).getDuration();
            boolean showPreview = ((IntervalConfig) workModeConfig).getShowText();
            // The interval number is hidden when the period is under 2 seconds or the device is a
            // V3DeviceRepository, whatever the config's text flag says.
            startCountDownWithPeriod(duration, period, startDelay, period < 2 || device instanceof V3DeviceRepository ? false : showPreview);

        } else if (workModeConfig instanceof TimerVideoConfig) {//定时录像
            int duration = ((TimerVideoConfig) workModeConfig).getDuration();//等待时间
            startRecordTimer(0, duration, duration, startDelay);
        } else if (workMode.isVideo()) {
            startVideoTimer(startDelay);
        } else {
            LogHelper.logVerbose(workMode.getDisplayName() + " 执行一个 看不见的2s 倒计时 防止连点");
            startCountDownWithPeriod(2, 2, startDelay, false);

        }

        LogHelper.logVerbose("DevicePreviewActivity", "工作模式启动成功: ");
        updateUi();
    }

    /**
     * Plain video counts up from 0 for 1073741823 seconds with the same value as period, so the
     * shown time never wraps while recording.
     */
    public final void startVideoTimer(int startDelay) {
        int startValue = 0;
        int interval = 1073741823;
        int duration = 1073741823;
        startRecordTimer(startValue, interval, duration, startDelay);
    }

    /**
     * 显示工作模式选项
     */
    public final void showWorkModePicker() {
        pickerWorkmode.setVisibility(View.VISIBLE);
        rvSetting.setVisibility(View.INVISIBLE);
        rvSettingParams.setVisibility(View.INVISIBLE);
        ivWorkmodeSetting.setSelected(false);
        ivCommSetting.setSelected(false);
    }

    public final void startCountDownWithPeriod(int duration, int period, int startDelayTime, boolean showWidget) {
        startCountDown(0, duration, period, startDelayTime, showWidget);
    }

    public static void printTimerError(Throwable error) throws Exception {
        error.printStackTrace();
    }

    /**
     * Cancels any earlier count-down and clears the text. The interval argument is the number of
     * one-second emissions: for example, (0, 2, 2, 0, false) emits 0 at 0 s and 1 at 1 s, then
     * completes. updateUi runs before the new subscription is stored, so the first tick refreshes
     * the UI again.
     */
    public final void startCountDown(int startValue, int interval, int period, int startDelayTime, boolean showWidget) {
        cancelCountDownTimer();

        tvCountDown.setText("");
        updateUi();
        countDownDisposable = Observable.intervalRange(startValue, interval, startDelayTime, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).as(RxUtils.autoDispose(this)).subscribe(countDown -> {
            onCountDownTick(startValue, period, showWidget, countDown);
        }, throwable -> printTimerError(throwable), () -> onCountDownComplete());

    }

    /**
     * For video, the timer starts one below the device's elapsed value with a 1-second delay, so
     * with 30 it shows 0:29 and then 0:30 on the first tick. For photo, a silent 10,000,000-tick
     * count-down only marks the camera as working.
     */
    public final void startCaptureTimer(WorkMode workMode, int startValue) {
        if (workMode.isVideo()) {
            startRecordTimer(startValue - 1, 1073741823, 1073741823, 1);
        } else {
            startCountDown(0, 10000000, 10000000, 0, false);
        }
    }

    public final void cancelTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    public final boolean isCountingDown() {
        return countDownDisposable != null && !countDownDisposable.isDisposed();
    }

    public final boolean isTimerRunning() {
        return timerDisposable != null && !timerDisposable.isDisposed();
    }

    /**
     * True while either the count-down or the elapsed timer is live; this drives button visibility
     * and click gating.
     */
    public final boolean isWorking() {
        return isCountingDown() || isTimerRunning();
    }

    /**
     * Time-lapse photo only clears the flag. DELAY_PHOTO plays only when restartPending is set,
     * and every other mode always plays. Video modes get the record sound, delayed and
     * long-exposure photo get the capture sound, and other photo modes stay silent. The flag is
     * cleared before the mute check, so muting still consumes it.
     */
    public final void playPendingSound() {
        if (workMode != WorkMode.TIME_LAPSE_PHOTO) {

            if (restartPending || workMode != WorkMode.DELAY_PHOTO) {
                restartPending = false;
                if (RegionUtils.isSoundMuted()) {
                    return;
                }
                if (workMode.isVideo()) {
                    recordPlayer.start();
                } else if (workMode == WorkMode.DELAY_PHOTO || workMode == WorkMode.LONG_EXPOSURE_PHOTO) {
                    capturePlayer.start();
                }
            }
        } else {
            restartPending = false;
        }
    }

    /**
     * Sends the phone time to the device; success is only logged and errors are ignored.
     */
    public final void syncDeviceTime() {
        device.syncTime().compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(DevicePreviewActivity.this)).subscribe(new HttpObserver<Boolean>() {

            @Override
            public void onNext(Boolean aBoolean) {
                LogHelper.logVerbose("\n时间同步" + DateFormatter.format(System.currentTimeMillis()));
            }

            @Override
            public void onErrorMsg(int errorCode, String msg) {
            }
        });
    }

    /**
     * Stops the free-space poll and records lastWorkStopTime, which the 4000/4002/4003 event
     * handlers compare against. The sound decision reads isWorking() before both timers are
     * cancelled; cancelling first would make that check false.
     */
    public final void onWorkModeStopped() {
        if (sdCardPollDisposable != null) {
            sdCardPollDisposable.dispose();
        }

        LogHelper.logVerbose("DevicePreviewActivity", "工作模式停止成功: ");
        lastWorkStopTime = System.currentTimeMillis();
        // The pending sound plays when a timer is still live or the device is one of the listed
        // types. For ManualStopDevice in video, only a live timer plays it.
        if (isWorking() || device instanceof NoUiRefreshDevice || device instanceof SportDvCameraDevice || device instanceof CameraSettingsController || device instanceof SportDvDeviceSettings || device instanceof StopSoundDevice || device instanceof DisplayRotationDevice || device instanceof ManualStopDevice || device instanceof SportDvCameraSettings) {

            if (device instanceof ManualStopDevice) {
                if (workMode.isVideo()) {
                    if (isWorking()) {
                        playPendingSound();
                    }

                } else {
                    playPendingSound();
                }
            } else {
                playPendingSound();
            }

        }
        cancelTimer();
        cancelCountDownTimer();
        updateUi();
        // After the UI returns to idle, the preview rotation is read again, and an
        // H264SwitchDevice also gets its stream pulled again.
        syncPreviewRotation();

        if (device instanceof H264SwitchDevice) {
            startLiveStream();
        }
    }

    public static void printErrorStack(Throwable error) throws Exception {
        error.printStackTrace();
    }

    /**
     * An OrientationPreviewDevice reports rotation asynchronously. DisplayRotationDevice and
     * SportDvCameraSettings are read 500 ms later on the main thread, and only if the screen is
     * not finishing.
     */
    public final void syncPreviewRotation() {
        //同步预览画面旋转角度
        if (device instanceof OrientationPreviewDevice) {
            ((OrientationPreviewDevice) device).getPreviewOrientation().compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new Consumer<PreviewOrientation>() {
                @Override
                public void accept(PreviewOrientation previewOrientation) throws java.lang.Exception {
                    LogHelper.logVerbose("event", previewOrientation.toString());
                    liveJzvdStd.setRotationPreview(previewOrientation.getOrientation());
                }
            }, ethrowable -> {
                printErrorStack(ethrowable);
            });
        } else if (device instanceof DisplayRotationDevice) {
            try {
                rotationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            int displayMode = ((DisplayRotationDevice) device).getDisplayRotation();
                            liveJzvdStd.setRotationPreview(displayMode);
                        }
                    }
                }, 500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (device instanceof SportDvCameraSettings) {
            try {
                rotationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            int displayMode = ((SportDvCameraSettings) device).getDisplayRotation();
                            liveJzvdStd.setRotationPreview(displayMode);
                        }
                    }
                }, 500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips the query when the device has no battery capability, unless the Mstart8816Device poll
     * is running.
     */
    public final void pollBatteryLevel() {
        if (!device.getCapability().isBatteryEnable() && batteryPollDisposable == null) {
            // 不支持电量,不轮询
            return;
        }
        device.getBattery().compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new HttpObserver<Setting>() {
            @Override
            public void onNext(Setting setting) {
                // Values above 100 show a full icon and the charging text. For example, 12 shows
                // the low-battery text plus a toast on every poll, and 60 shows "60%".
                int percentage = (int) setting.getParams().getValidValue();

                if (percentage > 100) {
                    batteryDrawable.setLevel(100);
                    tvBatteryLevel.setText(R.string.device_attr_battery_charging);
                } else {
                    percentage = Math.min(percentage, 100);
                    batteryDrawable.setLevel(percentage);
                    tvBatteryLevel.setText(String.valueOf(percentage).concat("%"));
                    if (percentage <= 15) {
                        tvBatteryLevel.setText(R.string.low_battary);
                        showToast(getString(R.string.device_low_power_tips));
                    }
                }
            }

            @Override
            public void onErrorMsg(int errorCode, String msg) {
                // Error 20220 stops any running work and shows one dialog; the flag blocks further
                // dialogs until that one is dismissed.
                if (errorCode == 20220) {
                    boolean working = isWorking();
                    //是否正在工作状态
                    if (working) {
                        stopWorkMode();
                    }
                    if (!batteryWarningShown) {
                        batteryWarningShown = true;
                        showTipDialog(R.string.tips_title, getString(R.string.device_low_power_tips), R.string.sure, view -> {
                            batteryWarningShown = false;
                        });
                    }
                }
            }
        });
    }

    /**
     * Battery and SD-card views become INVISIBLE rather than GONE, so the top bar keeps its
     * layout. The divider shows if either group is shown.
     */
    public final void updateStatusIcons() {
        if (device == null) {
            return;
        }

        boolean showBattery = device.getCapability().isBatteryEnable();
        ivBattery.setVisibility(showBattery ? View.VISIBLE : View.INVISIBLE);
        tvBatteryLevel.setVisibility(showBattery ? View.VISIBLE : View.INVISIBLE);

        boolean showSdCard = device.getCapability().isFreeSpaceEnable();
        ivSdcard.setVisibility(showSdCard ? View.VISIBLE : View.INVISIBLE);
        tvSdcardAvailable.setVisibility(showSdCard ? View.VISIBLE : View.INVISIBLE);

        topBarDivider.setVisibility(showSdCard || showBattery ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does nothing until views are bound and both workMode and workModeConfig are known. In
     * working state, the timer bar or count-down replaces the pickers, setting buttons, album and
     * back buttons.
     */
    public final void updateUi() {

        if (tvWorkmodeType != null) {
            if (workMode != null && workModeConfig != null) {
                LogHelper.logWarn("DevicePreviewActivity", "updateUi WorkMode: " + workMode + "   Setting:" + "isWorking(): " + isWorking());
                // Modes whose config shows no preview cover the player with a mask that names the
                // mode.
                flPreviewMask.setVisibility(workModeConfig.getShowPreview() ? View.INVISIBLE : View.VISIBLE);
                flPreview.setVisibility(workModeConfig.getShowPreview() ? View.VISIBLE : View.INVISIBLE);
                if (!workModeConfig.getShowPreview()) {
                    tvPreviewMaskTxt.setText(workMode.getDisplayName());
                }
                /**
                 * 显示工作模式 录像或拍照
                 */
                tvWorkmodeType.setText(workMode.isVideo() ? R.string.preview_rec_default : R.string.preview_photo_default);
                //录制时候显示TextView隐藏选择View
                tvWorkmodeType.setVisibility(isWorking() ? View.VISIBLE : View.INVISIBLE);

                btnSetting.setVisibility(isWorking() ? View.INVISIBLE : View.VISIBLE);

                btnAlbum.setVisibility(isWorking() ? View.INVISIBLE : View.VISIBLE);
                //显示 隐藏了额外设置按钮
                ivCommSetting.setVisibility(isWorking() || !device.getCapability().isSpecialSettingEnable() ? View.INVISIBLE : View.VISIBLE);

                if (device instanceof FastVideoDevice) {
                    ivCommSetting.setVisibility(workMode == WorkMode.FAST_VIDEO ? View.INVISIBLE : View.VISIBLE);
                }
                ivWorkmodeSetting.setVisibility(isWorking() ? View.INVISIBLE : View.VISIBLE);
                pickerVideoOrPhoto.setVisibility(isWorking() ? View.INVISIBLE : View.VISIBLE);
                //工作模式选择器
                pickerWorkmode.setVisibility(isWorking() || ivWorkmodeSetting.isSelected() || ivCommSetting.isSelected() ? View.INVISIBLE : View.VISIBLE);
                //显示选择模式设置界面
                rvSetting.setVisibility(!isWorking() && (ivWorkmodeSetting.isSelected() || ivCommSetting.isSelected()) ? View.VISIBLE : View.INVISIBLE);
                //显示设置界面参数
                rvSettingParams.setVisibility(!isWorking() && (ivWorkmodeSetting.isSelected() || ivCommSetting.isSelected()) ? View.VISIBLE : View.INVISIBLE);
                //录像时显示专门工作条
                llTimerBar.setVisibility(isTimerRunning() ? View.VISIBLE : View.GONE);

                btnBack.setVisibility(isWorking() ? View.INVISIBLE : View.VISIBLE);

                if (device instanceof H264SwitchDevice || device instanceof Mstart2Device || device instanceof DvrDataSource || device instanceof ManualStopDevice) {
                    //延时0.5秒刷新倒计时显示
                    if (tvCountDown != null) {
                        tvCountDown.postDelayed(() -> refreshCountDownVisibility(), 500);
                    }
                } else {
                    // Burst photo never shows the count-down number, even while its count-down
                    // runs.
                    tvCountDown.setVisibility(isCountingDown() && workMode != WorkMode.BURST_PHOTO ? View.VISIBLE : View.INVISIBLE);

                }

                // 设置停止按钮 判断是什么模式下
                if (isCountingDown()) {
                    switch (workMode) {
                        case NORMAL_PHOTO:
                        case LIGHT_PAINTING_PHOTO:
                        case BURST_PHOTO:
                            btnStart.setEnabled(false);
                            break;
                        case DELAY_PHOTO:
                        case LONG_EXPOSURE_PHOTO://长曝光
                            if (device instanceof CameraController) {
                                btnStart.setEnabled(false);

                            } else {
                                btnStart.setEnabled(true);
                                btnStart.setImageResource(workMode.isVideo() ? R.drawable.device_preview_ic_stop_record : R.drawable.device_preview_stop_photo);
                            }
                            break;
                        default:
                            // 停止按钮可用
                            btnStart.setEnabled(true);
                            btnStart.setImageResource(workMode.isVideo() ? R.drawable.device_preview_ic_stop_record : R.drawable.device_preview_stop_photo);

                    }

                } else if (isTimerRunning()) {
                    // 停止按钮可用
                    btnStart.setEnabled(true);
                    btnStart.setImageResource(workMode.isVideo() ? R.drawable.device_preview_ic_stop_record : R.drawable.device_preview_stop_photo);
                } else {
                    // 开始按钮
                    btnStart.setEnabled(true);
                    btnStart.setImageResource(workMode.isVideo() ? R.drawable.device_preview_start_record : R.drawable.device_preview_take_photo);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Delayed variant of the count-down visibility rule, used by updateUi for some device types;
     * it does nothing once the screen is finishing.
     */
    public final void refreshCountDownVisibility() {
        if (!isFinishing()) {
            if (workMode != null) {
                tvCountDown.setVisibility(isCountingDown() && workMode != WorkMode.BURST_PHOTO ? View.VISIBLE : View.INVISIBLE);
            } else {
                tvCountDown.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Shows the red dot and timer bar, then emits disposableFinal one-second values from start
     * after delayTime seconds. When value reaches period it wraps by modulo, and the label shows
     * value + 1. For example, timed video of 60 shows 0:01 to 1:00, then completes and returns the
     * UI to idle.
     */
    public final void startRecordTimer(int start, int disposableFinal, int period, int delayTime) {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        recordRedDot.setVisibility(View.VISIBLE);
        llTimerBar.setVisibility(View.VISIBLE);
        Observable.intervalRange(start, disposableFinal, delayTime, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).as(RxUtils.autoDispose(this)).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The disposable is stored before updateUi, so isTimerRunning() is already true
                // when the stop button and timer bar are drawn.
                timerDisposable = d;
                updateUi();
                tvTimer.setVisibility(View.VISIBLE);
                tvTimer.setText(TimeFormatter.formatDuration(start));
            }

            @Override
            public void onNext(Long value) {
                int time = period == 0 ? value.intValue() : value >= period ? value.intValue() % period : value.intValue();
                tvTimer.setText(TimeFormatter.formatDuration(time + 1));
            }

            @Override
            public void onError(Throwable e) {
                LogHelper.logError("Preview startTimer err", e);
            }

            @Override
            public void onComplete() {
                cancelTimer();
                updateUi();
            }
        });
    }

    /**
     * Disables start until a stream or updateUi enables it again. Any answer from the device
     * adopts the new mode and resets the panels, but the config is reloaded only when the answer
     * is true. On an error the mode stays unchanged and the stream is pulled again.
     */
    public final void switchWorkMode(WorkMode workMode1) {
        btnStart.setEnabled(false);
        LogHelper.logVerbose("set WorkMode " + workMode1.getDisplayName());
        device.setWorkMode(workMode1).compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new HttpObserver<Boolean>(this) {
            @Override
            public void onNext(Boolean aBoolean) {
                workMode = workMode1;
                resetSettingPanels();

                if (aBoolean) {
                    showToast(DevicePreviewActivity.this.getContext().getString(R.string.preview_set_ok));
                    loadWorkModeConfig(workMode1);
                } else {
                    showToast(getString(R.string.preview_set_fail));
                }
                // Mstart2Device and Mstart8816Device are not re-pulled after a mode change; every
                // other device is.
                if (device instanceof Mstart2Device || device instanceof Mstart8816Device) {
                } else {
                    startLiveStream();
                }

            }

            @Override
            public void onErrorMsg(int errorCode, String msg) {

                ToastUtils.show(DevicePreviewActivity.this, getString(R.string.preview_set_fail));
                startLiveStream();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * Locks pickers and buttons, drops any earlier request, and asks the device for a live URL.
     * The first matching device type picks the media class, so the order of the branches matters
     * for devices that implement several types. The lock lifts after 5 s, or after 800 ms once
     * playback starts.
     */
    private void startLiveStream() {
        setStartControlsEnabled(false);
        setPickerDisallowTouch(true);

        if (liveStreamDisposable != null) {

            liveStreamDisposable.dispose();
        }
        LogHelper.logDebug("======开始拉流======");
        liveStreamDisposable = device.getLiveUrl().compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribeWith(new ResourceObserver<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Every player is released before a new one is set up, so two streams never play
                // at once.
                Jzvd.releaseAllVideos();
                if (liveJzvdStd != null) {
                    liveJzvdStd.showLoading();
                }
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull String liveUrl) {
                if (device instanceof CameraController) {
                    LogHelper.logDebug("开启推流成功：" + liveUrl);
                    if (device instanceof OrientationPreviewDevice) {
                        messageHandler.removeMessages(2);
                        messageHandler.sendEmptyMessageDelayed(2, 5 * 60 * 1000);
                    }
                    // CameraController, XdvProtocol and V3DeviceRepository pass an empty URL to
                    // setUp; the other branches pass the received liveUrl.
                    liveJzvdStd.setUp("", "", 0, JZMediaICatchPreview.class);
                    liveJzvdStd.startVideo();
                } else if (device instanceof XdvProtocol) {

                    //设置视频地址
                    liveJzvdStd.setUp("", "", 0, JZMediaXdvPreview.class);
                    liveJzvdStd.startVideo();
                    // For this model only, the stream is pulled again after 5 s if nothing is
                    // playing and the window is visible; onPlaying cancels this check.
                    if (deviceMode.equals("EK7000 V316")) {
                        //延时5秒
                        delayedHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    if (liveJzvdStd != null) {
                                        if (!liveJzvdStd.isPlaying()) {
                                            boolean enable = getWindow().getDecorView().getVisibility() == View.VISIBLE;
                                            if (enable) {
                                                startLiveStream();
                                            }
                                        }
                                    }
                                }
                            }
                        }, 5000L);
                    }
                } else if (device instanceof V3DeviceRepository) {
                    //设置视频地址
                    liveJzvdStd.setUp("", "", 0, JZMediaXdvV3Preview.class);
                    liveJzvdStd.startVideo();
                } else if (device instanceof DeviceController) {
                    liveJzvdStd.setUp(liveUrl, "", 0, JZMediaNovatekIjkLive.class);
                    liveJzvdStd.startVideo();

                } else if (device instanceof MstartDevice) {
                    liveJzvdStd.setUp(liveUrl, "", 0, JZMediaIjkMstartLive.class);
                    liveJzvdStd.startVideo();
                } else if (device instanceof Mstart2Device) {
                    liveJzvdStd.setUp(liveUrl, "", 0, JZMediaIjkMstartLive2.class);
                    liveJzvdStd.startVideo();
                } else if (device instanceof DvrDataSource) {
                    liveJzvdStd.setUp(liveUrl, "", 0, JZMediaHisiIjkLive.class);
                    liveJzvdStd.startVideo();
                    LogHelper.logDebug("直播地址获取成功：" + "Hisi2Protocol" + liveUrl);
                } else if (device instanceof IcatchV77Device) {
                    liveJzvdStd.setUp(liveUrl, "", 0, JZMediaV77IjkLive2.class);
                    liveJzvdStd.startVideo();
                    messageHandler.removeMessages(2);
                    LogHelper.logDebug("直播地址获取成功：" + "IcatchV77Protocol" + ": ==" + liveUrl);

                } else if (device instanceof Mstart8816Device) {
                    liveJzvdStd.setUp(liveUrl, "", 0, JZMediaIjkMstart8816Live.class);
                    liveJzvdStd.startVideo();

                } else {
                    LogHelper.logDebug("直播地址获取成功：" + liveUrl);
                    liveJzvdStd.setUp(liveUrl, "", 0, JZMediaIjkLive.class);
                    liveJzvdStd.startVideo();

                }
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            setPickerDisallowTouch(false);

                            setStartControlsEnabled(true);
                        }

                    }
                }, 5000);

                // Each new stream reloads the config for the current mode (which also refreshes
                // battery and free space), re-reads rotation and resets the click throttle.
                loadWorkModeConfig(DevicePreviewActivity.this.workMode);
                syncPreviewRotation();
                lastClickTime = System.currentTimeMillis();

            }

            @Override
            public void onError(Throwable e) {
                // A failed URL request unlocks the controls; no retry is made here.
                setPickerDisallowTouch(false);
                liveStreamDisposable.dispose();
                //拉流失败
                setStartControlsEnabled(true);
                LogHelper.logDebug("开启推流失败：" + e.getMessage());
            }

            @Override
            public void onComplete() {
                liveStreamDisposable.dispose();

            }
        });

    }

    /**
     * Both pickers are locked or unlocked together, and only once both are bound.
     */
    public final void setPickerDisallowTouch(boolean disallow) {
        if (pickerWorkmode != null && pickerVideoOrPhoto != null) {
            pickerWorkmode.setDisallowTouch(disallow);
            pickerVideoOrPhoto.setDisallowTouch(disallow);
        }
    }

    public final void setStartControlsEnabled(boolean enabled) {
        if (btnStart != null) {
            btnStart.setEnabled(enabled);
        }
        if (btnAlbum != null) {
            btnAlbum.setEnabled(enabled);
        }
    }

    /**
     * The first battery query comes 20 s after the start, then one every 20 s, bound to this
     * lifecycle.
     */
    public final void startBatteryPolling() {
        batteryPollDisposable = Observable.interval(20, TimeUnit.SECONDS).compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws java.lang.Exception {
                pollBatteryLevel();
            }
        });
    }

    /**
     * Only video modes are polled; the first free-space query comes 30 s after start. For
     * Mstart8816Device this subscription is what allows querySdCardStatus to run.
     */
    public final void startSdCardPolling(WorkMode workMode) {
        if (!workMode.isVideo()) {
            return;
        }
        sdCardPollDisposable = Observable.interval(30, TimeUnit.SECONDS).compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(DevicePreviewActivity.this)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws java.lang.Exception {
                querySdCardStatus(workMode);
            }
        });
    }

    /**
     * Success and failure both clear restartPending and run onWorkModeStopped, so the screen
     * returns to idle even when the device rejects the stop.
     */
    public final void stopWorkMode() {
        device.stopWork(workMode).compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new HttpObserver<Boolean>(this) {
            @Override
            public void onNext(Boolean aBoolean) {
                restartPending = false;
                onWorkModeStopped();
            }

            @Override
            public void onErrorMsg(int errorCode, String msg) {

                restartPending = false;

                showToast(getString(R.string.preview_set_fail));
                onWorkModeStopped();
                LogHelper.logVerbose("DevicePreviewActivity", "工作模式停止失败: ");
            }
        });
    }

    /**
     * 加载工作模式配置并刷新界面
     */
    public final void loadWorkModeConfig(WorkMode workMode) {
        if (workMode == null) {
            updateUi();
        }

        if (!(device instanceof Mstart8816Device)) {
            pollBatteryLevel();
        }
        querySdCardStatus(workMode);
        device.getWorkModeConfig(workMode).compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new HttpObserver<WorkModeConfig>() {
            @Override
            public void onNext(WorkModeConfig workModeConfig) {
                LogHelper.logVerbose("DevicePreviewActivity", workModeConfig.toString());
                DevicePreviewActivity.this.workModeConfig = workModeConfig;
                updateUi();
                if (device instanceof V3DeviceRepository) {
                    //心跳包发送
                    sendKeepAlive();
                }
            }

            @Override
            public void onErrorMsg(int errorCode, String errorMsg) {
                LogHelper.logVerbose("DevicePreviewActivity", "获取默认模式失败: " + errorMsg);
                updateUi();
                if (device instanceof V3DeviceRepository) {
                    //心跳包发送
                    sendKeepAlive();
                }

            }
        });

    }

    /**
     * True only for DeviceSettingRepository or CameraDeviceDataSource in time-lapse video;
     * onResume then reloads the config instead of pulling a stream.
     */
    public final boolean isTimeLapseVideo() {
        boolean mode = (device instanceof DeviceSettingRepository || device instanceof CameraDeviceDataSource) && workMode == WorkMode.TIME_LAPSE_VIDEO;

        return mode;
    }

    /**
     * Sends one keep-alive request; both result and error are ignored.
     */
    public final void sendKeepAlive() {
        device.keepAlive().compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new HttpObserver<Boolean>() {

            @Override
            public void onNext(Boolean aBoolean) {

            }

            @Override
            public void onErrorMsg(int errorCode, String errorMsg) {

            }
        });

    }

    /**
     * Mstart8816Device is queried only while its 30-second poll is live; other devices only when
     * they report free-space support.
     */
    public final void querySdCardStatus(WorkMode workMode) {
        if (device instanceof Mstart8816Device) {
            if (sdCardPollDisposable == null || sdCardPollDisposable.isDisposed()) {
                return;
            }

        } else {
            //是否支持查询卡
            if (!device.getCapability().isFreeSpaceEnable()) {
                return;
            }
        }

        device.getFreeSpace(workMode).compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(DevicePreviewActivity.this)).subscribe(new HttpObserver<String>() {
            @Override
            public void onNext(String freeSpaceDesc) {
                // A null result means no card. "00:00" for video or "0" for photo shows the
                // card-full text; anything else is shown as received.
                if (freeSpaceDesc == null) {
                    tvSdcardAvailable.setText(R.string.sdcard_not_exist_state);
                    ivSdcard.setSelected(true);
                    return;
                }
                ivSdcard.setSelected(false);
                //有SD卡正常显示容量
                String sdCardText = freeSpaceDesc;
                if (workMode.isVideo()) {
                    if (freeSpaceDesc.equals("00:00")) {
                        sdCardText = getString(R.string.pre_tip_sd_full);
                    }

                } else {
                    if (freeSpaceDesc.equals("0")) {
                        sdCardText = getString(R.string.pre_tip_sd_full);
                    }
                }
                tvSdcardAvailable.setText(sdCardText);
            }

            @Override
            public void onErrorMsg(int errorCode, String errorMsg) {
                tvSdcardAvailable.setText(R.string.sdcard_not_exist_state);
                ivSdcard.setSelected(true);
                // On error code 2012, Mstart8816Device and IcatchV77Device stop the running work
                // and report a full card; other errors only show the no-card state.
                if (device instanceof Mstart8816Device) {
                    if (errorCode == 2012) {
                        stopWorkMode();
                        showToast(getString(R.string.pre_tip_sd_full));
                    }

                } else if (device instanceof IcatchV77Device) {
                    if (errorCode == 2012) {
                        stopWorkMode();
                        showToast(getString(R.string.pre_tip_sd_full));
                        tvSdcardAvailable.setText(getString(R.string.pre_tip_sd_full));
                    }

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 91 from the settings screen opened with request 279 leads here. The
        // connection is kept for the update screen, which receives the current Wi-Fi SSID as its
        // third argument, and this screen finishes.
        if (requestCode == 279 && resultCode == 91) {
            shouldReleaseOnDestroy = false;
            String firmwareVersion = SystemPropertyReader.getWifiSsid(getContext());
            UpdateFirmwareActivity.startWithDeviceMode(getContext(), deviceMode, firmwareVersion);
            finish();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        // The first press only shows a hint; a second press within 2000 ms leaves through the
        // normal back handling.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(DevicePreviewActivity.this, R.string.exit_tips, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-enables a view after the 500 ms guard set in onViewClicked.
     */
    public static void enableClick(View view) {
        view.setClickable(true);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @OnClick
    public void onViewClicked(View view) {
        //防止连续点击
        if (System.currentTimeMillis() - lastClickTime < clickThrottleMs) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        boolean isWorking = (isWorking() && view.getId() != R.id.btn_start && view.getId() != R.id.btn_back);
        if (isWorking) {//工作时只响应开始和返回
            return;
        }

        switch (view.getId()) {
            case R.id.btn_start://0.5秒防护快速点击

                //停止或者启动工作模式
                if (isWorking()) {
                    stopWorkMode();
                } else {

                    startWorkMode();
                }
                // Besides the time throttle, the start button is made unclickable for 500 ms after
                // each toggle.
                view.setClickable(false);
                view.postDelayed(() -> enableClick(view), 500);

                break;
            case R.id.btn_album:
                // isLeavingPage stops onDestroy from releasing the connection while the album is
                // open. The stream and players are dropped first, and the album opens one second
                // later if the screen is still alive.
                isLeavingPage = true;
                delayedHandler.removeCallbacksAndMessages(null);
                if (liveStreamDisposable != null) {
                    liveStreamDisposable.dispose();
                }
                Jzvd.releaseAllVideos();
                this.showLoading();
                Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).as(RxUtils.autoDispose(this)).subscribe(countDown -> {
                    if (!isFinishing()) {
                        dismissLoading();
                        DeviceAlbumActivity.start(this, deviceMode);
                    }
                });
                LogHelper.logVerbose("DevicePreviewActivity", "点击回放预览按钮");
                break;
            case R.id.btn_setting:
                // Same teardown as the album path; openSettings runs one second later and opens
                // the settings screen.
                delayedHandler.removeCallbacksAndMessages(null);
                isLeavingPage = true;
                if (liveStreamDisposable != null) {
                    liveStreamDisposable.dispose();
                }
                Jzvd.releaseAllVideos();
                this.showLoading();
                Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).as(RxUtils.autoDispose(this)).subscribe(countDown -> openSettings(countDown));
                LogHelper.logVerbose("DevicePreviewActivity", "点击跳转设置按钮");
                break;
            case R.id.iv_workmode_setting:
            case R.id.iv_comm_setting:
                //取消选择状态
                if (view.isSelected()) {
                    showWorkModePicker();
                } else {
                    //设置面板
                    ivWorkmodeSetting.setSelected(view.getId() == R.id.iv_workmode_setting);
                    ivCommSetting.setSelected(view.getId() == R.id.iv_comm_setting);
                    pickerWorkmode.setVisibility(View.INVISIBLE);
                    rvSetting.setVisibility(View.VISIBLE);
                    rvSettingParams.setVisibility(View.VISIBLE);
                    loadSettingList(view.getId() == R.id.iv_workmode_setting);
                }
                break;
            case R.id.btn_back:
                // The back button passes the working guard above, but it only leaves when idle, so
                // tapping it mid-capture does nothing.
                if (!isWorking()) {
                    this.finish();
                }
                break;

        }
    }

    /**
     * When a mode is known, this re-attaches the connection and reloads the mode list. Density is
     * recomputed for the new configuration and the layout constraints are re-applied from the
     * layout file. Landscape makes the pickers and lists vertical with side masks; portrait makes
     * them horizontal with top and bottom masks.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (workMode != null) {
            ConnectionManager.getInstance().getDevice(deviceMode).attach(this);
            loadWorkModeList(workMode);
        }
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        if (clPreview == null) {
            return;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        LinearLayoutManager lpLayout = (LinearLayoutManager) rvSettingParams.getLayoutManager();
        LinearLayoutManager ltLayout = (LinearLayoutManager) rvSetting.getLayoutManager();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            constraintSet.clone(getContext(), R.layout.activity_device_preview);
            pickerWorkmode.setVertical(true);
            pickerVideoOrPhoto.setVertical(true);
            lpLayout.setOrientation(RecyclerView.VERTICAL);
            ltLayout.setOrientation(RecyclerView.VERTICAL);
            maskTop.setBackgroundResource(R.drawable.device_preview_mask_left);
            maskBottom.setBackgroundResource(R.drawable.device_preview_mask_right);
        } else {
            constraintSet.clone(getContext(), R.layout.activity_device_preview);
            pickerWorkmode.setHorizontal(true);
            pickerVideoOrPhoto.setHorizontal(true);
            lpLayout.setOrientation(RecyclerView.HORIZONTAL);
            ltLayout.setOrientation(RecyclerView.HORIZONTAL);
            maskTop.setBackgroundResource(R.drawable.device_preview_mask_top);
            maskBottom.setBackgroundResource(R.drawable.device_preview_mask_bottom);

        }
        constraintSet.applyTo(clPreview);
        // Both toggles are cleared so updateUi shows the mode picker again; devices that rotate
        // the preview get the stored rotation re-applied.
        ivCommSetting.setSelected(false);
        ivWorkmodeSetting.setSelected(false);

        if (device instanceof OrientationPreviewDevice || device instanceof DisplayRotationDevice || device instanceof SportDvCameraSettings) {
            liveJzvdStd.setRotationPreview(liveJzvdStd.videoRotation);
        }
        updateUi();
        updateStatusIcons();
    }

    @Override
    public void onDestroy() {
        // The connection is released only when this screen is not being left for the album or
        // settings and not being handed to the firmware update.
        if (!isLeavingPage && shouldReleaseOnDestroy) {
            sessionClosed = true;
            ConnectionManager.getInstance().release();
        }
        // Pending retries, delayed messages, orientation tracking, the Wi-Fi receiver and both
        // sound players are all torn down before the base class finishes.
        delayedHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
        if (recordPlayer != null) {
            recordPlayer.release();
            recordPlayer = null;
        }
        if (capturePlayer != null) {
            capturePlayer.release();
            capturePlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the mode's display name, or an empty string when none is set; restoreState looks
        // it up by that name.
        outState.putString("work", workMode == null ? "" : workMode.getDisplayName());

    }

    /**
     * Events are handled on the main thread with the mode captured at this call; errors are only
     * logged.
     */
    public final void subscribeDeviceEvents(WorkMode workMode) {
        device.observeEvents().compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(event -> onDeviceEvent(workMode, event), e -> {
            logEventError(e);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the album or settings clears isLeavingPage, so a later destroy releases
        // the connection again.
        isLeavingPage = false;
        if (sessionClosed) {
            sessionClosed = false;
        }
        // The labels are rebuilt in the current language, photo first and video second, so indexes
        // 0 and 1 keep matching videoOrPhotoIndex.
        if (!pickerTexts.isEmpty()) {
            pickerTexts.clear();
        }
        pickerTexts.add(this.getString(R.string.photo) + " ");
        pickerTexts.add(" " + this.getString(R.string.preview_rec_default));
        // With a known mode this re-subscribes to device events. The stream restarts only if
        // nothing is playing and the mode is not time-lapse video; after a NovatekEvent a loading
        // view is shown instead.
        if (workMode != null) {
            subscribeDeviceEvents(workMode);
            if (!liveJzvdStd.isPlaying() && !isTimeLapseVideo()) {
                if (needRefresh) {
                    showLoading();
                    needRefresh = false;
                } else {
                    startLiveStream();
                }
            } else {
                if (isTimeLapseVideo()) {
                    loadWorkModeConfig(workMode);
                }
            }
        }

        // Orientation tracking is set up 500 ms after resume, through delayedHandler.
        delayedHandler.postDelayed(() -> applyAutoOrientation(), 500);

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // While the session is open, a CameraController has both sessions destroyed and
        // re-initialised synchronously; if initialisation fails, the screen finishes.
        if (!sessionClosed) {
            if (device instanceof CameraController) {
                try {
                    CameraController rf = (CameraController) device;
                    //先销毁 再初始化一次
                    rf.getPanSession().destroySession();
                    rf.getCameraSession().destroySession();
                    if (!rf.initSync()) {
                        ToastUtils.show(this, R.string.connect_fail);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tracking stops and the screen returns to portrait, except on 8.0 when the activity is
        // translucent or floating.
        if (orientationListener != null) {
            orientationListener.disable();
            //onPause保证竖屏播放
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityThemeUtils.isTranslucentOrFloating(this)) {
                LogHelper.logInfo("avoid calling setRequestedOrientation when Oreo.");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stopping releases all players and cancels the five-minute re-pull; onResume starts the
        // stream again.
        super.onStop();
        release();
        messageHandler.removeMessages(2);
    }

    /**
     * Maps sensor angles to screen orientation: 70–110° gives reverse landscape, 160–200° reverse
     * portrait, 250–290° landscape, and 350° or more or 20° or less gives portrait. Angles in the
     * gaps change nothing; for example 95° flips to reverse landscape, while 45° keeps the current
     * orientation.
     */
    public final void setupOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;//手机平放时，检测不到有效的角度
                //只检测是否有四个角度的改变
                if (orientation < 350 && orientation > 20) {
                    if (orientation >= 70 && orientation <= 110) {//90度
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if (orientation >= 160 && orientation <= 200) {//180度
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else if (orientation >= 250 && orientation <= 290) {//270度
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        return;
                    }
                } else {//0度
                    //竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
        // The listener is enabled only when the device can report orientation.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * 拉取设置的参数
     */
    public final void loadSettingParams(Setting item) {
        // Fetches the choices for the tapped setting in the current mode. On success it marks only
        // that setting selected and marks the choices whose key equals the setting's current
        // value. After layout it scrolls to the last match; with an empty key nothing is marked
        // and nothing scrolls.
        device.getParams(workMode, item.getKey()).compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new HttpObserver<List<Params>>(this) {
            @Override
            public void onNext(List<Params> params) {

                for (Setting s : settingAdapter.getData()) {
                    s.setSelect(item == s);
                }
                String key = item.getParams().getKey();
                int position = -1;
                if (!TextUtils.isEmpty(key)) {
                    for (int index = 0; index < params.size(); index++) {
                        Params param = params.get(index);
                        params.get(index).setSelect(key.equals(params.get(index).getKey()));
                        if (param.isSelect()) {
                            //刷新ui后自动聚焦应该在该item
                            position = index;
                        }
                    }
                }

                settingAdapter.notifyDataSetChanged();
                paramsAdapter.setNewData(params);
                int scrollTo = position;
                if (scrollTo > -1) {
                    rvSettingParams.post(new Runnable() {
                        @Override
                        public void run() {
                            rvSettingParams.smoothScrollToPosition(scrollTo);
                        }
                    });
                }
            }

            @Override
            public void onErrorMsg(int errorCode, String errorMsg) {
                showToast(getString(R.string.preview_set_fail));
            }
        });
    }

    public final void loadSettingList(boolean isWorkingMode) {
        // 先清空
        paramsAdapter.setNewData(new ArrayList<>());
        settingAdapter.setNewData(new ArrayList<>());

        Observable<List<Setting>> observable;
        // Asks for setting group 301 when the work-mode toggle was tapped and 302 otherwise; an
        // error shows the device's message.
        if (isWorkingMode) {//是否是设置工作模式
            observable = device.getSettings(workMode, 301);
        } else {
            observable = device.getSettings(workMode, 302);

        }
        observable.compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new HttpObserver<List<Setting>>(this) {
            @Override
            public void onNext(List<Setting> settings) {
                settingAdapter.setNewData(settings);
            }

            @Override
            public void onErrorMsg(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    public final void startWorkMode() {
        if (device == null) {
            ToastUtils.show(this, getString(R.string.keychain_not_steam_message));
            finish();
            return;
        }
        // Delayed, time-lapse and long-exposure photo skip the start sound here; they get it later
        // through the count-down or the pending sound.
        if (workMode != null && workMode != WorkMode.DELAY_PHOTO && workMode != WorkMode.TIME_LAPSE_PHOTO && workMode != WorkMode.LONG_EXPOSURE_PHOTO) {//录制时候播放启动音
            playStartSound();
        }
        device.startWork(workMode).compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new HttpObserver<Boolean>(this) {
            // Once the device confirms, battery (except on Mstart8816Device) and free space are
            // refreshed, capture timing starts, and rotation is re-read for rotating devices.
            @Override
            public void onNext(Boolean aBoolean) {
                if (!(device instanceof Mstart8816Device)) {
                    pollBatteryLevel();
                }
                querySdCardStatus(workMode);
                startCapture();
                if (device instanceof OrientationPreviewDevice || device instanceof DisplayRotationDevice) {
                    syncPreviewRotation();
                }
            }

            @Override
            public void onErrorMsg(int errorCode, String msg) {
                // Error codes map to specific toasts; 5000 opens the H.264 switch dialog instead,
                // and any other code shows the generic failure.
                switch (errorCode) {
                    case 2011:
                    case 2016:
                        showToast(getString(R.string.sdcard_not_exist));
                        break;
                    case 2017:
                        showToast(getString(R.string.sdcard_exception));
                        break;
                    case 2010:
                        showToast(getString(R.string.sdcard_check_tips));
                        break;
                    case 2012:
                        showToast(getString(R.string.pre_tip_sd_full));
                        break;
                    case 2020:
                        showToast(getString(R.string.overheated));
                        break;
                    case 5000:
                        showSwitchH264Dialog();
                        break;
                    default:
                        showToast(getString(R.string.preview_set_fail));
                        break;
                }
                LogHelper.logVerbose("DevicePreviewActivity", "工作模式启动失败: " + msg);
            }
        });
    }

    public final void showSwitchH264Dialog() {
        // The dialog's button callback goes to onH264Confirmed, which reacts only to the
        // right-hand button.
        showConfirmDialog("需要切换h264", R.string.cancel, R.string.ok, view -> onH264Confirmed(view));
    }

    /**
     * Holds the activity through a WeakReference, so queued delayed messages do not keep it alive.
     * It is created during field initialisation, so it uses the looper of the thread building the
     * activity.
     */
    public static class ActivityHandler extends Handler {

        public WeakReference<DevicePreviewActivity> activityRef;

        public ActivityHandler(DevicePreviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            activityRef.get().handleDelayedMessage(msg);
        }
    }

}
