/*
 * Checks that online music reaches the edit, using a local resource server started before each
 * test and closed after it. The test opens the music panel, taps Add, and builds the online music
 * screen from the intent the editor started. It waits for the three served entries, lays the list
 * out, taps the first entry and waits for the screen to finish. The screen's result is then passed
 * back to the editor, and the test checks that one downloaded sound was laid on the edit.
 */
package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.editFromEntry;
import static com.dalrivio.publik.EditorTestHelper.panelView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.backend.BackendServer;
import com.dalrivio.publik.model.SoundInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import unnamed.EditorSession;

/**
 * The music panel's Add music opens the online music list, which shows the resource server's
 * music; the one picked is downloaded and laid on the edit from the playhead as a local one is.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMusicTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = new BackendServer().start();
    }

    @After
    public void stopBackend() {
        // Closing after each test means no server outlives the test that started it.
        backend.close();
    }

    @Test
    public void servedMusicIsListedAndAdded() throws Exception {
        VideoEditActivity editor = editFromEntry("a.png", "b.png");
        editor.findViewById(R.id.btnMusic).performClick();
        panelView(editor, R.id.btn_add_item).performClick();
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        MoreMusicActivity online = Robolectric.buildActivity(MoreMusicActivity.class, open).setup().get();
        RecyclerView list = online.findViewById(R.id.rvMusic);
        // The list is filled from the server asynchronously, so the test polls until all three
        // entries are there.
        await(() -> list.getAdapter().getItemCount() == 3);

        // Without measuring and layout the list has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking downloads the music before the screen finishes, so waiting on isFinishing means
        // the result is already set.
        await(online::isFinishing);
        // Copies the online screen's result code and intent into the editor as the answer to its
        // request.
        shadowOf(editor).receiveResult(open, shadowOf(online).getResultCode(), shadowOf(online).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        List<SoundInfo> sounds = EditorSession.getInstance().getSounds();
        assertEquals(1, sounds.size());
        assertEquals("Pop 1", sounds.get(0).getName());
        // The laid sound spans 1000 ms on the edit.
        assertEquals(1000, sounds.get(0).getEnd() - sounds.get(0).getStart());
        assertTrue(new File(sounds.get(0).getPath()).isFile());
    }
}
