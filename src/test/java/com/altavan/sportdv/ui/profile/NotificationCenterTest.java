/*
 * Checks NotificationCenterActivity against a fresh backend and a signed-in account. A
 * notification is added directly through the backend's accounts and must be listed with its title,
 * a minute-precision time and a red dot. Tapping the row hides the dot and opens HtmlTextActivity
 * on a URL that the backend serves with the notice's body.
 */
package com.altavan.sportdv.ui.profile;

import static com.altavan.sportdv.BackendTestHelper.keepSignedIn;
import static com.altavan.sportdv.BackendTestHelper.signUp;
import static com.altavan.sportdv.BackendTestHelper.startBackend;
import static com.altavan.sportdv.BackendTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.backend.BackendServer;
import com.altavan.sportdv.R;
import com.altavan.sportdv.ui.HtmlTextActivity;
import com.altavan.user.bean.UserInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    private BackendServer backend;
    /**
     * Kept for its user id, which addresses the notification to this account.
     */
    private UserInfo user;

    @Before
    public void signIn() {
        backend = startBackend();
        user = keepSignedIn(signUp("ann@example.org", Map.of()));
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void aNoticeIsListedUnreadThenReadWhenOpened() throws Exception {
        // Added before the activity is built, so the screen's first load already includes it.
        backend.getAccounts().addNotification(user.getUserId(), "Firmware 2.0", "New features for your camera");
        NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list fills asynchronously; the test waits until exactly one row is laid out.
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Firmware 2.0", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The time must read as year-month-day followed by hours and minutes, with no seconds.
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.reddot).getVisibility());

        row.performClick();
        // The row is looked up again instead of reusing row, so a view rebound after the read
        // state changes is still seen.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.reddot).getVisibility() == View.GONE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlTextActivity.class.getName(), next.getComponent().getClassName());
        // The page it opens is the notice's own, served by the backend.
        try (InputStream page = new URL(next.getStringExtra("HTML_URL")).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("New features for your camera"));
        }
    }
}
