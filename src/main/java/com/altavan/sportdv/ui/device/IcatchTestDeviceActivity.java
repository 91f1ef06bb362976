/*
 * Shows a test screen for one camera platform. In initData it asks for external-storage
 * permissions on Android M and later. It then takes the device registered for the EK7000_ICATCH
 * model from ConnectionManager as a CameraController and starts connecting. A successful
 * connection is logged and followed by onDeviceReady; a failure is only logged. Each onPause logs
 * and calls releaseDevice. The message view scrolls so long output can be read.
 */
package com.altavan.sportdv.ui.device;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.DevicePlatform;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;

import unnamed.CameraController;
import unnamed.ConnectionManager;
import unnamed.LogHelper;

public class IcatchTestDeviceActivity extends BaseActivity {
    /**
     * Log tag passed to every LogHelper call in this screen.
     */
    public String tag = "TestDeviceActivity";
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.btn_current_mode)
    Button btnCurrentMode;
    @BindView(R.id.btn_photo_mode)
    Button btnPhotoMode;
    @BindView(R.id.btn_video_mode)
    Button btnVideoMode;
    @BindView(R.id.et_prop_id)
    EditText etPropId;
    @BindView(R.id.btn_get_prop_details)
    Button btnGetPropDetails;
    @BindView(R.id.et_prop_value)
    EditText etPropValue;
    @BindView(R.id.btn_take_photo)
    Button btnTakePhoto;
    @BindView(R.id.btn_time_photo_mode)
    Button btnTimePhotoMode;
    @BindView(R.id.btn_btn_time_video_mode)
    Button btnBtnTimeVideoMode;
    @BindView(R.id.et_burst_num)
    EditText etBurstValue;
    @BindView(R.id.btn_take_video)
    Button btnTakeVideo;
    @BindView(R.id.btn_stop_video)
    Button btnStopVideo;
    public CameraController device;
    @BindView(R.id.btn_start_time_lapse)
    Button btnStartTimeLapse;
    @BindView(R.id.btn_stop_time_lapse)
    Button btnStopTimeLapse;
    @BindView(R.id.btn_media)
    Button btnMedia;
    /**
     * StringBuilder created once per activity instance.
     */
    public StringBuilder logBuilder = new StringBuilder();

    public static void launch(Context context) {
        Intent intent = new Intent(context, IcatchTestDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // A scrolling movement method lets the message TextView scroll its own text without a
        // ScrollView.
        tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.logVerbose(tag, "onPause: ");
        // Runs on every pause, including each time the screen is left without being finished.
        releaseDevice();
    }

    public void releaseDevice() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        // Runtime permission requests exist only from API 23, so older versions skip the prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request code identifies this request in the permission result callback.
            int REQUEST_EXTERNAL_STORAGE = 221;
            String[] PERMISSIONS_STORAGE = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }

        // The cast throws ClassCastException if the device registered for that model is not a
        // CameraController.
        device = (CameraController) ConnectionManager.getInstance().getDevice(DevicePlatform.EK7000_ICATCH.getDevicelModel());
        // autoDispose ties the connection subscription to the activity lifecycle, so the callbacks
        // below do not run after it is disposed.
        device.connectionDevice()
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<Boolean>(this) {
                    @Override
                    public void onNext(Boolean data) {
                        LogHelper.logVerbose(tag, "onNext: " + data);
                        onDeviceReady();
                    }

                    @Override
                    public void onErrorMsg(int errorCode, String error) {
                        LogHelper.logVerbose(tag, "初始化失败!");
                    }
                });
    }

    public void onDeviceReady() {

    }
}
