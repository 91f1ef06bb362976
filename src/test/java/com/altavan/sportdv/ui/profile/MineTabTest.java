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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest {
    private BackendServer backend;

    @Before
    public void signIn() {
        backend = startBackend();
        keepSignedIn(signUp("ann@example.org", Map.of("name", "Ann", "surname", "Lee")));
    }

    @After
    public void stop() {
        backend.close();
    }

    /** The main screen on its Me tab; the Find tab's upload service is bound as the system would. */
    private static NewMineFragment openMeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UploadService upload = Robolectric.buildService(UploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), upload.onBind(new Intent()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fl_prefile).performClick();
        waitFor(() -> main.mineFragment != null && main.mineFragment.isResumed());
        return main.mineFragment;
    }

    @Test
    public void aPickedAvatarIsUploadedAndShownOnTheMePage() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.jpg");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        AvatarActivity avatar = Robolectric.buildActivity(AvatarActivity.class).setup().get();
        avatar.openAlbum();
        Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> LocalDataBase.getDatabase().userInfoDao().get().getAvatar() != null);

        ImageView shown = openMeTab().ivAvatar;
        waitFor(() -> {
            if (!(shown.getDrawable() instanceof BitmapDrawable)) return false;
            Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
            int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            return Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60;
        });
    }

    @Test
    public void theLevelCouponsAndOrdersRowsOpenTheirScreens() throws Exception {
        NewMineFragment mine = openMeTab();
        int[] rows = {R.id.tv_mine_grade, R.id.tv_mine_coupon, R.id.tv_mine_order, R.id.tv_mine_mall_order};
        Class<?>[] screens = {GradeActivity.class, CouponHomeActivity.class, OrderActivity.class, OrderListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.requireView().findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(mine.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
