/*
 * Runs InviteActivity against a backend that is started before and closed after each test. One
 * account's invite code is fetched straight through the API, while a second account is made the
 * current user by writing its token under SP_USER_TOKEN. The screen is then driven through a
 * refused submission and an accepted one.
 */
package com.altavan.sportdv.ui.profile;

import static com.altavan.sportdv.BackendTestHelper.signUp;
import static com.altavan.sportdv.BackendTestHelper.startBackend;
import static com.altavan.sportdv.BackendTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.altavan.backend.BackendServer;
import com.altavan.sportdv.R;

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

/** The invite screen shows the user's own code and takes a friend's; an unknown code is refused. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    /**
     * Started in start() and closed in stop(), so each test gets its own backend.
     */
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
    public void aFriendsCodeIsAcceptedAndAnUnknownOneRefused() throws Exception {
        // Ann's code comes from getInviteCode with her own token, blocking for the first emission;
        // only Bob's token is stored, so the screen acts as Bob.
        String friendCode = ApiClient.getInstance().getService().getInviteCode(signUp("ann@example.org", Map.of())).blockingFirst().getData();
        SpHelper.putString("SP_USER_TOKEN", signUp("bob@example.org", Map.of()));

        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TextView ownCode = activity.findViewById(R.id.tv_invite_code);
        // The own code loads asynchronously, so the test waits for text first; otherwise the
        // inequality would be checked against an empty field and pass trivially.
        waitFor(() -> ownCode.getText().length() > 0);
        assertNotEquals(friendCode, ownCode.getText().toString());

        EditText input = activity.findViewById(R.id.et_invite_code);
        // A code no account has; a refusal is seen as a toast with the typed text left in the
        // field.
        input.setText("ZZZZZZ");
        activity.findViewById(R.id.btn_submit_invite).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("ZZZZZZ", input.getText().toString());

        // A toast was already shown by the refusal, so success is judged by the field being
        // cleared and by the latest toast's text, not by the toast count.
        input.setText(friendCode);
        activity.findViewById(R.id.btn_submit_invite).performClick();
        waitFor(() -> input.getText().length() == 0);
        assertEquals(activity.getString(R.string.invite_success), ShadowToast.getTextOfLatestToast());
    }
}
