package com.altavan.sportdv.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.altavan.backend.BackendServer;
import com.altavan.sportdv.R;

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

/** A10: the invite screen shows the user's own code and takes a friend's; an unknown code is refused. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    private BackendServer backend;

    @Before
    public void start() {
        backend = new BackendServer().start();
        ApiClient.getInstance().clear();
    }

    @After
    public void stop() {
        backend.close();
    }

    private static String signUp(String email) {
        Map<String, Object> register = new HashMap<>();
        register.put("email", email);
        register.put("passWord", "secret1");
        ApiClient.getInstance().getService().registerByEmail(register).blockingFirst();
        return ApiClient.getInstance().getService().loginByEmail(email, "secret1").blockingFirst().getData();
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
    public void aFriendsCodeIsAcceptedAndAnUnknownOneRefused() throws Exception {
        String friendCode = ApiClient.getInstance().getService().getInviteCode(signUp("ann@example.org")).blockingFirst().getData();
        SpHelper.putString("SP_USER_TOKEN", signUp("bob@example.org"));

        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TextView ownCode = activity.findViewById(R.id.tv_invite_code);
        waitFor(() -> ownCode.getText().length() > 0);
        assertNotEquals(friendCode, ownCode.getText().toString());

        EditText input = activity.findViewById(R.id.et_invite_code);
        input.setText("ZZZZZZ");
        activity.findViewById(R.id.btn_submit_invite).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("ZZZZZZ", input.getText().toString());

        input.setText(friendCode);
        activity.findViewById(R.id.btn_submit_invite).performClick();
        waitFor(() -> input.getText().length() == 0);
        assertEquals(activity.getString(R.string.invite_success), ShadowToast.getTextOfLatestToast());
    }
}
