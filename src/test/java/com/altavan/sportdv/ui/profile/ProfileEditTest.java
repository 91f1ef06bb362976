package com.altavan.sportdv.ui.profile;

import static com.altavan.sportdv.BackendTestHelper.keepSignedIn;
import static com.altavan.sportdv.BackendTestHelper.signUp;
import static com.altavan.sportdv.BackendTestHelper.startBackend;
import static com.altavan.sportdv.BackendTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.altavan.backend.BackendServer;
import com.altavan.sportdv.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    private BackendServer backend;
    private String token;

    @Before
    public void signIn() {
        backend = startBackend();
        token = signUp("ann@example.org", Map.of("name", "Ann", "surname", "Lee"));
        keepSignedIn(token);
    }

    @After
    public void stop() {
        backend.close();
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
