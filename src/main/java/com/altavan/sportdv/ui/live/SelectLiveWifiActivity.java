/*
 * Lists nearby Wi-Fi networks so the user can choose one for live streaming, and returns the
 * chosen SSID and password to the calling activity. initData gets the WifiManager, registers a
 * receiver for scan-result broadcasts and runs checkLocationAndScan. That method checks location
 * services, turns Wi-Fi on, asks for location permission and, once permission is granted, fills
 * the list from the latest scan results. onStart and the refresh button start new scans, and each
 * results broadcast runs the same check-and-list path again. Tapping a network or the
 * local-hotspot button opens ConfirmPublishWifiDialog, whose confirm callback saves the network
 * and finishes with RESULT_OK.
 */
package com.altavan.sportdv.ui.live;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.SSIDInfo;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.widgets.ConfirmPublishWifiDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import unnamed.AppUtils;
import unnamed.LogHelper;
import unnamed.SpHelper;

public class SelectLiveWifiActivity extends BaseActivity {
    @BindView(R.id.rv_wifi_list)
    RecyclerView rvWifiList;

    /**
     * Created and registered in initData and unregistered in onDestroy.
     */
    public WifiScanReceiver scanReceiver;
    /**
     * Set in initData; onStart, the refresh button and checkLocationAndScan all use it, so they
     * rely on initData having run first.
     */
    public WifiManager wifiManager;
    public BaseQuickAdapter<SSIDInfo, BaseViewHolder> wifiAdapter;
    /**
     * One dialog serves both list taps and the hotspot button; its confirm listener, set once in
     * initView, always ends in onWifiSelected.
     */
    public ConfirmPublishWifiDialog publishDialog;


    @Override
    public void initView() {
        publishDialog = new ConfirmPublishWifiDialog(this).setOnConfirmListener(this::onWifiSelected);
        rvWifiList.setLayoutManager(new LinearLayoutManager(this));
        (wifiAdapter = new BaseQuickAdapter<SSIDInfo, BaseViewHolder>(R.layout.item_publish_wifi) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, SSIDInfo item) {
                // Each row shows the SSID and a signal icon that getSignalIcon picks from the RSSI
                // in dBm.
                helper.setText(R.id.tv_ssid, item.getSsid())
                        .setImageResource(R.id.iv_signal, getSignalIcon(item.getRssi()));
            }
        }).bindToRecyclerView(rvWifiList);
        wifiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SSIDInfo wifiInfo = wifiAdapter.getItem(position);
                // The dismiss listener is installed on each tap and removes itself when it fires,
                // so one dismissal refreshes only the row that was tapped and a later hotspot
                // dialog does not touch an old position.
                publishDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        publishDialog.setOnDismissListener(null);
                        adapter.notifyItemChanged(position);
                    }
                });
                publishDialog.showWifiInfo(wifiInfo);
                // Redraws the tapped row right away, and again when the dialog is dismissed.
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Returns early when neither GPS nor network location is on, after showing a prompt that can
     * open the location settings screen; no permission request or listing happens in that case.
     */
    private void checkLocationAndScan() {
        if (!isLocationEnabled(this)) {
            new AlertDialog.Builder(this).setTitle(R.string.tips_title)
                    .setMessage(R.string.open_location_service_tips)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(i, 887);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }

        if (!wifiManager.isWifiEnabled()) {
            // Turns Wi-Fi on if it is off; this call does not wait for the radio to come up before
            // the permission request below.
            wifiManager.setWifiEnabled(true);
        }

        // Both location permissions are requested together, and the resulting Boolean goes to
        // onLocationPermissionResult; errors are only printed.
        requestRxPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .as(RxUtils.autoDispose(this))
                .subscribe(this::onLocationPermissionResult, SelectLiveWifiActivity::logError);
    }

    private void registerScanReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        scanReceiver = new WifiScanReceiver();
        registerReceiver(scanReceiver, intentFilter);
    }

    /**
     * Maps RSSI in dBm to one of four icons. For example, -45 gives lv4, -50 gives lv3, -75 gives
     * lv2, and -85 or any value of 0 or more gives lv1, because the top band requires a value
     * below 0.
     */
    public int getSignalIcon(int signalValue) {
        if (signalValue > -50 && signalValue < 0) {
            return R.drawable.wifi_signal_lv4;
        } else if (signalValue > -70 && signalValue <= -50) {
            return R.drawable.wifi_signal_lv3;
        } else if (signalValue > -80 && signalValue <= -70) {
            return R.drawable.wifi_signal_lv2;
        } else {
            return R.drawable.wifi_signal_lv1;
        }
    }

    /**
     * True when either the GPS provider or the network provider is enabled.
     */
    public boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps_enabled || network_enabled;
    }

    /**
     * When permission is granted, it reads the networks the WifiManager last returned instead of
     * starting a scan, drops entries with an empty SSID, turns each into an SSIDInfo with its SSID
     * and signal level, and replaces the adapter's whole list; errors from that chain are ignored.
     * When permission is refused, it shows a tips dialog whose button opens this app's settings
     * page.
     */
    public final void onLocationPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            Observable.fromIterable(wifiManager.getScanResults())
                    .filter(SelectLiveWifiActivity::hasSsid)
                    .map(new Function<ScanResult, SSIDInfo>() {
                        @Override
                        public SSIDInfo apply(ScanResult scanResult) throws Exception {
                            SSIDInfo wifiInfo = new SSIDInfo();
                            wifiInfo.setSsid(scanResult.SSID);
                            wifiInfo.setRssi(scanResult.level);
                            return wifiInfo;
                        }
                    })
                    .toList()
                    .toObservable()
                    .compose(RxUtils.composeIoScheduler())
                    .as(RxUtils.autoDispose(this))
                    .subscribe(new HttpObserver<List<SSIDInfo>>() {
                        @Override
                        public void onNext(List<SSIDInfo> value) {
                            wifiAdapter.setNewData(value);
                        }

                        @Override
                        public void onErrorMsg(int code, String msg) {

                        }
                    });
        } else {
            showTipsDialog(R.string.request_location_permission_failed,
                    getString(R.string.get_grant_tips),
                    R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openAppSettings(SelectLiveWifiActivity.this);
                        }
                    });

        }
    }

    /**
     * WiFi广播接收器，当扫描完成时会收到该广播
     */
    public class WifiScanReceiver extends BroadcastReceiver {
        /**
         * Only the scan-results action triggers work, matching the filter this receiver was
         * registered with.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                LogHelper.logVerbose("WIFI_SCAN", "wifi扫描结果变化");
                // Each broadcast goes through checkLocationAndScan, so the location check and the
                // permission request repeat on every scan result.
                onWifiScanResultsChanged(SelectLiveWifiActivity.this);
            }
        }
    }

    /**
     * 选择不同的wifi
     */
    public final void onWifiSelected(SSIDInfo info) {
        // Saves the SSID and password under the SP_LIVE_WIFI keys and also returns them as the
        // SSID and PASSWORD extras, so callers can read either one; the dialog is dismissed before
        // the activity finishes.
        publishDialog.dismiss();
        SpHelper.putString("SP_LIVE_WIFI_SSID", info.getSsid());
        SpHelper.putString("SP_LIVE_WIFI_PWD", info.getPassword());
        Intent data = new Intent();
        data.putExtra("SSID", info.getSsid());
        data.putExtra("PASSWORD", info.getPassword());
        setResult(RESULT_OK, data);
        finish();

    }

    /**
     * Networks whose SSID is empty, such as hidden ones, are left out of the list.
     */
    public static boolean hasSsid(ScanResult scanResult) throws Exception {
        return !TextUtils.isEmpty(scanResult.SSID);
    }


    public static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * Static entry point for the receiver; it only reruns checkLocationAndScan on the given
     * activity.
     */
    public static void onWifiScanResultsChanged(SelectLiveWifiActivity activity) {
        activity.checkLocationAndScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so this relies on initData having registered it.
        unregisterReceiver(scanReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new scan starts each time the screen becomes visible; its results arrive through
        // WifiScanReceiver, not from this call.
        wifiManager.startScan();
    }

    @OnClick
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_refresh) {
            // Refresh only starts a scan; the list changes when the results broadcast arrives.
            wifiManager.startScan();
        } else if (id == R.id.tv_local_Hotspot) {
            // Opens the confirm dialog without calling showWifiInfo, unlike a tap on a list entry.
            publishDialog.show();
        } else if (id == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void initData() {
        // Taken from the application context so the manager does not hold a reference to this
        // activity.
        wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        registerScanReceiver();
        checkLocationAndScan();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_publish_wifi;
    }
}
