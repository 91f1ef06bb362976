/*
 * These tests sign in a fresh account on a local backend before each test, then leave it from the
 * account screens. One test signs out and checks that both the stored token and the local user row
 * are gone. The other test deletes the account, which needs the confirm box ticked, and then shows
 * the backend refusing a login for that email.
 */
package com.altavan.sportdv.ui.profile;

import static com.altavan.sportdv.BackendTestHelper.keepSignedIn;
import static com.altavan.sportdv.BackendTestHelper.signUp;
import static com.altavan.sportdv.BackendTestHelper.startBackend;
import static com.altavan.sportdv.BackendTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;
import android.widget.TextView;

import com.altavan.backend.BackendServer;
import com.altavan.sportdv.R;
import com.altavan.sportdv.db.LocalDataBase;

import java.util.Map;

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
        // A new backend for each test, closed in stop().
        backend = startBackend();
        // The account is signed up with an empty map as the second argument and kept signed in, so
        // the account screen has a user to show.
        keepSignedIn(signUp("ann@example.org", Map.of()));
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void signingOutClearsTheSessionAndTheLocalUser() throws Exception {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("ann@example.org", ((TextView) activity.findViewById(R.id.tv_email_content)).getText().toString());

        activity.findViewById(R.id.btn_logout).performClick();
        waitFor(activity::isFinishing);
        // Read with "" as the default, so a token that was removed and a token set to empty both
        // pass.
        assertEquals("", SpHelper.getString("SP_USER_TOKEN", ""));
        // The local user table no longer returns a row.
        assertNull(LocalDataBase.getDatabase().userInfoDao().get());
    }

    @Test
    public void deletingTheAccountTakesTheConfirmationThenEndsIt() throws Exception {
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        activity.findViewById(R.id.btn_delete).performClick();
        // A click without the box ticked only shows the confirm tip, and nothing is deleted.
        assertEquals(activity.getString(R.string.account_delete_confirm_tip), ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.cb_confirm)).setChecked(true);
        activity.findViewById(R.id.btn_delete).performClick();
        waitFor(activity::isFinishing);
        assertEquals("", SpHelper.getString("SP_USER_TOKEN", ""));
        // A login with that email afterwards gets code 510 back from the backend.
        assertEquals(510, ApiClient.getInstance().getService().loginByEmail("ann@example.org", "secret1").blockingFirst().getCode());
    }
}
