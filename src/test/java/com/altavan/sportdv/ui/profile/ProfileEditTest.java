package com.altavan.sportdv.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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

import unnamed.ApiClient;
import unnamed.SpHelper;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    private BackendServer backend;
    private String token;

    @Before
    public void signIn() {
        backend = new BackendServer().start();
        ApiClient.getInstance().clear();
        Map<String, Object> register = new HashMap<>();
        register.put("email", "ann@example.org");
        register.put("passWord", "secret1");
        register.put("name", "Ann");
        register.put("surname", "Lee");
        ApiClient.getInstance().getService().registerByEmail(register).blockingFirst();
        token = ApiClient.getInstance().getService().loginByEmail("ann@example.org", "secret1").blockingFirst().getData();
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
    public void editingTheFirstNameSavesItOnTheServerAndShowsIt() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView firstName = activity.findViewById(R.id.tv_first_name_content);
        waitFor(() -> "Ann".equals(firstName.getText().toString()));

        activity.findViewById(R.id.tv_first_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) activity.inputDialog.getDialog();
        EditText input = (EditText) dialog.getWindow().getDecorView().findFocus();
        // An empty name keeps the dialog open and changes nothing.
        input.setText("  ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        input.setText("Anna");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Anna".equals(firstName.getText().toString()));
        assertEquals("Anna", ApiClient.getInstance().getService().getUserInfo(token).blockingFirst().getData().getFirstName());
    }
}
