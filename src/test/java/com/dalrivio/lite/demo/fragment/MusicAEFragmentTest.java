/*
 * Hosts MusicAEFragment in a bare FragmentActivity that records the template handed to it. A local
 * HttpServer answers the sort and template list requests and serves a zip built with
 * AETemplateUtilsTest. The built-in template is parsed from the app's asset and set on the
 * fragment before the fragment is attached. The test then checks both lists, taps the served
 * template, and checks what reaches the host.
 */
package com.dalrivio.lite.demo.fragment;

import static com.dalrivio.publik.EditorTestHelper.answer;
import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.base;
import static com.dalrivio.publik.EditorTestHelper.onWifi;
import static com.dalrivio.publik.EditorTestHelper.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.MusicAEAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.AETemplateUtilsTest;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.FragmentCallback;

/**
 * The music album's template panel: it lists the resource server's template sorts and the first sort's
 * templates after the album's built-in one; tapping a template that is not downloaded fetches its
 * zip, unpacks and parses it, and hands the album the template with its folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicAEFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Host stands in for the album screen: as a FragmentCallback it receives the fragment's
     * applyTemplate call in the applied field, which the test polls.
     */
    public static class Host extends FragmentActivity implements FragmentCallback {
        AETemplateInfo applied;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // As MusicAlbumActivity does: a tap on a template whose download already ended applies it.
            MusicAEAdapter.setApplyListener(() -> { });
        }

        @Override
        public void applyTemplate(AETemplateInfo templateInfo) {
            applied = templateInfo;
        }
    }

    @Test
    public void pickedTemplateIsDownloadedParsedAndApplied() throws Exception {
        // The served zip holds a config.json with duration 10000 and opening 1, plus a data.json
        // with AETemplateUtilsTest.ANIMATION; that opening later reads back as 1f.
        byte[] zip = Files.readAllBytes(AETemplateUtilsTest.zip(folder.newFile("party.zip"),
                "config.json", "{\"duration\":10000,\"opening\":1}", "data.json", AETemplateUtilsTest.ANIMATION).toPath());
        HttpServer server = server();
        String base = base(server);
        // One context answers both lists. A form body containing category=party gets the template
        // list, whose file points at this server's /party.zip. Any other body gets the sort list,
        // whose only sort has the id party.
        server.createContext("/res", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer(exchange, form.contains("category=party")
                    ? "{\"data\":[{\"id\":5,\"name\":\"Party\",\"cover\":\"\",\"file\":\"" + base + "/party.zip\"}]}"
                    : "{\"data\":[{\"id\":\"party\",\"name\":\"Party\"}]}");
        });
        server.createContext("/party.zip", exchange -> answer(exchange, zip));
        // The server starts only after both contexts exist, and the finally block stops it so a
        // failing assertion does not leave it running.
        server.start();
        try {
            onWifi();

            // The album's built-in template (its asset) starts the list.
            File builtIn = new File(folder.getRoot(), "builtin.zip");
            Files.copy(RuntimeEnvironment.getApplication().getAssets().open("music_ae/file.zip"), builtIn.toPath());
            AETemplateInfo initial = AETemplateUtils.parseAE(builtIn.getPath());
            initial.setName("Default");

            Host host = Robolectric.buildActivity(Host.class).setup().get();
            FrameLayout container = new FrameLayout(host);
            container.setId(View.generateViewId());
            host.setContentView(container);
            // Both fragment URLs point at the same /res context, so the server tells the requests
            // apart only by their form body.
            MusicAEFragment fragment = new MusicAEFragment(base + "/res", base + "/res");
            fragment.setInitialTemplate(initial);
            host.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();

            RecyclerView templates = fragment.getView().findViewById(R.id.rv_ae);
            // Two templates means the built-in one plus the party template. The sort list counts
            // two although the server serves one sort, so the adapter holds one entry beyond the
            // served sorts.
            await(() -> templates.getAdapter().getItemCount() == 2);
            assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ll_ae).getVisibility());
            RecyclerView sorts = fragment.getView().findViewById(R.id.rv_ae_sort);
            assertEquals(2, sorts.getAdapter().getItemCount());

            // The container is measured and laid out at 1080x600 so the template list binds a
            // holder for position 1, the served template, before it is tapped.
            container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            container.layout(0, 0, 1080, 600);
            templates.findViewHolderForAdapterPosition(1).itemView.performClick();
            await(() -> host.applied != null);

            AETemplateInfo applied = host.applied;
            assertNotNull(applied);
            assertEquals("Party", applied.getName());
            // The group id is the served sort id, and the data path holds the unpacked data.json.
            assertEquals("party", applied.getGroupId());
            assertEquals(1f, applied.getOpening(), 0);
            assertTrue(new File(applied.getDataPath(), "data.json").isFile());
        } finally {
            server.stop(0);
        }
    }
}
