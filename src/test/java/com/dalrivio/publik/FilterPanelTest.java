/*
 * Tests the editor's online filter panel against a local HTTP server. withFilterPanel points both
 * resource addresses at the server, opens the panel, waits for its load to finish and hands the
 * editor and panel to each test's check, then restores the addresses and stops the server in a
 * finally block. The server chooses its answer from the request form: category=broken gets a 500
 * with no body, category=warm gets one filter whose file is served as the text lookup, and any
 * other request gets the sort list the test passed in. The checks then read the panel's adapters
 * and views directly.
 */
package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.answer;
import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.base;
import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static com.dalrivio.publik.EditorTestHelper.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.model.ISortApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The online filter panel, opened from the editing screen: the resource server's sorts and their
 * filters are listed; a tapped filter is downloaded and laid over the scene's media, and kept when
 * confirmed. A sort the server fails to answer is dropped from the sorts' row.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterPanelTest {

    @Test
    public void filterDownloadedAndLaidOverTheMedia() throws Exception {
        // Broken is listed after Warm here, so the sort row is built with Warm already loaded
        // before the failing sort is met.
        withFilterPanel("{\"id\":\"warm\",\"name\":\"Warm\"},{\"id\":\"broken\",\"name\":\"Broken\"}", (editor, panel) -> {
            // "none", then Warm; Broken answered nothing and was dropped
            assertEquals(2, panel.sortAdapter.getItemCount());
            assertEquals("Warm", panel.sortAdapter.getItem(1).getName());
            assertEquals(1, panel.filterAdapter.getItemCount());

            // Measuring and laying out with fixed bounds makes the RecyclerView bind its rows;
            // without a layout findViewHolderForAdapterPosition finds no holder for position 0.
            RecyclerView filters = panel.filterRecyclerView;
            filters.measure(0, 0);
            filters.layout(0, 0, 1000, 200);
            filters.findViewHolderForAdapterPosition(0).itemView.performClick();
            MediaObject media = editor.getCurrentScene().getAllMedia().get(0);
            // The tap starts a download, so the media's filter list fills later and is polled
            // rather than read at once.
            await(() -> !media.getFilterList().isEmpty());
            String lookup = media.getFilterList().get(0).getFilterFilePath();
            // The path must name a real file: the served body lookup was saved to disk before the
            // filter was laid on the media.
            assertTrue(new File(lookup).isFile());

            panel.findViewById(R.id.ivSure).performClick();
            assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel));
            // The same path after confirming shows that ivSure keeps the filter already applied
            // instead of applying another.
            assertEquals(lookup, media.getFilterList().get(0).getFilterFilePath());
        });
    }

    @Test
    public void firstSortFailingKeepsNoneAndLoadsTheNext() throws Exception {
        withFilterPanel("{\"id\":\"broken\",\"name\":\"Broken\"},{\"id\":\"warm\",\"name\":\"Warm\"}", (editor, panel) -> {
            // "none" stays first; Broken is dropped and Warm after it is still loaded
            assertEquals(2, panel.sortAdapter.getItemCount());
            // The server never sends an id of 0, so this first entry comes from the panel itself
            // and survives the first sort's failure.
            assertEquals("0", panel.sortAdapter.getItem(0).getId());
            assertEquals("Warm", panel.sortAdapter.getItem(1).getName());
            assertEquals(1, panel.filterAdapter.getItemCount());
        });
    }

    @Test
    public void selectedIconSortShowsItsSelectedImage() throws Exception {
        withFilterPanel("{\"id\":\"warm\",\"name\":\"Warm\"}", (editor, panel) -> {
            // Only the selected image exists, so only it can be drawn.
            ISortApi icons = new ISortApi("7", picture("selected.png"), "/missing/normal.png");
            panel.sortAdapter.setItems(new ArrayList<>(List.of(icons)), 0);
            RecyclerView sorts = panel.sortRecyclerView;
            sorts.measure(0, 0);
            sorts.layout(0, 0, 1000, 200);
            ImageView src = ((SortAdapter.SortViewHolder) sorts.findViewHolderForAdapterPosition(0)).srcImage;
            // The sort icon is loaded asynchronously, so the test waits until a drawable has been
            // set.
            await(() -> src.getDrawable() != null);
            assertNotNull(src.getDrawable());
        });
    }

    /**
     * Serves the given sorts (Warm lists one filter, Broken answers nothing), opens the editor's
     * filter panel once it has loaded and hands both on.
     */
    private static void withFilterPanel(String sorts, PanelCheck check) throws Exception {
        HttpServer server = server();
        String base = base(server);
        server.createContext("/res", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A null body stands for the failing sort and drives both the status and the body
            // length below.
            String json = form.contains("category=broken") ? null
                    : form.contains("category=warm")
                    ? "{\"data\":[{\"name\":\"Sun\",\"cover\":\"\",\"file\":\"" + base + "/f/sun.png\"}]}"
                    : "{\"data\":[" + sorts + "]}";
            byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, so Broken gets a bare 500.
            exchange.sendResponseHeaders(json == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/f/", exchange -> answer(exchange, "lookup"));
        server.start();
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        String savedType = config.mResTypeUrl;
        String savedFilter = config.filterUrl;
        // Both addresses go to the one /res context, since sorts and filters are told apart only
        // by the category field in the form.
        config.mResTypeUrl = config.filterUrl = base + "/res";
        try {
            VideoEditActivity editor = openEditor("scene.png");
            editor.findViewById(R.id.btnFilter).performClick();
            FilterFragmentLookup panel = (FilterFragmentLookup) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
            // Waiting on loadFinished means the checks see the final sort row and the filters of
            // the first sort that loaded.
            await(() -> panel.loadFinished);
            check.run(editor, panel);
        } finally {
            config.mResTypeUrl = savedType;
            config.filterUrl = savedFilter;
            server.stop(0);
        }
    }

    /**
     * Unlike a BiConsumer, a PanelCheck may throw, so checks can call await and other methods that
     * throw checked exceptions.
     */
    private interface PanelCheck {
        void run(VideoEditActivity editor, FilterFragmentLookup panel) throws Exception;
    }
}
