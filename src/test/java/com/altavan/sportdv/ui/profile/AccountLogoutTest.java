package com.altavan.sportdv.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altavan.backend.BackendServer;
import com.altavan.sportdv.R;
import com.altavan.sportdv.db.LocalDataBase;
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
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiClient;
import unnamed.SpHelper;

@RunWith(RobolectricTestRunner.class)
public class AccountLogoutTest {
    private BackendServer backend;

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
        UserInfo user = ApiClient.getInstance().getService().getUserInfo(token).blockingFirst().getData();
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
    public void signingOutClearsTheSessionAndTheLocalUser() throws Exception {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("ann@example.org", ((TextView) activity.findViewById(R.id.tv_email_content)).getText().toString());

        activity.findViewById(R.id.btn_logout).performClick();
        waitFor(activity::isFinishing);
        assertEquals("", SpHelper.getString("SP_USER_TOKEN", ""));
        assertNull(LocalDataBase.getDatabase().userInfoDao().get());
    }

    @Test
    public void deletingTheAccountTakesTheConfirmationThenEndsIt() throws Exception {
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        activity.findViewById(R.id.btn_delete).performClick();
        assertEquals(activity.getString(R.string.account_delete_confirm_tip), ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.cb_confirm)).setChecked(true);
        activity.findViewById(R.id.btn_delete).performClick();
        waitFor(activity::isFinishing);
        assertEquals("", SpHelper.getString("SP_USER_TOKEN", ""));
        assertEquals(510, ApiClient.getInstance().getService().loginByEmail("ann@example.org", "secret1").blockingFirst().getCode());
    }
}
