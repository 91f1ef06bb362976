/*
 * Screen where the user picks a streaming platform; it passes the device mode it was launched with
 * on to the next screen. launch stores the mode under "DEVICE_MODE" and initData reads it back.
 * The YouTube and Facebook icons open LiveParamsActivity with a platform type, the custom icon
 * opens CustomPublishInfoActivity, and back finishes the activity.
 */
package com.altavan.sportdv.ui.live;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;

import unnamed.PlatformType;

public class SelectPublishPlatformActivity extends BaseActivity {
    @BindView(R.id.tv_back)
    TextView tvBack;
    /**
     * Null until initData runs, and also null if the launch intent had no DEVICE_MODE extra; it is
     * passed on unchanged.
     */
    public String deviceMode;

    public static void launch(Context context, String deviceMode) {
        Intent intent = new Intent(context, SelectPublishPlatformActivity.class);
        intent.putExtra("DEVICE_MODE", deviceMode);
        context.startActivity(intent);
    }


    @OnClick
    public void onViewClicked(View view) {
        // Ids not listed here fall through with no action.
        switch (view.getId()) {
            case R.id.iv_platform_youtube:
                LiveParamsActivity.start(this, PlatformType.GOOGLE, deviceMode);
                break;
            case R.id.iv_platform_facebook:
                LiveParamsActivity.start(this, PlatformType.FACEBOOK, deviceMode);
                break;
            case R.id.iv_platform_custom:
                CustomPublishInfoActivity.start(this, deviceMode);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        deviceMode = getIntent().getStringExtra("DEVICE_MODE");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_publish_platform;
    }
}
