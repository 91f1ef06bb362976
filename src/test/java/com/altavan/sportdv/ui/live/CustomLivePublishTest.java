/*
 * These tests walk the live-publish screens by taking each started intent and building the next
 * screen from it, since Robolectric launches nothing itself. pickPlatform opens the platform page
 * for a V50X_HISI model, taps one platform and returns the intent it starts. The custom path goes
 * from the publish form to the Wi-Fi picker and back, then to the QR screen; some tests skip the
 * picker by writing the Wi-Fi to the sportdv preferences and calling onStart by hand. The YouTube
 * and Facebook tests stop at LiveParamsActivity.
 */
package com.altavan.sportdv.ui.live;

import static com.altavan.sportdv.CameraTestHelper.tapOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.device.DevicePlatform;
import com.altavan.thirdplatform.bean.PlatFormProfile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoginCallback;
import unnamed.PlatformType;

/**
 * A live stream to a custom RTMP server: pick "custom", pick the Wi-Fi the camera streams through, type the
 * server address; the camera's live settings come out as a QR code. An address that is not RTMP
 * keeps "start" off. YouTube and Facebook lead to their sign-in; signing in to Facebook asks the
 * Facebook login. Each control is tapped where it shows on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class CustomLivePublishTest {

    /** The platform page of a camera, where the platform is tapped; the screen it opens. */
    private static Intent pickPlatform(int platform) {
        // The model extra decides which platforms and follow-on screens this page offers.
        SelectPublishPlatformActivity platforms = Robolectric.buildActivity(SelectPublishPlatformActivity.class,
                new Intent().putExtra("DEVICE_MODE", DevicePlatform.V50X_HISI.getDevicelModel())).setup().get();
        tapOnScreen(platforms.findViewById(platform));
        // Returns the one intent the tap started, or null if the tap started nothing.
        return shadowOf(platforms).getNextStartedActivity();
    }

    @Test
    public void customServerAndWifiGiveTheCameraItsQrCode() {
        Intent next = pickPlatform(R.id.iv_platform_custom);
        assertEquals(CustomPublishInfoActivity.class.getName(), next.getComponent().getClassName());

        CustomPublishInfoActivity publish = Robolectric.buildActivity(CustomPublishInfoActivity.class, next).setup().get();
        EditText url = publish.findViewById(R.id.et_stream_url);
        // The address alone is valid, yet start stays off until a Wi-Fi is chosen.
        url.setText("rtmp://live.example/app/key1");
        // no Wi-Fi chosen yet
        assertFalse(publish.findViewById(R.id.fl_start_publish).isEnabled());

        tapOnScreen(publish.findViewById(R.id.cl_wifi));
        Intent wifiIntent = shadowOf(publish).getNextStartedActivity();
        SelectLiveWifiActivity wifi = Robolectric.buildActivity(SelectLiveWifiActivity.class, wifiIntent).setup().get();
        tapOnScreen(wifi.findViewById(R.id.tv_local_Hotspot));
        shadowOf(Looper.getMainLooper()).idle();
        // The hotspot tap shows a dialog only after the main looper runs, hence the idle above.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_ssid)).setText("HomeNet");
        ((EditText) dialog.findViewById(R.id.et_password)).setText("secret99");
        // Confirming the dialog stores the Wi-Fi and finishes the picker screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(wifi.isFinishing());

        // back on the publish screen, which reloads the chosen Wi-Fi
        publish.onStart();
        // Calling onStart by hand stands for returning to this screen; it rereads the stored
        // Wi-Fi, which with the valid address turns start on.
        assertEquals("HomeNet", ((TextView) publish.findViewById(R.id.tv_ssid)).getText().toString());
        assertTrue(publish.findViewById(R.id.fl_start_publish).isEnabled());
        tapOnScreen(publish.findViewById(R.id.fl_start_publish));

        Intent qr = shadowOf(publish).getNextStartedActivity();
        // The QR text joins the address, SSID and password, each quoted, with no separators, and
        // closes with END.
        assertEquals("URL=\"rtmp://live.example/app/key1\"SSID=\"HomeNet\"PWD=\"secret99\"END", qr.getStringExtra("QRCODE"));
        LiveQrcodeActivity qrScreen = Robolectric.buildActivity(LiveQrcodeActivity.class, qr).setup().get();
        ImageView code = qrScreen.findViewById(R.id.iv_qrcode);
        // A non-null bitmap shows the QR screen drew the code from that text.
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
    }

    @Test
    public void youtubeWithoutASignedInAccountIsRefused() {
        Intent youtube = pickPlatform(R.id.iv_platform_youtube);
        // YouTube is passed on as the GOOGLE platform type.
        assertEquals(PlatformType.GOOGLE, youtube.getSerializableExtra("PLAT_FORM"));
        LiveParamsActivity params = Robolectric.buildActivity(LiveParamsActivity.class, youtube).setup().get();
        assertEquals(params.getString(R.string.publish_live_params_title_youtube),
                ((TextView) params.findViewById(R.id.tv_title)).getText().toString());
        // no account signed in: no profile, so start stays off; asking anyway is refused
        assertFalse(params.findViewById(R.id.fl_start_publish).isEnabled());
        // performClick runs the click listener even on a disabled view, so the refusal path is
        // exercised.
        params.findViewById(R.id.fl_start_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(params.getString(R.string.platform_auth_erro), ShadowToast.getTextOfLatestToast());
        // A refusal starts no further screen.
        assertTrue(shadowOf(params).getNextStartedActivity() == null);
    }

    @Test
    public void facebookSignInAsksTheFacebookLogin() {
        Intent facebook = pickPlatform(R.id.iv_platform_facebook);
        assertEquals(PlatformType.FACEBOOK, facebook.getSerializableExtra("PLAT_FORM"));
        LiveParamsActivity params = Robolectric.buildActivity(LiveParamsActivity.class, facebook).setup().get();
        // The screen's own callback is kept so the wrapper can record the failure and still
        // forward it, letting the screen show its toast.
        LoginCallback screen = params.profileCallback;
        Throwable[] failure = new Throwable[1];
        params.profileCallback = new LoginCallback() {
            @Override
            public void onSuccess(PlatFormProfile profile) {
                screen.onSuccess(profile);
            }

            @Override
            public void onFailed(Throwable throwable) {
                failure[0] = throwable;
                screen.onFailed(throwable);
            }
        };
        // The failure is asserted right after the tap, so the login must answer before the tap
        // returns.
        tapOnScreen(params.findViewById(R.id.cl_platform));
        // the Facebook login was asked, and its stand-in cancels it
        assertEquals("cancel", failure[0].getMessage());
        assertEquals(params.getString(R.string.platform_auth_erro), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddressThatIsNotRtmpKeepsStartOff() {
        CustomPublishInfoActivity publish = Robolectric.buildActivity(CustomPublishInfoActivity.class,
                new Intent().putExtra("DEVICE_MODE", DevicePlatform.V50X_HISI.getDevicelModel())).setup().get();
        // commit writes synchronously, so onStart below already reads the stored SSID.
        publish.getSharedPreferences("sportdv", 0).edit().putString("SP_LIVE_WIFI_SSID", "HomeNet").commit();
        publish.onStart();
        ((EditText) publish.findViewById(R.id.et_stream_url)).setText("http://live.example/app/key1");
        // Start follows the address as typed: with the stored Wi-Fi, an http address keeps it off
        // and an rtmp one turns it on.
        assertFalse(publish.findViewById(R.id.fl_start_publish).isEnabled());
        ((EditText) publish.findViewById(R.id.et_stream_url)).setText("rtmp://live.example/app/key1");
        assertTrue(publish.findViewById(R.id.fl_start_publish).isEnabled());
    }

    @Test
    public void aPasswordWithAQuoteReachesAnICatchCameraWhole() throws Exception {
        // For this model the QR text is JSON followed by a closing character, unlike the quoted
        // format above.
        CustomPublishInfoActivity publish = Robolectric.buildActivity(CustomPublishInfoActivity.class,
                new Intent().putExtra("DEVICE_MODE", DevicePlatform.BRAVE7LE_ICATCH.getDevicelModel())).setup().get();
        publish.getSharedPreferences("sportdv", 0).edit().putString("SP_LIVE_WIFI_SSID", "HomeNet")
                .putString("SP_LIVE_WIFI_PWD", "say\"cheese").commit();
        publish.onStart();
        ((EditText) publish.findViewById(R.id.et_stream_url)).setText("rtmp://live.example/app/key1");
        tapOnScreen(publish.findViewById(R.id.fl_start_publish));

        // The password stored with a quote must come out of the JSON unchanged: say"cheese is
        // escaped in the text, and parsing restores the quote, so the value reaches the camera
        // whole.
        String code = shadowOf(publish).getNextStartedActivity().getStringExtra("QRCODE");
        // the camera reads the JSON before the closing '*'
        JSONObject wifi = new JSONObject(code.substring(0, code.length() - 1)).getJSONObject("SSIDs").getJSONObject("SSID1");
        assertEquals("say\"cheese", wifi.getString("password"));
    }
}
