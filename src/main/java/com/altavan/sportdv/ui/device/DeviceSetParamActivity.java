/*
 * Lists the selectable values of one device setting and writes the user's choice back to the
 * connected camera. A caller opens it through start, which packs the work mode, device mode,
 * setting id, setting name and current value key into the intent. initData unpacks them, resolves
 * the device service and calls loadParams to fill the list. Tapping a row calls applySetting,
 * which sends that key; on success it moves the tick and sets the result to OK so the caller knows
 * a value changed.
 */
package com.altavan.sportdv.ui.device;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.Params;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;

import java.util.List;

import unnamed.CameraDevice;
import unnamed.ConnectionManager;

public class DeviceSetParamActivity extends BaseActivity {
    /**
     * Request code under which start launches this screen, so the caller can match the result in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 203;
    public BaseQuickAdapter<Params, BaseViewHolder> adapter;
    /**
     * Key of the value currently applied on the device; selectByKey uses it to decide which row is
     * ticked.
     */
    public String currentId;
    public CameraDevice deviceService;
    public String deviceMode;
    @BindView(R.id.rv_params)
    RecyclerView rvParams;
    public String settingId;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    public WorkMode workMode;

    public static void start(Activity activity, WorkMode workMode, String deviceMode, String settingId, String settingName, String currentId) {
        Intent intent = new Intent(activity, DeviceSetParamActivity.class);
        intent.putExtra("DEVICE_MODE", deviceMode);
        intent.putExtra("DEVICE_WORK_MODE", workMode);
        intent.putExtra("SETTING_ID", settingId);
        intent.putExtra("CURRENT_ID", currentId);
        intent.putExtra("SETTING_NAME", settingName);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override // com.altavan.commlib.base.BaseActivity
    public int getLayoutId() {
        return R.layout.activity_device_set_params;
    }

    @Override // com.altavan.commlib.base.BaseActivity
    public void initView() {
        this.rvParams.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new BaseQuickAdapter<Params, BaseViewHolder>(R.layout.item_device_setting_params) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, Params item) {
                // Holders are reused, so every bind sets the tick and the selected state from the
                // item; setGone shows the tick only for the selected row.
                helper.setText(R.id.tv_name, item.getDisplayName()).setGone(R.id.iv_tick, item.isSelect()).getView(R.id.ll_item).setSelected(item.isSelect());
                TextView tvName = helper.getView(R.id.tv_name);
                // Grayed items are disabled and drawn in gray9. The other branch re-enables the
                // row and restores gray_light; without it, a recycled holder would keep the
                // disabled look of an earlier item.
                if (item.isWhetherToGray()) {
                    helper.getView(R.id.ll_item).setEnabled(false);
                    tvName.setTextColor(ContextCompat.getColor(DeviceSetParamActivity.this, R.color.gray9));
                    return;
                }
                helper.getView(R.id.ll_item).setEnabled(true);
                tvName.setTextColor(ContextCompat.getColor(DeviceSetParamActivity.this, R.color.gray_light));
            }
        };
        this.adapter.bindToRecyclerView(this.rvParams);
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends the tapped row's value; the ticks are not moved until the device confirms.
                DeviceSetParamActivity.this.applySetting(DeviceSetParamActivity.this.adapter.getItem(position));
            }
        });
    }

    @Override // com.altavan.commlib.base.BaseActivity
    public void initData() {
        this.deviceMode = getIntent().getStringExtra("DEVICE_MODE");
        this.workMode = (WorkMode) getIntent().getSerializableExtra("DEVICE_WORK_MODE");
        this.settingId = getIntent().getStringExtra("SETTING_ID");
        this.currentId = getIntent().getStringExtra("CURRENT_ID");
        String settingName = getIntent().getStringExtra("SETTING_NAME");
        this.tvTitle.setText(settingName);
        // The device is found by the mode string passed through start, and deviceService must be
        // set before loadParams uses it.
        this.deviceService = ConnectionManager.getInstance().getDevice(this.deviceMode);
        loadParams();
    }

    public final void loadParams() {
        this.deviceService.getParams(this.workMode, this.settingId).compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new HttpObserver<List<Params>>(this) {
            @Override
            public void onNext(List<Params> arrayList) {
                // setNewData replaces the list, then selectByKey flags the current value on the
                // new objects. The extra notifyDataSetChanged redraws the rows so the tick
                // appears, because the flags change after the list was set.
                DeviceSetParamActivity.this.adapter.setNewData(arrayList);
                DeviceSetParamActivity deviceSetParamActivity = DeviceSetParamActivity.this;
                deviceSetParamActivity.selectByKey(deviceSetParamActivity.currentId);
                DeviceSetParamActivity.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorMsg(int errorCode, String msg) {
            }
        });
    }

    /**
     * Selects only the rows whose key equals key and clears all others; a null or empty key clears
     * every row. For example, with keys 1080p and 720p and key 720p, only the second row ends up
     * selected.
     */
    public final void selectByKey(String key) {
        for (Params params : this.adapter.getData()) {
            params.setSelect(!TextUtils.isEmpty(key) && key.equals(params.getKey()));
        }
    }

    public final void applySetting(final Params params) {
        this.deviceService.setParam(this.workMode, this.settingId, params.getKey()).compose(RxUtils.composeIoScheduler()).as(RxUtils.autoDispose(this)).subscribe(new HttpObserver<Boolean>(this) {
            @Override
            public void onNext(Boolean aBoolean) {
                // A false result means the device refused the value: nothing changes and no
                // message is shown, unlike the error path below.
                if (aBoolean.booleanValue()) {
                    DeviceSetParamActivity.this.currentId = params.getKey();
                    DeviceSetParamActivity deviceSetParamActivity = DeviceSetParamActivity.this;
                    deviceSetParamActivity.selectByKey(deviceSetParamActivity.currentId);
                    DeviceSetParamActivity.this.adapter.notifyDataSetChanged();
                    // RESULT_OK is set only after a confirmed change; if the user leaves without
                    // one, the result keeps its default.
                    DeviceSetParamActivity.this.setResult(RESULT_OK);
                    DeviceSetParamActivity deviceSetParamActivity2 = DeviceSetParamActivity.this;
                    deviceSetParamActivity2.showMessage(deviceSetParamActivity2.getString(R.string.preview_set_ok));
                }
            }

            @Override
            public void onErrorMsg(int errorCode, String msg) {
                DeviceSetParamActivity deviceSetParamActivity = DeviceSetParamActivity.this;
                deviceSetParamActivity.showMessage(deviceSetParamActivity.getString(R.string.preview_set_fail));
            }
        });
    }

    @OnClick
    public void onViewClicked(View view) {
        // Only the left toolbar button acts here, closing the screen; clicks forwarded from other
        // bound views, such as the title, do nothing.
        if (view.getId() == R.id.iv_left_button) {
            finish();
        }
    }
}
