/*
 * Screen where the user enters an RTMP address, which is combined with the saved Wi‑Fi SSID and
 * password into a device-specific configuration string for LiveQrcodeActivity. start passes the
 * device model in the DEVICE_MODE extra. initData reads that model, builds a Gson that leaves HTML
 * characters unescaped, and attaches a text watcher that reruns updateStartButton after each edit.
 * onStart reloads the credentials and refreshes the button. A start click passes the typed URL to
 * pushConfig.
 */
package com.altavan.sportdv.ui.live;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.DevicePlatform;

import unnamed.SpHelper;

public class CustomPublishInfoActivity extends BaseActivity {

    public String deviceMode;
    public String ssid;
    public String password;
    public Gson gson;

    @BindView (R.id.tv_title)
    TextView tvTitle;
    @BindView (R.id.tv_ssid)
    TextView tvSsid;
    @BindView (R.id.et_stream_url)
    EditText etStreamUrl;
    @BindView (R.id.fl_start_publish)
    FrameLayout flStartPublish;

    @OnClick ({R.id.fl_start_publish, R.id.tv_back, R.id.cl_wifi})
    public void onViewClicked (View view) {
        switch (view.getId ()) {
        case R.id.fl_start_publish:
            pushConfig(etStreamUrl.getText ().toString ());
            break;
        case R.id.tv_back:
            finish ();
            break;
        case R.id.cl_wifi:
            // The Wi‑Fi values shown on this screen are refreshed by the SpHelper reload in
            // onStart.
            Intent intent = new Intent (this, SelectLiveWifiActivity.class);
            startActivityForResult (intent, 983);
        }
    }

    public static void start (Context context, String deviceMode) {
        Intent intent = new Intent (context,CustomPublishInfoActivity.class);
        intent.putExtra ("DEVICE_MODE",deviceMode);
        context.startActivity (intent);
    }

    @Override
    public int getLayoutId () {
        return R.layout.activity_custom_publish_info;
    }

    @Override
    public void initView () {
    }

    public final void updateStartButton () {
        String url = etStreamUrl.getText ().toString ();
        if (TextUtils.isEmpty (url)) {
            flStartPublish.setEnabled (false);
            return;
        }
        if (!url.toLowerCase ().startsWith ("rtmp")) {
            flStartPublish.setEnabled (false);
            return;
        } else if (TextUtils.isEmpty (ssid)) {
            flStartPublish.setEnabled (false);
            return;
        }
        flStartPublish.setEnabled (true);
    }

    /**
     * Chooses one of three formats by comparing deviceMode with each DevicePlatform model. Any
     * other model leaves config empty, and LiveQrcodeActivity is still launched with that empty
     * string.
     */
    public final void pushConfig (String platformUrl) {
        String config = "";
        if (DevicePlatform.BRAVE7LE_ICATCH.getDevicelModel ().equals (deviceMode)) {
            // Each value goes through gson.toJson, which adds the surrounding quotes and escapes
            // quotes and backslashes, so the format has no quotes around %s. The trailing * is
            // part of the string.
            config = String.format (
                    "{\"transID\":0,\"operation\":\"write\",\"SSIDs\":{\"curID\":1,\"SSID1\":{\"id\":1,\"name\":%s,\"SSID\":%s,\"password\":%s}},\"liveAddrs\":{\"curID\":1,\"liveAddr1\":{\"id\":1,\"name\":%s,\"addr\":%s}}}*",
                    gson.toJson (ssid),gson.toJson (ssid),gson.toJson (password),gson.toJson ("custom"),
                    gson.toJson (platformUrl));

        } else if (DevicePlatform.V50X_HISI.getDevicelModel ().equals (deviceMode) ||
                DevicePlatform.BRAVE7_HISI.getDevicelModel ().equals (deviceMode)) {
            config = String.format ("URL=\"%s\"SSID=\"%s\"PWD=\"%s\"END",platformUrl,ssid,password);
        } else if (DevicePlatform.BRAVE6PLUS_HISI.getDevicelModel ().equals (deviceMode)) {
            config = String.format ("[SSID:\"%s\",PWD:\"%s\",URL:\"%s\"]",ssid,password,
                    platformUrl);
        }
        LiveQrcodeActivity.launch (this,config);
    }

    @Override
    public void onStart () {
        super.onStart ();
        // Read on every onStart with empty defaults, so returning from another screen picks up
        // changed Wi‑Fi values.
        ssid = SpHelper.getString ("SP_LIVE_WIFI_SSID", "");
        password = SpHelper.getString ("SP_LIVE_WIFI_PWD", "");
        tvSsid.setText (ssid);
        updateStartButton ();
    }

    @Override
    public void initData () {
        deviceMode = getIntent ().getStringExtra ("DEVICE_MODE");
        gson = new GsonBuilder ().disableHtmlEscaping ().create ();
        etStreamUrl.addTextChangedListener (new TextWatcher () {
            @Override
            public void beforeTextChanged (CharSequence s,int start,int count,int after) {

            }

            @Override
            public void onTextChanged (CharSequence s,int start,int before,int count) {

            }

            @Override
            public void afterTextChanged (Editable s) {
                updateStartButton ();
            }
        });
    }
}
