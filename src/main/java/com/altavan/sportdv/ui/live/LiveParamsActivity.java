/*
 * Screen that signs the user in to a third-party live platform, collects a description and a
 * privacy choice, and starts a live publish. It then combines the returned address with the saved
 * Wi‑Fi credentials into a device-specific string for LiveQrcodeActivity. initData reads the
 * platform and device model from the intent, creates ThirdPlatformLogin with one shared
 * LoginCallback, and requests a stored profile right away. A successful profile, together with a
 * non-empty SSID reloaded in onStart, enables the start button. A start click calls startPublish
 * and passes the returned URL to showQrCode.
 */
package com.altavan.sportdv.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.DevicePlatform;
import com.altavan.sportdv.widgets.LiveParamsLayout;
import com.altavan.thirdplatform.bean.PlatFormProfile;
import com.altavan.thirdplatform.bean.PublishLiveParams;

import java.util.Arrays;

import unnamed.LogHelper;
import unnamed.LoginCallback;
import unnamed.PlatformType;
import unnamed.PublishCallback;
import com.bumptech.glide.RequestManager;
import unnamed.SpHelper;
import unnamed.ThirdPlatformLogin;

public class LiveParamsActivity extends BaseActivity {

    /**
     * Set only in profileCallback.onSuccess. It stays null until a profile load or a login
     * succeeds, which keeps start disabled.
     */
    public PlatFormProfile profile;
    public String deviceMode;
    public String ssid;
    public String password;
    public RequestManager requestManager;
    /**
     * One callback handles both the initial loadProfile and every later login click.
     */
    public LoginCallback profileCallback;
    public Gson gson;
    public ThirdPlatformLogin publishHelper;
    public PlatformType platform;

    @BindView (R.id.tv_title)
    TextView tvTitle;
    @BindView (R.id.iv_platform_avatar)
    ImageView ivPlatformAvatar;
    @BindView (R.id.tv_platform_username)
    TextView tvPlatformUsername;
    @BindView (R.id.et_publish_desc)
    TextView etPublishDesc;
    @BindView (R.id.tv_ssid)
    TextView tvSsid;
    @BindView (R.id.fl_start_publish)
    FrameLayout flStartPublish;
    @BindView (R.id.tv_start_publish)
    TextView tvStartPublish;
    @BindView (R.id.lp_privacy)
    LiveParamsLayout lpPrivacy;

    @OnClick ({R.id.fl_start_publish, R.id.tv_back, R.id.cl_platform, R.id.cl_wifi, R.id.lp_privacy})
    public void onViewClicked (View view) {
        switch (view.getId ()) {
        case R.id.fl_start_publish:
            PublishLiveParams params = new PublishLiveParams ();
            params.setDesc (etPublishDesc.getText ().toString ());
            // Privacy takes the value of the item currently held by lpPrivacy, which is one of
            // 976, 544 or 301 as set up in initData.
            params.setPrivacy (lpPrivacy.getCurrentItem ().value);
            // The loading indicator shown here is hidden in both the success and failure branches
            // below.
            showLoading ();
            publishHelper.startPublish (LiveParamsActivity.this,platform,params,new PublishCallback () {
                @Override
                public void onSuccess (String publishUrl) {
                    hideLoading ();
                    showQrCode(publishUrl);
                }

                @Override
                public void onFailed (Throwable throwable) {
                    throwable.printStackTrace ();
                    hideLoading ();
                    showToast (getString (R.string.platform_auth_erro));
                }
            });
            break;
        case R.id.tv_back:
            finish ();
            break;
        case R.id.cl_platform:
            // For this login, hideLoading is called inside profileCallback, on both success and
            // failure.
            showLoading ();
            publishHelper.login (LiveParamsActivity.this,platform,profileCallback);
            break;

        case R.id.cl_wifi:
            Intent intent = new Intent (this, SelectLiveWifiActivity.class);
            startActivityForResult (intent, 983);
            break;
        case R.id.lp_privacy:
            lpPrivacy.toggle ();
        }
    }

    /**
     * Picks the format by deviceMode. A model that matches none of the branches launches
     * LiveQrcodeActivity with an empty string.
     */
    private void showQrCode(String publishUrl) {
        String config = "";
        if (DevicePlatform.BRAVE7LE_ICATCH.getDevicelModel ().equals (deviceMode)) {
            LogHelper.logDebug ("");
            // Here the format supplies the quotes and jsonEscape only escapes the content. The
            // name field is filled with the platform name from PlatformType.
            config = String.format (
                    "{\"transID\":3,\"operation\":\"write\",\"SSIDs\":{\"curID\":1,\"SSID1\":{\"id\":1,\"name\":\"%s\",\"SSID\":\"%s\",\"password\":\"%s\"}},\"liveAddrs\":{\"curID\":1,\"liveAddr1\":{\"id\":1,\"name\":\"%s\",\"addr\":\"%s\"}}}*",
                    jsonEscape (ssid),jsonEscape (ssid),jsonEscape (password),
                    jsonEscape (PlatformType.getLivePlatFormName (platform)),jsonEscape (publishUrl));

        } else if (DevicePlatform.V50X_HISI.getDevicelModel ().equals (deviceMode) ||
                DevicePlatform.BRAVE7_HISI.getDevicelModel ().equals (deviceMode)) {
            // These two formats insert the URL, SSID and password without any escaping.
            config = String.format ("URL=\"%s\"SSID=\"%s\"PWD=\"%s\"END",publishUrl, ssid, password);
        } else if (DevicePlatform.BRAVE6PLUS_HISI.getDevicelModel ().equals (deviceMode)) {
            config = String.format ("[SSID:\"%s\",PWD:\"%s\",URL:\"%s\"]", ssid, password,
                    publishUrl);
        }
        LiveQrcodeActivity.launch (this,config);
    }

    /**
     * Uses Gson to escape a string for placement inside quotes. For example, value a"b serializes
     * to "a\"b", and dropping the first and last character leaves a\"b. Null stays null, which
     * String.format then prints as the text null.
     */
    private String jsonEscape (String value) {
        if (value == null) {
            return null;
        }
        String quoted = gson.toJson (value);
        return quoted.substring (1, quoted.length () - 1);
    }

    /**
     * The platform enum is passed as a Serializable extra, and initData reads it back with
     * getSerializableExtra under the key PLAT_FORM.
     */
    public static void start (Context context,PlatformType platform,String deviceMode) {
        Intent intent = new Intent (context,LiveParamsActivity.class);
        intent.putExtra ("PLAT_FORM",platform);
        intent.putExtra ("DEVICE_MODE",deviceMode);
        context.startActivity (intent);
    }

    @Override
    public int getLayoutId () {
        return R.layout.activity_live_params;
    }

    @Override
    public void initView () {

    }

    /**
     * Requires both a non-empty SSID and a signed-in profile. The stream URL only arrives later
     * from startPublish, so it is not checked here.
     */
    public void updateStartButton () {
        if (TextUtils.isEmpty (ssid)) {
            flStartPublish.setEnabled (false);
            return;
        }
        if (profile == null) {
            flStartPublish.setEnabled (false);
            return;
        }
        flStartPublish.setEnabled (true);
    }

    public final String getPlatformTitle (PlatformType platform) {
        // A switch on a null platform throws NullPointerException, so the PLAT_FORM extra must be
        // present. Platforms other than FACEBOOK and GOOGLE get an empty title.
        switch (platform) {
        case FACEBOOK:
            return getString (R.string.publish_live_params_title_facebook);
        case GOOGLE:
            return getString (R.string.publish_live_params_title_youtube);
        default:
            return "";
        }
    }

    @Override
    public void onActivityResult (int requestCode,int resultCode,@Nullable Intent data) {
        super.onActivityResult (requestCode,resultCode, data);
        // Every result is also forwarded to publishHelper, including request code 983 from the
        // Wi‑Fi picker.
        publishHelper.onActivityResult (requestCode,resultCode,data);
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
    }

    @Override
    public void onStart () {
        super.onStart ();
        // Read on every onStart with empty defaults, so Wi‑Fi values changed while another screen
        // was on top appear here.
        ssid = SpHelper.getString ("SP_LIVE_WIFI_SSID", "");
        password = SpHelper.getString ("SP_LIVE_WIFI_PWD", "");
        tvSsid.setText (ssid);
        updateStartButton ();
    }

    @Override
    public void initData () {
        // gson must exist before showQrCode runs, because jsonEscape depends on it.
        gson = new GsonBuilder ().disableHtmlEscaping ().create ();
        platform = (PlatformType) getIntent ().getSerializableExtra ("PLAT_FORM");
        deviceMode = getIntent ().getStringExtra ("DEVICE_MODE");
        tvTitle.setText (getPlatformTitle (platform));
        tvPlatformUsername.setText (
                getString (R.string.live_params_sign_in_platform,PlatformType.getLivePlatFormName (platform)));
        requestManager = Glide.with (this);
        publishHelper = new ThirdPlatformLogin (getApplicationContext ());
        profileCallback = new LoginCallback () {
            @Override
            public void onSuccess (PlatFormProfile platFormProfile) {
                // profile is assigned before updateStartButton runs, so the null check there
                // passes.
                profile = platFormProfile;
                tvPlatformUsername.setText (profile.getUserName ());
                ivPlatformAvatar.setVisibility (View.VISIBLE);
                requestManager.load (profile.getAvatar ()).into (ivPlatformAvatar);
                updateStartButton ();
                hideLoading ();
            }

            @Override
            public void onFailed (Throwable throwable) {
                hideLoading ();
                // On failure the platform title is restored and profile is left unchanged, so a
                // profile from an earlier success still keeps start enabled.
                tvTitle.setText (getPlatformTitle (platform));
                showToast (getString (R.string.platform_auth_erro));
                LogHelper.logError ("PublishInfoActivity",throwable);
            }
        };
        // Requests a stored profile immediately; the result arrives through the same callback as a
        // manual login.
        publishHelper.loadProfile (platform,profileCallback);
        LiveParamsLayout.ParamItem privacyItemEveryOne = new LiveParamsLayout.ParamItem (976,
                getString (R.string.publish_live_params_privacy_every_one));
        LiveParamsLayout.ParamItem privacyItemAllFriend =
                new LiveParamsLayout.ParamItem (544,
                        getString (R.string.publish_live_params_privacy_all_frend));
        LiveParamsLayout.ParamItem privacyItemSelf =
                new LiveParamsLayout.ParamItem (301, getString (R.string.publish_live_params_privacy_self));
        // privacyItemEveryOne is passed both on its own and as the first entry of the item list.
        lpPrivacy.setup (R.drawable.publish_info_ic_privacy,
                getString (R.string.publish_live_params_privacy_title),privacyItemEveryOne,
                Arrays.asList (privacyItemEveryOne,privacyItemAllFriend,privacyItemSelf));
    }
}
