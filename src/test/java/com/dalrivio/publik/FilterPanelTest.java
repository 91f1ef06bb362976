package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * E1's online filter panel, opened from the editing screen: the resource server's sorts and their
 * filters are listed; a tapped filter is downloaded and laid over the scene's media, and kept when
 * confirmed. A sort the server fails to answer is dropped from the sorts' row.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterPanelTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void filterDownloadedAndLaidOverTheMedia() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/res", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String json = form.contains("category=broken") ? null
                    : form.contains("category=warm")
                    ? "{\"data\":[{\"name\":\"Sun\",\"cover\":\"\",\"file\":\"" + base + "/f/sun.png\"}]}"
                    : "{\"data\":[{\"id\":\"warm\",\"name\":\"Warm\"},{\"id\":\"broken\",\"name\":\"Broken\"}]}";
            byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(json == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/f/", exchange -> {
            byte[] bytes = "lookup".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        String savedType = config.mResTypeUrl;
        String savedFilter = config.filterUrl;
        config.mResTypeUrl = config.filterUrl = base + "/res";
        try {
            File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "scene.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ArrayList<String> paths = new ArrayList<>();
            paths.add(picture.getPath());
            VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                            .putStringArrayListExtra(VideoEditActivity.PARAM_LIST_PATH, paths)).setup().get();
            editor.findViewById(R.id.btnFilter).performClick();
            FilterFragmentLookup panel = (FilterFragmentLookup) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
            await(() -> panel.loadFinished);
            // "none", then Warm; Broken answered nothing and was dropped
            assertEquals(2, panel.sortAdapter.getItemCount());
            assertEquals("Warm", panel.sortAdapter.getItem(1).getName());
            assertEquals(1, panel.filterAdapter.getItemCount());

            RecyclerView filters = panel.filterRecyclerView;
            filters.measure(0, 0);
            filters.layout(0, 0, 1000, 200);
            filters.findViewHolderForAdapterPosition(0).itemView.performClick();
            MediaObject media = editor.getCurrentScene().getAllMedia().get(0);
            await(() -> !media.getFilterList().isEmpty());
            String lookup = media.getFilterList().get(0).getFilterFilePath();
            assertTrue(new File(lookup).isFile());

            panel.findViewById(R.id.ivSure).performClick();
            assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel));
            assertEquals(lookup, media.getFilterList().get(0).getFilterFilePath());
        } finally {
            config.mResTypeUrl = savedType;
            config.filterUrl = savedFilter;
            server.stop(0);
        }
    }
}
