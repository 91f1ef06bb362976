/*
 * Shows a connected device's settings as a sectioned list and writes changes back to the device.
 * loadSettings asks settingsRepository for two groups of settings (one requested with 303, one
 * with 304), turns each into a header row plus one row per Setting, and joins them with the 303
 * group first. The list reloads on resume, on pull-to-refresh, after a child screen returns
 * RESULT_OK, and after each successful write. A tap is handled by the row's UI type: list rows
 * open DeviceSetParamActivity, switch rows flip to the other option, and alert-dialog rows ask for
 * confirmation before writing. workMode and deviceMode come from the launch intent, and
 * settingsRepository from initData; every fetch and write depends on these fields.
 */
package com.altavan.sportdv.ui.device;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearSpaceItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altavan.commlib.base.BaseActivity;
import com.altavan.commlib.dialog.CommonTipsDialog;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.ui.MainActivity;
import com.altavan.sportdv.ui.ota.UpdateFirmwareActivity;
import com.altavan.sportdv.widgets.BottomPushSettingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.CameraDevice;
import unnamed.DialogButtonListener;
import unnamed.LogHelper;
import unnamed.SystemPropertyReader;
import unnamed.ConnectionManager;
import unnamed.SectionItem;
import unnamed.DensityUtils;

public class DeviceSettingsActivity extends BaseActivity {

    /**
     * Filled in by DeviceSettingsActivity_ViewBinding, so these fields must stay non-private and
     * keep their ids.
     */
    @BindView(R.id.rv_settings)
    RecyclerView rvSettings;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * The device looked up by deviceMode in initData; every read, write and upgrade check goes
     * through it.
     */
    public CameraDevice settingsRepository;
    public BottomPushSettingDialog settingDialog;
    public WorkMode workMode;
    public BaseSectionMultiItemQuickAdapter<SettingItem, BaseViewHolder> adapter;
    /**
     * Null until addUpgradeItem first runs. Once set, it stops the upgrade header from being added
     * again.
     */
    public View upgradeView;

    /**
     * Firmware version text taken from the first loaded list that holds a row named
     * set_dvr_version; upgradeFirmware passes it on, using an empty string if no such row was
     * found.
     */
    public String dvrVersion;

    /**
     * Key used to fetch the device from ConnectionManager; it is also forwarded to
     * DeviceSetParamActivity and UpdateFirmwareActivity.
     */
    public String deviceMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_settings;
    }

    @Override
    public void initView() {
        Intent tmpIntent = getIntent();
        // These extra keys must match the ones launch() writes.
        workMode = (WorkMode) tmpIntent.getSerializableExtra("DEVICE_WORK_MODE");
        deviceMode = tmpIntent.getStringExtra("DEVICE_MODE");
        settingDialog = new BottomPushSettingDialog(this);
        rvSettings.setLayoutManager(new LinearLayoutManager(this));

        rvSettings.addItemDecoration(new RecyclerViewLinearSpaceItemDecoration.Builder(getContext())
                .margin(DensityUtils.dp2px(getContext(), 4.0f))
                .create());

        // Header rows use the title layout, and other rows pick a layout through
        // SettingItem.getItemType: the list, alert-dialog and text types share the list layout,
        // and the switch type has its own.
        adapter = new BaseSectionMultiItemQuickAdapter<SettingItem, BaseViewHolder>(R.layout.item_device_setting_type_title, new ArrayList<>()) {
            {
                addItemType(Setting.UI_TYPE_LIST, R.layout.item_device_setting_type_list);
                addItemType(Setting.UI_TYPE_ALERT_DIALOG, R.layout.item_device_setting_type_list);

                addItemType(Setting.UI_TYPE_TEXT, R.layout.item_device_setting_type_list);
                addItemType(Setting.UI_TYPE_SWITCH, R.layout.item_device_setting_type_switch);

            }

            @Override
            public void convertHead(@NonNull BaseViewHolder helper, SettingItem settingItem) {
                helper.setText(R.id.tv_group_title, settingItem.header);
            }

            @Override
            public void convert(@NonNull BaseViewHolder helper, final SettingItem item) {
                // Any exception while binding, such as a list or switch row without params or a
                // non-Boolean switch value, is printed, and the row is left as far as it got.
                try {
                    helper.setText(R.id.tv_attr_name, item.data.getDisplayName());

                    switch (item.getItemType()) {
                        case Setting.UI_TYPE_LIST:
                            // Both branches set enabled state and alpha, because view holders are
                            // reused and a grayed row (alpha 0.3) must be restored when a normal
                            // row is bound into it.
                            if (item.data.isWhetherToGray()) {
                                helper.itemView.setEnabled(false);
                                helper.itemView.setAlpha(0.3f);
                            } else {
                                helper.itemView.setEnabled(true);
                                helper.itemView.setAlpha(1.0f);
                            }
                            helper.setText(R.id.tv_attr_current_params, item.data.getParams().getDisplayName())
                                    .setVisible(R.id.tv_attr_current_params, true)
                                    .setVisible(R.id.ib_right, true);
                            // The description view is shown only when the setting has a non-empty
                            // description and is otherwise set to GONE.
                            boolean isEmpty = TextUtils.isEmpty(item.data.getSettingDesc());
                            if (!isEmpty) {
                                helper.setText(R.id.tv_setting_desc, item.data.getSettingDesc());
                            }
                            helper.setGone(R.id.tv_setting_desc, !isEmpty);
                            break;
                        case Setting.UI_TYPE_TEXT:
                            // Text rows are read-only, so the arrow is always hidden; without
                            // params the value is cleared and hidden.
                            if (item.data.getParams() != null) {
                                helper.setText(R.id.tv_attr_current_params, item.data.getParams().getDisplayName())
                                        .setVisible(R.id.tv_attr_current_params, true)
                                        .setVisible(R.id.ib_right, false);
                            } else {
                                helper.setText(R.id.tv_attr_current_params, "")
                                        .setVisible(R.id.tv_attr_current_params, false)
                                        .setVisible(R.id.ib_right, false);
                            }
                            break;
                        case Setting.UI_TYPE_SWITCH:
                            // The switch state comes from the current params' valid value, which
                            // is unboxed to boolean.
                            boolean checked = (boolean) item.data.getParams().getValidValue();
                            Switch swt = helper.getView(R.id.current_params_switch);
                            swt.setChecked(checked);
                            // A new listener is set on every bind. The isPressed check ignores the
                            // setChecked call just above, so only a real user toggle calls
                            // applySetting; it passes false, so the reload after success runs
                            // without the spinner.
                            swt.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                if (buttonView.isPressed()) {
                                    applySetting(item.data, false);
                                }
                            });
                            break;
                        case Setting.UI_TYPE_ALERT_DIALOG:
                            // Alert-dialog rows show only the arrow, with no current value.
                            helper.setVisible(R.id.tv_attr_current_params, false)
                                    .setVisible(R.id.ib_right, true);
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        rvSettings.setAdapter(adapter);

        bindListeners();
    }

    private void bindListeners() {
        // Pull-to-refresh reloads with the spinner.
        refreshLayout.setOnRefreshListener(() -> reloadSettings());
        adapter.setOnItemClickListener((adapter, view, position) -> onSettingItemClick(adapter, view, position));
    }

    /*
     * 重新加载设置项
     * */
    private void reloadSettings() {
        loadSettings(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads the list, for example after a value is chosen in
        // DeviceSetParamActivity; a cancelled result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            loadSettings(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is attached to the device and the list reloaded each time the screen comes
        // back to the front.
        ConnectionManager.getInstance().getDevice(deviceMode).attach(this);
        loadSettings(true);
    }

    @OnClick({R.id.tv_title, R.id.iv_left_button})
    public void onViewClicked(View view) {
        // tv_title is also routed here but falls to the default branch, so only the left button
        // does anything.
        switch (view.getId()) {
            case R.id.iv_left_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        tvTitle.setText(R.string.set_video_title);
        // Must be assigned before any loadSettings call, because the fetch and write methods
        // dereference it.
        settingsRepository = ConnectionManager.getInstance().getDevice(deviceMode);
    }

    /**
     * The repository call runs on the IO scheduler, and the result is mapped to a header plus rows
     * by buildSystemItems.
     */
    public Observable<List<SettingItem>> fetchSystemSettings() {
        return settingsRepository.getSettings(workMode, 304)
                .subscribeOn(Schedulers.io())
                .map(settings -> buildSystemItems(settings));
    }

    /**
     * Same as fetchSystemSettings but for the 303 group, mapped by buildVideoItems.
     */
    public Observable<List<SettingItem>> fetchVideoSettings() {
        return settingsRepository.getSettings(workMode, 303)
                .subscribeOn(Schedulers.io())
                .map(settings -> buildVideoItems(settings));

    }

    /**
     * Used through flatMap, so the 304 request is made only after the 303 items arrive. The result
     * is the 303 list with the 304 rows appended.
     */
    private ObservableSource<List<SettingItem>> appendSettingItems(List<SettingItem> videoItems) throws Exception {
        return fetchSystemSettings()
                .map(sysItems -> mergeLists(videoItems, sysItems));
    }


    /**
     * showLoading shows the spinner on start and clears it on either result or error. The whole
     * list is replaced with setNewData on each success.
     */
    public void loadSettings(boolean showLoading) {
        fetchVideoSettings()
                .flatMap(videoItems -> appendSettingItems(videoItems))
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<List<SettingItem>>() {
                    @Override
                    public void onNext(List<SettingItem> items) {
                        adapter.setNewData(items);
                        // The version is searched for only while it is still unknown. The first
                        // matching row wins, and later loads never change it.
                        if (dvrVersion == null) {
                            for (SettingItem item : items) {
                                if (item.data != null) {
                                    // A setting with a null display name is compared as an empty
                                    // string, so it never matches.
                                    String settingName = ((Setting) item.data).getDisplayName() != null ? ((Setting) item.data).getDisplayName() : "";
                                    if (getString(R.string.set_dvr_version).equals(settingName)) {
                                        dvrVersion = ((Setting) item.data).getParams().getDisplayName();
                                        break;
                                    }
                                }
                            }
                        }
                        // Safe to call on every load, because addUpgradeItem returns at once once
                        // the header exists.
                        if (settingsRepository.getCapability().isSupportUpdate()) {
                            addUpgradeItem();
                        }
                        // When showLoading is false the spinner was never shown, so there is
                        // nothing to clear.
                        if (showLoading) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onErrorMsg(int errorCode, String error) {
                        if (showLoading) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (showLoading) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                });
    }

    /**
     * The system header is always added, even when the device returns no settings for this group.
     */
    private List<SettingItem> buildSystemItems(List<Setting> sysSettings) throws Exception {
        List<SettingItem> items = new ArrayList<>();
        String systemTitle = getString(R.string.set_dvr_system_title);
        items.add(new SettingItem(true, systemTitle));
        for (Setting setting : sysSettings) {
            items.add(new SettingItem(setting));
        }
        return items;
    }

    private List<SettingItem> buildVideoItems(List<Setting> videoSettings) throws Exception {
        // An empty 303 group yields no header at all, so only the system section is shown.
        if (videoSettings.size() == 0) {
            return new ArrayList<>();
        }

        List<SettingItem> items = new ArrayList<>();
        // The header reads as video or photo settings depending on workMode.isVideo().
        String videoTitle = workMode.isVideo() ? getString(R.string.set_item_video) : getString(R.string.set_photo_title);
        items.add(new SettingItem(true, videoTitle));
        for (Setting setting : videoSettings) {
            items.add(new SettingItem(setting));
        }
        return items;
    }

    private void onSettingItemClick(BaseQuickAdapter adapter, View view, int position) {
        SettingItem item = (SettingItem) adapter.getItem(position);

        // Header rows carry no Setting, so they are skipped before item.data is used.
        if (item.isHeader) {
            return;
        }

        Setting setting = item.data;
        // Text rows and unknown types fall to default and ignore the tap.
        switch (setting.getUiType()) {
            case Setting.UI_TYPE_LIST:
                // Passes the setting key, its display name and the key of the currently selected
                // params to the chooser screen.
                DeviceSetParamActivity.start(
                        this, workMode, deviceMode, setting.getKey(), setting.getDisplayName(),
                        setting.getParams().getKey()
                );
                break;
            case Setting.UI_TYPE_SWITCH:
                // Tapping a switch row outside the switch also flips it, but passes true, so the
                // reload shows the spinner.
                applySetting(setting, true);
                break;
            case Setting.UI_TYPE_ALERT_DIALOG:
                // The dialog message is the display name of the setting's current params.
                showConfirmDialog(setting.getDisplayName(), setting.getParams().getDisplayName(), setting.getKey());
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the setting's options, rejects lists with more than two options, emits each option,
     * and keeps only those whose key differs from the current one. Each remaining option is
     * written to the device. For a two-option switch that is currently on, only the off option
     * passes, so one write flips it. Each successful write shows a toast and reloads. If no option
     * differs, nothing is written and nothing is shown.
     */
    public final void applySetting(Setting setting, boolean showDialog) {
        settingsRepository.getParams(workMode, setting.getKey()).doOnNext(params -> ensureNotBooleanType(params))
                .flatMap(paramList -> Observable.fromIterable(paramList))
                .filter(params -> isDifferentParamKey(setting, params))
                .flatMap(params -> setParamRemote(setting, params))
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<Boolean>(this) {
                    @Override
                    public void onNext(Boolean data) {
                        showToast(getString(R.string.preview_set_ok));
                        loadSettings(showDialog);
                    }

                    @Override
                    public void onErrorMsg(int errorCode, String error) {
                        showToast(getString(R.string.preview_set_fail));
                    }
                });
    }

    /**
     * An option list longer than two ends the stream with an exception before any write is made.
     */
    private static void ensureNotBooleanType(List<Params> params) throws Exception {
        if (params.size() > 2) {
            throw new IllegalArgumentException("该设置不能为布尔类型" + params.toString());
        }
    }

    /**
     * Options are compared by params key, not by display name.
     */
    private static boolean isDifferentParamKey(Setting setting, Params params) throws Exception {
        return !params.getKey().equals(setting.getParams().getKey());
    }

    /**
     * Confirming sends the setting key with an empty params key through setDeviceParam. Cancelling
     * only dismisses the dialog.
     */
    public final void showConfirmDialog(final String title, String content, final String key) {
        CommonTipsDialog dialog = new CommonTipsDialog(getContext(), Gravity.BOTTOM).setTitle(title).setMessage(content)
                .setPositiveButton(getString(R.string.ok), new DialogButtonListener() {
                    @Override
                    public void onClick(DialogFragment dialog, View view) {
                        dialog.dismiss();
                        setDeviceParam(key, "");
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogButtonListener() {
                    @Override
                    public void onClick(DialogFragment dialog, View view) {
                        dialog.dismiss();
                    }
                });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Logs the chosen option, then writes its key as the new value of the setting.
     */
    private Observable<Boolean> setParamRemote(Setting setting, Params params) throws Exception {
        LogHelper.logVerbose("DeviceSettingAct", "要设置的参数" + params.toString());
        return settingsRepository.setParam(workMode, setting.getKey(), params.getKey());
    }

    /**
     * The write fails with a timeout after 30 seconds. A false result shows the failure toast
     * without reloading. A true result shows success and reloads with the spinner.
     */
    public final void setDeviceParam(String settingKey, String paramsKey) {
        settingsRepository.setParam(workMode, settingKey, paramsKey)
                .timeout(30, TimeUnit.SECONDS)
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<Boolean>(this) {

                    @Override
                    public void onNext(Boolean data) {
                        if (!data) {
                            showToast(getString(R.string.preview_set_fail));
                        } else {
                            showToast(getString(R.string.preview_set_ok));
                            loadSettings(true);
                        }
                    }

                    @Override
                    public void onErrorMsg(int errorCode, String error) {
                        // 2011 and 2016 share the missing-card message. 2013 (the camera reset and
                        // disconnected) goes back to the main screen instead of a toast.
                        if (errorCode == 2011 || errorCode == 2016) {
                            showToast(getString(R.string.sdcard_not_exist));
                        } else if (errorCode == 2017) {
                            showToast(getString(R.string.sdcard_exception));
                        } else if (errorCode == 2013) {
                            MainActivity.startMainActivity(DeviceSettingsActivity.this);
                        } else {
                            showToast(getString(R.string.preview_set_fail));
                        }
                    }
                });
    }


    /**
     * Mutates and returns the first list, so the 303 list object ends up holding both groups.
     */
    private static List<SettingItem> mergeLists(List<SettingItem> self, List<SettingItem> other) throws Exception {
        self.addAll(other);
        return self;
    }

    @Override
    public boolean isSupportBackPress() {
        return true;
    }

    /**
     * List row that holds either a section header title or one Setting. getItemType maps a uiType
     * of 0 to UI_TYPE_TEXT, so such a setting is shown with the list layout as a read-only value.
     */
    public class SettingItem extends SectionItem<Setting> {
        public SettingItem(Setting setting) {
            super(setting);
        }

        public SettingItem(boolean isTitle, String title) {
            super(isTitle, title);
        }

        @Override
        public int getItemType() {
            int uiType = data.getUiType();
            if (uiType == 0) {
                uiType = Setting.UI_TYPE_TEXT;
            }
            return uiType;
        }
    }

    /**
     * Inflated without attaching to the list, then added as an adapter header at once, whatever
     * the check returns. The check only shows or hides the new-version tip; errors leave the tip
     * as the layout defines it. A tap on the header runs upgradeFirmware.
     */
    public final void addUpgradeItem() {
        if (upgradeView != null) {
            return;
        }
        upgradeView = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_upgrade, rvSettings, false);
        settingsRepository.checkUpgrade()
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<Boolean>(this) {
                    @Override
                    public void onNext(Boolean data) {
                        upgradeView.findViewById(R.id.tv_new_verion_tips).setVisibility(data ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onErrorMsg(int errorCode, String error) {
                    }
                });

        adapter.addHeaderView(upgradeView);

        upgradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradeFirmware();
            }
        });
    }

    /**
     * Checks again on every tap. If an update is available, it opens UpdateFirmwareActivity with
     * deviceMode, the value from SystemPropertyReader.getWifiSsid and dvrVersion; otherwise it
     * shows a tips dialog with an OK button. Errors are ignored.
     */
    public final void upgradeFirmware() {
        settingsRepository.checkUpgrade()
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<Boolean>(this) {
                    @Override
                    public void onNext(Boolean data) {
                        if (data) {
                            String version = SystemPropertyReader.getWifiSsid(getContext());
                            if (dvrVersion == null) {
                                dvrVersion = "";
                            }
                            UpdateFirmwareActivity.startWithDeviceVersion(getContext(), deviceMode, version, dvrVersion);
                        } else {
                            showTipsDialog(R.string.tips_title,
                                    getString(R.string.update_fw_succed_desc), R.string.ok);
                        }
                    }

                    @Override
                    public void onErrorMsg(int errorCode, String error) {
                    }
                });
    }

    /**
     * Starts the screen for a result, so the caller's onActivityResult gets requestCode back. The
     * extra keys here are the ones initView reads.
     */
    public static void launch(Activity activity, int requestCode, String sdkType, WorkMode workMode) {
        Intent intent = new Intent(activity, DeviceSettingsActivity.class);
        intent.putExtra("DEVICE_MODE", sdkType);
        intent.putExtra("DEVICE_WORK_MODE", workMode);
        activity.startActivityForResult(intent, requestCode);
    }
}
