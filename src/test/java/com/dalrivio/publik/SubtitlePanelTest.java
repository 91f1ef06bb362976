/*
 * Each test starts a local HTTP server with one category, one caption style with id 7 and its zip,
 * points the shared configuration at it with the former URLs saved for teardown, and opens the
 * editor on two pictures. The style zip is built in memory from a config and one frame picture. A
 * local await polls a condition while advancing the main looper, and the panel's public fields
 * tell when loading and downloads are done. Later tests also call the vertical text, placement and
 * tap helpers and the caption animator directly.
 */
package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.answer;
import static com.dalrivio.publik.EditorTestHelper.base;
import static com.dalrivio.publik.EditorTestHelper.editFromEntry;
import static com.dalrivio.publik.EditorTestHelper.panelView;
import static com.dalrivio.publik.EditorTestHelper.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.fragment.SubtitleFragment;
import com.dalrivio.publik.model.WordInfo;
import com.dalrivio.publik.ui.CaptionDrawRect;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.CaptionAnimator;
import unnamed.EditorSession;
import unnamed.PositionPanel;
import unnamed.TimeUtils;

/**
 * The subtitle panel, opened from the editing screen's menu: the resource server's caption style
 * is downloaded, a subtitle in it is laid over a time range from the playhead and kept in the
 * edit's own data.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitlePanelTest {
    private HttpServer server;
    private UIConfiguration config;
    /**
     * This and the next field keep the configuration's former URLs for teardown.
     */
    private String savedTypeUrl;
    private String savedSubUrl;
    private VideoEditActivity editor;

    @Before
    public void serveStylesAndOpenEditor() throws IOException {
        byte[] zip = styleZip();
        server = server();
        String base = base(server);
        // The single category's name, Basic, is what the first test expects as the first sort
        // entry.
        server.createContext("/type", exchange -> answer(exchange, "{\"data\":[{\"id\":\"1\",\"name\":\"Basic\"}]}"));
        // The one style has id 7 and links to the zip served below; tests wait for the current
        // item's style id to become 7 to know it was applied.
        server.createContext("/sub", exchange -> answer(exchange, "{\"data\":[{\"id\":\"7\",\"name\":\"Plain\",\"file\":\""
                + base + "/style.zip\",\"cover\":\"\"}]}"));
        server.createContext("/style.zip", exchange -> answer(exchange, zip));
        server.start();
        config = BaseSdkEntry.getSdkService().getUIConfig();
        savedTypeUrl = config.mResTypeUrl;
        savedSubUrl = config.subUrl;
        config.mResTypeUrl = base + "/type";
        config.subUrl = base + "/sub";

        // Opened only after the URLs point at the server, so the panel loads from it.
        editor = editFromEntry("a.png", "b.png");
    }

    @After
    public void stopServer() {
        config.mResTypeUrl = savedTypeUrl;
        config.subUrl = savedSubUrl;
        server.stop(0);
    }

    /** A caption style: its config (text style, hint, rects, one frame) and its frame picture. */
    private static byte[] styleZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            // textColor #FFFF00 comes back as the opaque 0xFFFFFF00 on the saved subtitle; the
            // rects are fractions of the frame, and the single frame at time 0 names the 0.png
            // entry written next.
            zip.write(("{\"name\":\"Plain\",\"type\":0,\"hint\":\"Hello\",\"textColor\":\"#FFFF00\",\"singleLine\":true,"
                    + "\"showRect\":[0.2,0.7,0.8,0.8],\"textRect\":[0.2,0.7,0.8,0.8],\"duration\":1000,"
                    + "\"frames\":[{\"time\":0,\"pic\":\"0.png\"}],\"timeArrays\":[{\"begin\":0,\"end\":1000}]}")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("0.png"));
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
        }
        return bytes.toByteArray();
    }

    /**
     * Up to 100 rounds of a 50 ms sleep and a 200 ms looper advance, about 5 s of real waiting; it
     * returns without failing on timeout, so the assertions after it report a condition that never
     * came true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // idleFor advances the looper's clock and runs tasks that fall due, so delayed posts
            // from the panel also run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void subtitlePanelAddsStyledSubtitleFromPlayhead() throws InterruptedException {
        editor.seekTo(1000);
        editor.findViewById(R.id.btnSubtitle).performClick();
        SubtitleFragment panel = (SubtitleFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        // The category list is read only after the page adapter exists and one page has loaded.
        await(() -> panel.mPageAdapter != null && panel.mLoadedPageCount == 1);
        assertEquals("Basic", panel.mSortList.get(0).getName());

        panelView(editor, R.id.btn_add_item).performClick();
        // The style is downloaded and applied; its hint is the subtitle's text.
        await(() -> panel.currentItem != null && panel.currentItem.getStyleId() == 7);
        // Until text is typed the subtitle shows the editor's hint, in the style's colour.
        assertEquals(app().getString(R.string.sub_hint), panel.currentItem.getText());
        ((EditText) panelView(editor, R.id.subtitle_et)).setText("Hello");
        panelView(editor, R.id.ivAddSubSure).performClick();
        // The right button is clicked only after ✓ has hidden the special menu.
        await(() -> panel.specialMenuLayout.getVisibility() != View.VISIBLE);
        panelView(editor, R.id.btnRight).performClick();

        List<WordInfo> saved = EditorSession.getInstance().getWordInfos();
        assertEquals(1, saved.size());
        // 3 s from the playhead, both ends 50 ms earlier.
        assertEquals(950, saved.get(0).getStart());
        assertEquals(3950, saved.get(0).getEnd());
        assertEquals(7, saved.get(0).getStyleId());
        assertEquals(0xFFFFFF00, saved.get(0).getTextColor());
        // The saved subtitle is no longer in edit mode, and the editor's menu bar shows again once
        // the panel closes.
        assertFalse(saved.get(0).getCaptionObject().isEditing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llMenu).getVisibility());
    }

    @Test
    public void chosenTextColourOutlastsTheStyle() throws InterruptedException {
        editor.findViewById(R.id.btnSubtitle).performClick();
        SubtitleFragment panel = (SubtitleFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        await(() -> panel.mPageAdapter != null && panel.mLoadedPageCount == 1);
        panelView(editor, R.id.btn_add_item).performClick();
        await(() -> panel.currentItem != null && panel.currentItem.getStyleId() == 7);
        // A hand-set green followed by a re-applied style with true: the test expects 0xFF00FF00
        // to remain instead of the style's yellow.
        panel.currentItem.setInputTextColor(0xFF00FF00);
        panel.initItemWord(panel.currentItem, true);
        assertEquals(0xFF00FF00, panel.currentItem.getTextColor());
    }

    @Test
    public void backClosesThePanel() {
        editor.findViewById(R.id.btnSubtitle).performClick();
        // Back right after opening, before any load has finished, removes the panel.
        editor.onBackPressed();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llMenu).getVisibility());
    }

    @Test
    public void subtitleRulesRefuseTheEndAndPlaceAndSplitText() throws InterruptedException {
        editor.findViewById(R.id.btnSubtitle).performClick();
        SubtitleFragment panel = (SubtitleFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        await(() -> panel.mPageAdapter != null && panel.mLoadedPageCount == 1);
        // 10 ms before the end leaves no room for a subtitle on the timeline.
        editor.seekTo(editor.getDuration() - 10);
        panelView(editor, R.id.btn_add_item).performClick();
        assertEquals(app().getString(R.string.addsub_video_between_failed), ShadowToast.getTextOfLatestToast());
        // The refused add leaves the panel's item list empty.
        assertEquals(0, panel.itemList.size());
        // Vertical text: one character a line, typed line breaks dropped.
        assertEquals("a\nb\nc", panel.toVerticalText("ab\nc"));
        // The nine places put the subtitle's rect against the frame's edges.
        PointF bottomRight = new PositionPanel().getCenter(new RectF(0.4F, 0.45F, 0.6F, 0.55F), 8);
        assertEquals(0.9F, bottomRight.x, 1e-6);
        assertEquals(0.95F, bottomRight.y, 1e-6);
        // A tap lands on a turned subtitle only inside its outline.
        List<PointF> diamond = Arrays.asList(new PointF(50, 0), new PointF(0, 50), new PointF(50, 100), new PointF(100, 50));
        assertTrue(TimeUtils.isInside(diamond, 50, 50));
        assertFalse(TimeUtils.isInside(diamond, 10, 10));
    }

    @Test
    public void subtitleWithoutAnimationShowsItsFrameOverItsTime() {
        CaptionDrawRect frame = new CaptionDrawRect(app(), null);
        // An animator for a 100 by 100 area drawing into frame, which is built with a null
        // attribute set.
        CaptionAnimator animator = new CaptionAnimator(100, 100, frame);
        WordInfo word = new WordInfo();
        word.setTimelineRange(1000, 4000);
        List<PointF> corners = Arrays.asList(new PointF(10, 10), new PointF(10, 50), new PointF(90, 50), new PointF(90, 10));
        word.setList(corners);
        animator.prepare(word);
        // 2000 ms lies within the subtitle's 1000 to 4000 ms range, so the frame must take the
        // word's four corners unchanged.
        animator.onProgress(2000, word);
        assertEquals(corners, frame.getList());
    }
}
