package com.altavan.sportdv.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.backend.BackendServer;
import com.altavan.sportdv.R;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.ui.HtmlTextActivity;
import com.altavan.user.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiClient;
import unnamed.SpHelper;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    private BackendServer backend;
    private UserInfo user;

    @Before
    public void signIn() {
        backend = new BackendServer().start();
        ApiClient.getInstance().clear();
        Map<String, Object> register = new HashMap<>();
        register.put("email", "ann@example.org");
        register.put("passWord", "secret1");
        ApiClient.getInstance().getService().registerByEmail(register).blockingFirst();
        String token = ApiClient.getInstance().getService().loginByEmail("ann@example.org", "secret1").blockingFirst().getData();
        SpHelper.putString("SP_USER_TOKEN", token);
        user = ApiClient.getInstance().getService().getUserInfo(token).blockingFirst().getData();
        LocalDataBase.getDatabase().userInfoDao().insert(user);
    }

    @After
    public void stop() {
        backend.close();
    }

    private static void waitFor(BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!check.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aNoticeIsListedUnreadThenReadWhenOpened() throws Exception {
        backend.getAccounts().addNotification(user.getUserId(), "Firmware 2.0", "New features for your camera");
        NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Firmware 2.0", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.reddot).getVisibility());

        row.performClick();
        waitFor(() -> list.getChildAt(0).findViewById(R.id.reddot).getVisibility() == View.GONE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlTextActivity.class.getName(), next.getComponent().getClassName());
    }
}
