/*
 * Serves a sticker package built in memory as a zip, a category list and a one-item sticker list
 * from a local HTTP server, and points the shared UI configuration at it, saving the former URLs
 * to put back after each test. Two helpers drive the panel: one opens it and waits until its
 * sticker list has items and editReady is set, the other adds, picks, confirms and closes,
 * draining the main looper so the panel's removal has run. Tests then read the kept stickers from
 * the shared editor session, reopen the panel on them, or count toasts.
 */
package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.answer;
import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.base;
import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.fragment.StickerFragment;
import com.dalrivio.publik.model.StickerInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.EditorSession;

/**
 * The sticker panel, opened from the editing screen: a sticker of the online list is added at
 * the playhead, downloaded and unpacked when picked, and kept in the edit's session over its
 * time range, laid over the video as its picture.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {

    private HttpServer server;
    /**
     * This and the next field hold what the configuration had before setup, restored in teardown
     * so later tests see it unchanged.
     */
    private String savedType;
    private String savedSticker;

    @Before
    public void serveStickers() throws Exception {
        // The package is a zip whose config.json names one picture, smile.png, written next as an
        // 8 by 8 PNG; the overlay path checked later must end with that name.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write("{\"name\":\"Smile\",\"type\":1,\"pictures\":[\"smile.png\"]}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("smile.png"));
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server = server();
        String base = base(server);
        server.createContext("/type", exchange -> answer(exchange, "{\"data\":[{\"id\":\"faces\",\"name\":\"Faces\"}]}"));
        // The one sticker has id 7, which the first test expects as the kept sticker's style id,
        // an empty cover and its file on this server.
        server.createContext("/data", exchange -> answer(exchange, "{\"data\":[{\"id\":7,\"name\":\"Smile\",\"cover\":\"\",\"file\":\""
                + base + "/smile.zip\"}]}"));
        // Every request for the package gets the same zip bytes.
        server.createContext("/smile.zip", exchange -> answer(exchange, zip.toByteArray()));
        server.start();
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        savedType = config.mResTypeUrl;
        savedSticker = config.stickerUrl;
        config.mResTypeUrl = base + "/type";
        config.stickerUrl = base + "/data";
    }

    @After
    public void stopServing() {
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        config.mResTypeUrl = savedType;
        config.stickerUrl = savedSticker;
        server.stop(0);
    }

    /** The sticker panel opened from the editing screen, its lists loaded. */
    private static StickerFragment openPanel(VideoEditActivity editor) throws InterruptedException {
        editor.findViewById(R.id.btnSticker).performClick();
        StickerFragment panel = (StickerFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        // Both conditions are waited for: callers click add only once the list is loaded and
        // editReady is true.
        await(() -> panel.stickerDataAdapter.getItemCount() > 0 && panel.editReady);
        return panel;
    }

    /** Adds the sticker at the playhead (0), picks it (downloaded, then applied), ✓ and OK. */
    private static void keepSticker(VideoEditActivity editor) throws InterruptedException {
        StickerFragment panel = openPanel(editor);
        panel.findView(R.id.btn_add_item).performClick();
        RecyclerView styles = panel.findView(R.id.sticker_data);
        // The list is measured and laid out at 1000 by 200 by hand so position 0 has a bound view
        // holder; without a layout findViewHolderForAdapterPosition returns null.
        styles.measure(0, 0);
        styles.layout(0, 0, 1000, 200);
        styles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking starts the download; ✓ is clicked only after the item is marked downloaded and
        // the rotate view exists.
        await(() -> panel.stickerDataAdapter.getItem(0).isDownloaded && panel.rotateView != null);
        panel.findView(R.id.ivAddStickerSure).performClick();
        panel.findView(R.id.btnRight).performClick();
        // Runs queued main-thread work so the panel's closing has finished before the caller
        // checks the fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stickerAddedOverATimeRange() throws Exception {
        VideoEditActivity editor = openEditor("scene.png");
        keepSticker(editor);

        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel));
        List<StickerInfo> stickers = EditorSession.getInstance().getStickers();
        assertEquals(1, stickers.size());
        StickerInfo sticker = stickers.get(0);
        assertEquals(7, sticker.getStyleId());
        assertEquals(0, sticker.getStart());
        // The end is 3010 ms after the playhead at 0, cut to 10 ms before the video's end: a 5000
        // ms video gives 3010, a 2000 ms one gives 1990.
        assertEquals(Math.min(3010, editor.getDuration() - 10), sticker.getEnd());
        CaptionLiteObject overlay = sticker.getLiteObjects().get(0);
        assertTrue(overlay.getPath().endsWith("smile.png"));
        // The overlay keeps its end in seconds: an end of 3010 ms is 3.01.
        assertEquals(sticker.getEnd() / 1000f, overlay.getTimelineEnd(), 0.001f);
    }

    @Test
    public void backOnTheEditPageKeepsTheSticker() throws Exception {
        VideoEditActivity editor = openEditor("scene.png");
        keepSticker(editor);
        // Reopening puts the panel back over the same editor with the sticker already in the
        // session.
        StickerFragment panel = openPanel(editor);
        // the playhead (0) selects the kept sticker; Edit takes it off the video while it is edited
        panel.findView(R.id.btn_edit_item).performClick();
        editor.onBackPressed();
        assertTrue(panel.isAdded()); // Back left the edit page, as its ✗ does, not the panel
        panel.findView(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel));
        // Leaving the edit page with Back must not lose the overlay Edit took off: the kept
        // sticker still has its one lite object.
        assertEquals(1, EditorSession.getInstance().getStickers().get(0).getLiteObjects().size());
    }

    @Test
    public void failedCategoryListIsReportedOnce() throws Exception {
        // No context serves /none, so the server answers the category request with a not-found
        // error.
        BaseSdkEntry.getSdkService().getUIConfig().mResTypeUrl = base(server) + "/none";
        VideoEditActivity editor = openEditor("scene.png");
        editor.findViewById(R.id.btnSticker).performClick();
        // Waits for the first toast, then sleeps and drains the looper so a second report, if any,
        // would be shown before the exact count is checked.
        await(() -> ShadowToast.shownToastCount() > 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowToast.shownToastCount());
    }
}
