package com.dalrivio.lite.demo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import unnamed.FragmentCallback;

/**
 * E4's template panel: it lists the resource server's template sorts and the first sort's
 * templates after the album's built-in one; tapping a template that is not downloaded fetches its
 * zip, unpacks and parses it, and hands the album the template with its folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicAEFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static class Host extends FragmentActivity implements FragmentCallback {
        AETemplateInfo applied;

        @Override
        public void applyTemplate(AETemplateInfo templateInfo) {
            applied = templateInfo;
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, byte[] bytes) throws java.io.IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void pickedTemplateIsDownloadedParsedAndApplied() throws Exception {
        byte[] zip = Files.readAllBytes(AETemplateUtilsTest.zip(folder.newFile("party.zip"),
                "config.json", "{\"duration\":10000,\"opening\":1}", "data.json", AETemplateUtilsTest.ANIMATION).toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/res", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            send(exchange, (form.contains("category=party")
                    ? "{\"data\":[{\"id\":5,\"name\":\"Party\",\"cover\":\"\",\"file\":\"" + base + "/party.zip\"}]}"
                    : "{\"data\":[{\"id\":\"party\",\"name\":\"Party\"}]}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/party.zip", exchange -> send(exchange, zip));
        server.start();
        try {
            ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);

            // The album's built-in template (its asset) starts the list.
            File builtIn = new File(folder.getRoot(), "builtin.zip");
            Files.copy(RuntimeEnvironment.getApplication().getAssets().open("music_ae/file.zip"), builtIn.toPath());
            AETemplateInfo initial = AETemplateUtils.parseAE(builtIn.getPath());
            initial.setName("Default");

            Host host = Robolectric.buildActivity(Host.class).setup().get();
            FrameLayout container = new FrameLayout(host);
            container.setId(View.generateViewId());
            host.setContentView(container);
            MusicAEFragment fragment = new MusicAEFragment(base + "/res", base + "/res");
            fragment.setInitialTemplate(initial);
            host.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();

            RecyclerView templates = fragment.getView().findViewById(R.id.rv_ae);
            await(() -> templates.getAdapter().getItemCount() == 2);
            assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ll_ae).getVisibility());
            RecyclerView sorts = fragment.getView().findViewById(R.id.rv_ae_sort);
            assertEquals(2, sorts.getAdapter().getItemCount());

            container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            container.layout(0, 0, 1080, 600);
            templates.findViewHolderForAdapterPosition(1).itemView.performClick();
            await(() -> host.applied != null);

            AETemplateInfo applied = host.applied;
            assertNotNull(applied);
            assertEquals("Party", applied.getName());
            assertEquals("party", applied.getGroupId());
            assertEquals(1f, applied.getOpening(), 0);
            assertTrue(new File(applied.getDataPath(), "data.json").isFile());
        } finally {
            server.stop(0);
        }
    }
}
