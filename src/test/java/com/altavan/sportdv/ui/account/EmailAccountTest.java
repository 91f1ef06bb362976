/*
 * Each test starts the backend through BackendTestHelper, so the app's API client is made anew for
 * it. The test then opens LoginHostActivity, switches to the registration page, and fills it and
 * the name page as a user would. The activity finishing marks the end of sign-up, after which the
 * stored token and the user in the local database are checked.
 */
package com.altavan.sportdv.ui.account;

import static com.altavan.sportdv.BackendTestHelper.startBackend;
import static com.altavan.sportdv.BackendTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.altavan.backend.BackendServer;
import com.altavan.sportdv.R;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.widgets.EditTextMoveClearView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.SpHelper;

@RunWith(RobolectricTestRunner.class)
public class EmailAccountTest {
    private BackendServer backend;

    @Before
    public void start() {
        // A new backend for each test, closed in stop.
        backend = startBackend();
    }

    @After
    public void stop() {
        backend.close();
    }

    /**
     * The email and password fields are EditTextMoveClearView, so the cast fails if the layout
     * changes their type.
     */
    private static void type(Fragment fragment, int id, String text) {
        ((EditTextMoveClearView) fragment.requireView().findViewById(id)).setText(text);
    }

    @Test
    public void signUpWithEmailThenSignedIn() throws Exception {
        LoginHostActivity host = Robolectric.buildActivity(LoginHostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle that follows lets the switch take effect before the container is queried.
        host.switchFragment(null, RegisterFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        RegisterFragment register = (RegisterFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_container);

        // An empty email is refused on the spot.
        register.requireView().findViewById(R.id.btn_next).performClick();
        assertEquals(host.getString(R.string.email_notnull), ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_email, "ann@example.org");
        type(register, R.id.et_password, "secret1");
        // With both fields filled, Next moves on to the name page; idling first lets it replace
        // the registration page in fl_container.
        register.requireView().findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EmailInputNameFragment names = (EmailInputNameFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        ((EditText) names.requireView().findViewById(R.id.et_first_name)).setText("Ann");
        ((EditText) names.requireView().findViewById(R.id.et_last_name)).setText("Lee");
        // Sign-up sends its request off the main thread, so the result is waited for below.
        names.requireView().findViewById(R.id.btn_login).performClick();

        // waitFor idles the main looper until the activity finishes, failing after 10 s.
        waitFor(host::isFinishing);
        assertTrue(!SpHelper.getString("SP_USER_TOKEN", "").isEmpty());
        // The stored user carries the email from the first page and the names from the second.
        assertEquals("ann@example.org", LocalDataBase.getDatabase().userInfoDao().get().getEmail());
        assertEquals("Ann", LocalDataBase.getDatabase().userInfoDao().get().getFirstName());
        assertEquals("Lee", LocalDataBase.getDatabase().userInfoDao().get().getLastName());
    }
}
