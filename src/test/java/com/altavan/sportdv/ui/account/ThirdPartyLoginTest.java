/*
 * Each test opens LoginHostActivity on a fresh backend and starts a Google sign-in through the
 * host and its cover fragment's callback. It then feeds the host's listener a default
 * GoogleSignInAccount, as if Google had answered. Account lookups are asynchronous, so each step
 * waits for the bind-email page in fl_container or for the host to finish. Success is judged by
 * the stored token and the user in the local database.
 */
package com.altavan.sportdv.ui.account;

import static com.altavan.sportdv.BackendTestHelper.signUp;
import static com.altavan.sportdv.BackendTestHelper.startBackend;
import static com.altavan.sportdv.BackendTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altavan.backend.BackendServer;
import com.altavan.sportdv.R;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.widgets.EditTextMoveClearView;
import com.altavan.thirdplatform.bean.PlatFormItem;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.SpHelper;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private BackendServer backend;

    @Before
    public void start() {
        backend = startBackend();
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void aNewGoogleAccountBindsAnEmailThenIsSignedIn() throws Exception {
        LoginHostActivity host = Robolectric.buildActivity(LoginHostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The cover fragment is the host's first page; its authCallback receives the outcome of
        // the third-party sign-in.
        LoginCoverFragment cover = host.loginCoverFragment;

        // Without Play services on the device the Google sign-in is cancelled at once.
        host.startThirdPartyLogin(PlatFormItem.GOOGLE, cover.authCallback);
        shadowOf(Looper.getMainLooper()).idle();
        // The cancellation shows as the deauthorize toast.
        assertEquals(host.getString(R.string.deauthorize), ShadowToast.getTextOfLatestToast());

        // Google's answer for an account the backend does not know yet: the bind-email page opens.
        host.googleLoginListener.onSuccess(GoogleSignInAccount.createDefault());
        // The backend lookup answers off the main thread, so the page switch is waited for.
        waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof BindEmailToThirdPlatformFragment);
        BindEmailToThirdPlatformFragment bind = (BindEmailToThirdPlatformFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        ((EditTextMoveClearView) bind.requireView().findViewById(R.id.et_email)).setText("ann@example.org");
        ((EditTextMoveClearView) bind.requireView().findViewById(R.id.et_password)).setText("secret1");
        // Email plus password lets the bind create the account and sign it in.
        bind.requireView().findViewById(R.id.btn_login).performClick();

        // Finishing the host marks a completed sign-in.
        waitFor(host::isFinishing);
        assertTrue(!SpHelper.getString("SP_USER_TOKEN", "").isEmpty());
        assertEquals("ann@example.org", LocalDataBase.getDatabase().userInfoDao().get().getEmail());
        // The new account has the names the bind sent, which the Me header and the profile show.
        assertEquals(bind.request.name, LocalDataBase.getDatabase().userInfoDao().get().getFirstName());
        assertEquals(bind.request.surname, LocalDataBase.getDatabase().userInfoDao().get().getLastName());

        // That account had no id, so it is bound to none: a later Google sign-in is asked to bind again.
        LoginHostActivity again = Robolectric.buildActivity(LoginHostActivity.class).setup().get();
        // A fresh host repeats the same flow from the start.
        again.startThirdPartyLogin(PlatFormItem.GOOGLE, again.loginCoverFragment.authCallback);
        again.googleLoginListener.onSuccess(GoogleSignInAccount.createDefault());
        waitFor(() -> again.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof BindEmailToThirdPlatformFragment);
    }

    @Test
    public void bindingOntoAnExistingEmailNeedsItsPassword() throws Exception {
        // signUp registers this email with password secret1 and no other fields, so wrong1 below
        // cannot match.
        signUp("ann@example.org", Map.of());
        LoginHostActivity host = Robolectric.buildActivity(LoginHostActivity.class).setup().get();
        host.startThirdPartyLogin(PlatFormItem.GOOGLE, host.loginCoverFragment.authCallback);
        host.googleLoginListener.onSuccess(GoogleSignInAccount.createDefault());
        waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof BindEmailToThirdPlatformFragment);
        BindEmailToThirdPlatformFragment bind = (BindEmailToThirdPlatformFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        ((EditTextMoveClearView) bind.requireView().findViewById(R.id.et_email)).setText("ann@example.org");
        ((EditTextMoveClearView) bind.requireView().findViewById(R.id.et_password)).setText("wrong1");
        bind.requireView().findViewById(R.id.btn_login).performClick();
        // A wrong password shows a dialog tagged tips in the bind page's child fragments instead
        // of signing in.
        waitFor(() -> bind.getChildFragmentManager().findFragmentByTag("tips") != null);
        // The host still open proves the failed bind did not sign in.
        assertFalse(host.isFinishing());

        ((EditTextMoveClearView) bind.requireView().findViewById(R.id.et_password)).setText("secret1");
        // Same page and email, now with the right password, so the bind goes through.
        bind.requireView().findViewById(R.id.btn_login).performClick();
        waitFor(host::isFinishing);
        // The signed-in user is the existing account.
        assertEquals("ann@example.org", LocalDataBase.getDatabase().userInfoDao().get().getEmail());
    }
}
