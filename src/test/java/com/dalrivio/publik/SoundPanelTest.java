/*
 * Runs the sound panel against a local HTTP server started before each test: one category under
 * /types, a two-page sound list under /sounds whose page depends on the posted form, and one fixed
 * body for every file under /f/. The shared UI configuration is pointed at that server before each
 * test and cleared after it. Each test opens the editor, clicks the sound button and polls with
 * await until the panel's lists have filled, then reads the rows, the session's sounds or the
 * panel's fragment.
 */
package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.answer;
import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.base;
import static com.dalrivio.publik.EditorTestHelper.onWifi;
import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static com.dalrivio.publik.EditorTestHelper.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.fragment.SoundSelectionFragment;
import com.dalrivio.publik.model.SoundInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.EditorSession;
import unnamed.SoundListAdapter;

/**
 * The sounds panel, opened from the editing screen's menu: the resource server's sound categories
 * and their pages, a sound downloaded and previewed, then laid on the edit from the playhead.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundPanelTest {
    /**
     * Created fresh in each setup and stopped with no delay in teardown, so no context carries
     * over into the next test.
     */
    private HttpServer server;
    private UIConfiguration config;
    /**
     * Request bodies posted to /sounds, in arrival order; filled from the server's handler
     * threads, hence the synchronized add, and read by the test to check which category was sent.
     */
    private final List<String> pagesAsked = new ArrayList<>();

    @Before
    public void startResourceServer() throws IOException {
        server = server();
        String base = base(server);
        server.createContext("/types", exchange -> answer(exchange, "{\"data\":[{\"id\":\"fx\",\"name\":\"Effects\"}]}"));
        server.createContext("/sounds", exchange -> {
            // The page asked for is read from the form body, not the query string, so only a
            // request that posts page=2 gets the second page.
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (pagesAsked) {
                pagesAsked.add(form);
            }
            // Two pages of one sound each.
            boolean second = form.contains("page=2");
            // Page 1 answers Bell and page 2 answers Horn, each linking a file under /f/ on this
            // same server; pages 2 tells the panel that more remain after page 1.
            answer(exchange, "{\"data\":[{\"name\":\"" + (second ? "Horn" : "Bell") + "\",\"file\":\"" + base + "/f/"
                    + (second ? "horn" : "bell") + ".mp3\",\"times\":2}],\"page\":" + (second ? 2 : 1) + ",\"pages\":2}");
        });
        // Every file path gets the same body, which the first test reads back from the saved
        // sound's file.
        server.createContext("/f/", exchange -> answer(exchange, "sound bytes"));
        server.start();
        // The configuration object comes from the SDK service and is shared, so the URLs set here
        // stay in force until teardown clears them.
        config = BaseSdkEntry.getSdkService().getUIConfig();
        config.soundTypeUrl = base + "/types";
        config.soundUrl = base + "/sounds";
        onWifi();
    }

    @After
    public void stopResourceServer() {
        // Cleared rather than restored, so tests after this class see no sound URLs.
        config.soundTypeUrl = null;
        config.soundUrl = null;
        server.stop(0);
    }

    @Test
    public void soundPickedFromServerListIsLaidFromPlayhead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The session is a shared instance; starting from an empty list makes the later count of
        // one come from this pick alone.
        EditorSession.getInstance().saveSounds(new ArrayList<>());
        VideoEditActivity editor = openEditor(List.of(picture("a.png"), picture("b.png")));
        // The playhead at 1000 ms becomes the sound's start; the assertions below expect it to end
        // at 3000 ms, 2000 ms later.
        editor.seekTo(1000);
        editor.findViewById(R.id.btnSound).performClick();
        View panel = editor.findViewById(R.id.flPanel);
        // The list view may not exist yet, so its presence is checked before its count; two rows
        // means both pages have arrived.
        await(() -> panel.findViewById(R.id.expandable_mymusic) != null
                && ((ListView) panel.findViewById(R.id.expandable_mymusic)).getCount() == 2);
        ListView list = panel.findViewById(R.id.expandable_mymusic);
        // The first page was followed by the second at once: both sounds are listed.
        assertEquals(2, list.getCount());
        // The first request carries the id of the only category served by /types.
        assertTrue(pagesAsked.get(0).contains("category=fx"));

        // The first click downloads and previews the sound, the second picks it.
        list.performItemClick(null, 0, 0);
        // The second click waits until the first item's status has reached 3.
        await(() -> ((SoundListAdapter.SoundItem) list.getItemAtPosition(0)).status == 3);
        list.performItemClick(null, 0, 0);

        List<SoundInfo> sounds = EditorSession.getInstance().getSounds();
        assertEquals(1, sounds.size());
        assertEquals("Bell", sounds.get(0).getName());
        assertEquals(1000, sounds.get(0).getStart());
        assertEquals(3000, sounds.get(0).getEnd());
        // The file at the saved path holds exactly the /f/ body, so the sound was stored locally.
        assertEquals("sound bytes", new String(java.nio.file.Files.readAllBytes(new File(sounds.get(0).getPath()).toPath()), StandardCharsets.UTF_8));
        // Picking the sound also removes the panel's fragment.
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel));
    }

    @Test
    public void emptyCategoriesClearTheShownTabs() throws Exception {
        VideoEditActivity editor = openEditor(List.of(picture("a.png")));
        editor.findViewById(R.id.btnSound).performClick();
        SoundSelectionFragment panel = (SoundSelectionFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        // One tab appears for the single category served; setting null must then remove it rather
        // than leave it shown.
        await(() -> panel.sortRecyclerView.getChildCount() == 1);
        panel.sortAdapter.setCategories(null);
        await(() -> panel.sortRecyclerView.getChildCount() == 0);
        assertEquals(0, panel.sortRecyclerView.getChildCount());
    }
}
