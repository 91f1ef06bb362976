/*
 * Drives the Me tab of MainActivity against a fresh backend, with an account named Ann signed in
 * before each test. One test answers AvatarActivity's album request with a red JPEG, waits for the
 * avatar to reach the local database, then opens the Me tab and samples the centre pixel of the
 * image shown. The other test, on a 320x470dp screen, taps every row of the tab in turn and checks
 * which activity each one starts. openMeTab binds a real UploadService before MainActivity is
 * built, and tap sends touches through the root view rather than calling performClick.
 */
package com.altavan.sportdv.ui.profile;

import static com.altavan.sportdv.BackendTestHelper.keepSignedIn;
import static com.altavan.sportdv.BackendTestHelper.signUp;
import static com.altavan.sportdv.BackendTestHelper.startBackend;
import static com.altavan.sportdv.BackendTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.altavan.backend.BackendServer;
import com.altavan.community.ui.coupon.CouponHomeActivity;
import com.altavan.community.ui.grade.GradeActivity;
import com.altavan.community.ui.order.OrderActivity;
import com.altavan.community.upload.UploadService;
import com.altavan.mall.ui.OrderListActivity;
import com.altavan.sportdv.R;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics lets Bitmap.compress, image decoding and getPixel work on real pixels, which the
 * avatar colour check relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest {
    private BackendServer backend;

    @Before
    public void signIn() {
        backend = startBackend();
        // The name "Ann" given at sign-up is what the Me tab is later expected to show.
        keepSignedIn(signUp("ann@example.org", Map.of("name", "Ann")));
    }

    @After
    public void stop() {
        backend.close();
    }

    /** The main screen on its Me tab; the Find tab's upload service is bound as the system would. */
    private static NewMineFragment openMeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UploadService upload = Robolectric.buildService(UploadService.class).create().get();
        // Registered before MainActivity is built, so a bind made while the activity is being set
        // up receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), upload.onBind(new Intent()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the profile tab switches tabs; the fragment is created and resumed later, so the
        // test waits for both conditions before returning it.
        main.findViewById(R.id.fl_prefile).performClick();
        waitFor(() -> main.mineFragment != null && main.mineFragment.isResumed());
        return main.mineFragment;
    }

    @Test
    public void aPickedAvatarIsUploadedAndShownOnTheMePage() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.jpg");
        // A 40x40 solid red image saved as JPEG; JPEG is lossy, so the later check uses thresholds
        // (red above 200, green and blue below 60) rather than exact colours.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        AvatarActivity avatar = Robolectric.buildActivity(AvatarActivity.class).setup().get();
        // openAlbum starts a pick for result; the test answers that same intent with RESULT_OK and
        // a file Uri, as a gallery app would.
        avatar.openAlbum();
        Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A non-null avatar in the local user record marks the upload as done, before the Me tab
        // is opened.
        waitFor(() -> LocalDataBase.getDatabase().userInfoDao().get().getAvatar() != null);

        NewMineFragment mine = openMeTab();
        waitFor(() -> mine.tvName.getText().toString().equals("Ann"));
        ImageView shown = mine.ivAvatar;
        // Polls until the avatar view holds a bitmap whose centre pixel is red, so a drawable of
        // any other kind keeps the wait going.
        waitFor(() -> {
            if (!(shown.getDrawable() instanceof BitmapDrawable)) return false;
            Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
            int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            return Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60;
        });
    }

    /** Scrolls the row into view as a user would and taps its middle on the screen. */
    private static void tap(View row) {
        // With immediate set to true, the scrolling parent brings the row into view at once; on
        // the small screen the lower rows start off screen, and a touch there would miss.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Window coordinates of the row's middle: a row at (0, 400) that is 320x48 gives x = 160
        // and y = 424.
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatched to the root so the hit test runs through the real hierarchy; a view covering
        // the row would take the tap instead.
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click work that the view posts on ACTION_UP, so the activity is started before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void everyRowOpensItsScreenOnASmallScreen() throws Exception {
        NewMineFragment mine = openMeTab();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager settles on the tab
        // The two arrays are paired by index, so the order of rows must match the order of
        // screens.
        int[] rows = {R.id.tv_mine_notice, R.id.tv_mine_invite, R.id.tv_mine_grade, R.id.tv_mine_coupon, R.id.tv_mine_order, R.id.tv_mine_mall_order, R.id.tv_mine_set};
        Class<?>[] screens = {NotificationCenterActivity.class, InviteActivity.class, GradeActivity.class, CouponHomeActivity.class, OrderActivity.class, OrderListActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(mine.requireView().findViewById(rows[i]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own tap.
            assertEquals(screens[i].getName(), shadowOf(mine.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
