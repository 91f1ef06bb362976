package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.fragment.StickerFragment;
import com.dalrivio.publik.model.StickerInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.EditorSession;

/**
 * E1's sticker panel, opened from the editing screen: a sticker of the online list is added at
 * the playhead, downloaded and unpacked when picked, and kept in the edit's session over its
 * time range, laid over the video as its picture.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, byte[] bytes) throws java.io.IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void stickerAddedOverATimeRange() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write("{\"name\":\"Smile\",\"type\":1,\"pictures\":[\"smile.png\"]}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("smile.png"));
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/type", exchange -> answer(exchange,
                "{\"data\":[{\"id\":\"faces\",\"name\":\"Faces\"}]}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/data", exchange -> answer(exchange, ("{\"data\":[{\"id\":7,\"name\":\"Smile\",\"cover\":\"\",\"file\":\""
                + base + "/smile.zip\"}]}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/smile.zip", exchange -> answer(exchange, zip.toByteArray()));
        server.start();
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        String savedType = config.mResTypeUrl;
        String savedSticker = config.stickerUrl;
        config.mResTypeUrl = base + "/type";
        config.stickerUrl = base + "/data";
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
            editor.findViewById(R.id.btnSticker).performClick();
            StickerFragment panel = (StickerFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
            await(() -> panel.stickerDataAdapter.getItemCount() > 0 && panel.editReady);

            // add at the playhead (0), then pick the sticker: it is downloaded, then applied
            panel.findView(R.id.btn_add_item).performClick();
            RecyclerView styles = panel.findView(R.id.sticker_data);
            styles.measure(0, 0);
            styles.layout(0, 0, 1000, 200);
            styles.findViewHolderForAdapterPosition(0).itemView.performClick();
            await(() -> panel.stickerDataAdapter.getItem(0).isDownloaded && panel.rotateView != null);
            panel.findView(R.id.ivAddStickerSure).performClick();
            panel.findView(R.id.btnRight).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel));
            List<StickerInfo> stickers = EditorSession.getInstance().getStickers();
            assertEquals(1, stickers.size());
            StickerInfo sticker = stickers.get(0);
            assertEquals(7, sticker.getStyleId());
            assertEquals(0, sticker.getStart());
            assertEquals(Math.min(3010, editor.getDuration() - 10), sticker.getEnd());
            CaptionLiteObject overlay = sticker.getLiteObjects().get(0);
            assertTrue(overlay.getPath().endsWith("smile.png"));
            assertEquals(sticker.getEnd() / 1000f, overlay.getTimelineEnd(), 0.001f);
        } finally {
            config.mResTypeUrl = savedType;
            config.stickerUrl = savedSticker;
            server.stop(0);
        }
    }
}
