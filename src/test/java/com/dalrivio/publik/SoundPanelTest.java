package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.model.SoundInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.EditorSession;
import unnamed.SoundListAdapter;

/**
 * E1's sounds panel, opened from the editing screen's menu: the resource server's sound categories
 * and their pages, a sound downloaded and previewed, then laid on the edit from the playhead.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundPanelTest {
    private HttpServer server;
    private UIConfiguration config;
    private final List<String> pagesAsked = new ArrayList<>();

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void startResourceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/types", exchange -> reply(exchange, "{\"data\":[{\"id\":\"fx\",\"name\":\"Effects\"}]}"));
        server.createContext("/sounds", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (pagesAsked) {
                pagesAsked.add(form);
            }
            // Two pages of one sound each.
            boolean second = form.contains("page=2");
            reply(exchange, "{\"data\":[{\"name\":\"" + (second ? "Horn" : "Bell") + "\",\"file\":\"" + base + "/f/"
                    + (second ? "horn" : "bell") + ".mp3\",\"times\":2}],\"page\":" + (second ? 2 : 1) + ",\"pages\":2}");
        });
        server.createContext("/f/", exchange -> reply(exchange, "sound bytes"));
        server.start();
        config = BaseSdkEntry.getSdkService().getUIConfig();
        config.soundTypeUrl = base + "/types";
        config.soundUrl = base + "/sounds";
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @After
    public void stopResourceServer() {
        config.soundTypeUrl = null;
        config.soundUrl = null;
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String picture(Application app, String name) throws IOException {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void soundPickedFromServerListIsLaidFromPlayhead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditorSession.getInstance().saveSounds(new ArrayList<>());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture(app, "a.png"));
        paths.add(picture(app, "b.png"));
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                new Intent(app, VideoEditActivity.class).putStringArrayListExtra(VideoEditActivity.PARAM_LIST_PATH, paths)).setup().get();
        editor.seekTo(1000);
        editor.findViewById(R.id.btnSound).performClick();
        View panel = editor.findViewById(R.id.flPanel);
        await(() -> panel.findViewById(R.id.expandable_mymusic) != null
                && ((ListView) panel.findViewById(R.id.expandable_mymusic)).getCount() == 2);
        ListView list = panel.findViewById(R.id.expandable_mymusic);
        // The first page was followed by the second at once: both sounds are listed.
        assertEquals(2, list.getCount());
        assertTrue(pagesAsked.get(0).contains("category=fx"));

        // The first click downloads and previews the sound, the second picks it.
        list.performItemClick(null, 0, 0);
        await(() -> ((SoundListAdapter.SoundItem) list.getItemAtPosition(0)).status == 3);
        list.performItemClick(null, 0, 0);

        List<SoundInfo> sounds = EditorSession.getInstance().getSounds();
        assertEquals(1, sounds.size());
        assertEquals("Bell", sounds.get(0).getName());
        assertEquals(1000, sounds.get(0).getStart());
        assertEquals(3000, sounds.get(0).getEnd());
        assertEquals("sound bytes", new String(java.nio.file.Files.readAllBytes(new File(sounds.get(0).getPath()).toPath()), StandardCharsets.UTF_8));
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel));
    }
}
