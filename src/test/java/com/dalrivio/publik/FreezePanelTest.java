package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.answer;
import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.base;
import static com.dalrivio.publik.EditorTestHelper.editFromEntry;
import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.panelView;
import static com.dalrivio.publik.EditorTestHelper.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.EffectInfo;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.fragment.EffectFreezeFragment;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.EffectManager;
import unnamed.EffectRepository;

/**
 * The freeze panel, opened from the editing screen: it lists the resource server's freeze sort
 * only; a tapped freeze is downloaded and unpacked, but the engine (its licence refused) registers
 * none, so confirming adds no freeze, and Back closes the panel. Removing a freeze gives its time
 * back: later freezes move back by its length and the edit's own freeze under its middle goes;
 * a kept freeze, reopened and under the playhead, is deleted from the panel and the edit.
 * Its timeline strip starts with time 0 under the playhead.
 */
@RunWith(RobolectricTestRunner.class)
public class FreezePanelTest {

    private static EffectInfo freeze(float start, float end, int id) {
        EffectInfo info = new EffectInfo(7);
        info.setTimelineRange(start, end);
        info.setTag(new EffectsTag("http://127.0.0.1/f" + id + ".zip", "Still", "\u5b9a\u683c", id));
        return info;
    }

    /** Opens the freeze panel and taps the one freeze that the server lists, until its download comes. */
    static EffectFreezeFragment pickFirstFreeze(VideoEditActivity editor) throws InterruptedException {
        editor.findViewById(R.id.btnFreeze).performClick();
        EffectFreezeFragment panel = (EffectFreezeFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        await(() -> panel.dataAdapter.getItemCount() == 1);
        RecyclerView list = panel.parallaxList;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> panel.pendingEffect != null);
        return panel;
    }

    /** A resource server, started, that lists one freeze sort with one still of the given seconds, its file base/f/id.zip. */
    static HttpServer stillServer(String id, int seconds) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        new ZipOutputStream(zip).close();
        HttpServer server = server();
        String base = base(server);
        server.createContext("/res", exchange -> answer(exchange, new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8).contains("category=still")
                ? "{\"data\":[{\"id\":\"" + id + "\",\"name\":\"Still\",\"cover\":\"\",\"file\":\"" + base + "/f/" + id + ".zip\",\"duration\":" + seconds + "}]}"
                : "{\"data\":[{\"id\":\"still\",\"name\":\"Still\",\"type\":\"\u5b9a\u683c\"}]}"));
        server.createContext("/f/", exchange -> answer(exchange, zip.toByteArray()));
        server.start();
        return server;
    }

    /** Steps run against a resource server, handed its base address. */
    interface Steps {
        void run(String base) throws Exception;
    }

    /** Runs the steps with the editor's resources on stillServer(id, seconds), then puts the address back and stops it. */
    static void withStillServer(String id, int seconds, Steps steps) throws Exception {
        HttpServer server = stillServer(id, seconds);
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        String saved = config.mResTypeUrl;
        config.mResTypeUrl = base(server) + "/res";
        try {
            steps.run(base(server));
        } finally {
            config.mResTypeUrl = saved;
            server.stop(0);
        }
    }

    /** Keeps the listed freeze at the playhead: picked, given the filter id the refused engine gives none, ticked, OK. */
    static void keepFirstFreeze(VideoEditActivity editor, String file, int filterId) throws InterruptedException {
        EffectFreezeFragment panel = pickFirstFreeze(editor);
        EffectManager.getInstance().putFilterId(file, filterId);
        panel.findViewById(R.id.ivEffectSure).performClick();
        panel.findViewById(R.id.btnRight).performClick();
    }

    @Test
    public void serversFreezeDownloadedButNotRegistered() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write("{\"duration\":2}".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        HttpServer server = server();
        String base = base(server);
        server.createContext("/res", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String json = form.contains("category=still")
                    ? "{\"data\":[{\"id\":\"s1\",\"name\":\"Still\",\"cover\":\"\",\"file\":\"" + base + "/f/s1.zip\",\"duration\":2}]}"
                    : "{\"data\":[{\"id\":\"glow\",\"name\":\"Glow\",\"type\":\"dynamic\"},{\"id\":\"still\",\"name\":\"Still\",\"type\":\"\u5b9a\u683c\"}]}";
            answer(exchange, json);
        });
        server.createContext("/f/", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream out = exchange.getResponseBody()) {
                zip.writeTo(out);
            }
        });
        server.start();
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        String saved = config.mResTypeUrl;
        config.mResTypeUrl = base + "/res";
        try {
            VideoEditActivity editor = openEditor("scene.png");
            EffectFreezeFragment panel = pickFirstFreeze(editor);
            assertEquals("Still", panel.dataAdapter.getItem(0).getName());
            File folder = new File(EffectRepository.getInstance().getList().get(0).getLocalPath());
            assertTrue(new File(folder, "config.json").isFile());

            panel.findViewById(R.id.ivEffectSure).performClick();
            assertEquals(editor.getString(R.string.dialog_download_ing), ShadowToast.getTextOfLatestToast());
            assertTrue(editor.effects.isEmpty());

            // Back, with nothing kept, closes the panel and the menu comes back
            editor.onBackPressed();
            assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel));
            assertEquals(View.VISIBLE, editor.findViewById(R.id.llMenu).getVisibility());
        } finally {
            config.mResTypeUrl = saved;
            server.stop(0);
        }
    }

    @Test
    public void removingAFreezeGivesItsTimeBack() throws Exception {
        VideoEditActivity editor = openEditor("scene.png");
        editor.effects.add(freeze(2f, 5f, 1));
        // a special effect over the freeze's middle is no freeze, and stays
        EffectInfo glow = freeze(3f, 4f, 3);
        glow.setTag(new EffectsTag("", "Glow", "dynamic", 3));
        editor.effects.add(glow);
        editor.findViewById(R.id.btnFreeze).performClick();
        EffectFreezeFragment panel = (EffectFreezeFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        ArrayList<EffectInfo> freezes = new ArrayList<>();
        freezes.add(freeze(2f, 5f, 1));
        freezes.add(freeze(6f, 8f, 2));
        panel.setTimelineEffects(freezes);
        panel.refreshEffects();
        panel.totalDuration = 10000;

        panel.deleteEffectAt(0);
        assertEquals(1, panel.timelineEffects.size());
        assertEquals(3f, panel.timelineEffects.get(0).getStartTime(), 0.001f);
        assertEquals(5f, panel.timelineEffects.get(0).getEndTime(), 0.001f);
        assertEquals(7000, panel.totalDuration);
        assertEquals(1, editor.effects.size());
        assertEquals(glow, editor.effects.get(0));
    }

    @Test
    public void redrawingTheStripKeepsTheFreezesTimes() throws Exception {
        VideoEditActivity editor = openEditor("scene.png");
        editor.findViewById(R.id.btnFreeze).performClick();
        EffectFreezeFragment panel = (EffectFreezeFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        ArrayList<EffectInfo> freezes = new ArrayList<>();
        freezes.add(freeze(6f, 8f, 2));
        freezes.add(freeze(2f, 5f, 1));
        panel.setTimelineEffects(freezes);
        panel.refreshSubtitles();
        panel.refreshSubtitles();
        assertEquals(6f, panel.timelineEffects.get(0).getStartTime(), 0.001f);
        assertEquals(8f, panel.timelineEffects.get(0).getEndTime(), 0.001f);
    }

    @Test
    public void keptFreezeDeletedFromTheReopenedPanel() throws Exception {
        withStillServer("s3", 1, base -> {
            VideoEditActivity editor = editFromEntry("scene.png");
            int length = editor.getDuration();
            editor.seekTo(1000);
            keepFirstFreeze(editor, base + "/f/s3.zip", 12);
            assertEquals(1, editor.effects.size());

            // reopened on the kept 1.0-2.0 s freeze; its list loads after the playhead selected it
            editor.findViewById(R.id.btnFreeze).performClick();
            EffectFreezeFragment reopened = (EffectFreezeFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
            await(() -> reopened.dataAdapter.getItemCount() == 1);
            // the kept freeze lengthens the video by its second
            assertEquals(length + 1000, reopened.totalDuration);
            // the timeline scrolled under the finger: the playhead moves on the freeze, to 1.5 s
            TimelineHorizontalScrollView timeline = reopened.timeline;
            long now = SystemClock.uptimeMillis();
            timeline.scrollTo(timeline.getPositionForTime(1500), 0);
            timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
            assertTrue(reopened.deleteItemButton.isEnabled());
            reopened.deleteItemButton.performClick();
            assertTrue(reopened.timelineEffects.isEmpty());
            assertTrue(reopened.thumbNailLines.getData().isEmpty());
            assertTrue(editor.effects.isEmpty());
            // the video's length is back to that before the freeze
            assertEquals(length, reopened.totalDuration);
            assertEquals(length, editor.getDuration());
        });
    }

    @Test
    public void stripStartsUnderThePlayhead() throws Exception {
        VideoEditActivity editor = openEditor("scene.png");
        editor.findViewById(R.id.btnFreeze).performClick();
        View timeline = panelView(editor, R.id.priview_subtitle_line);
        ThumbNailLines strip = (ThumbNailLines) panelView(editor, R.id.subline_view);
        int[] line = new int[2], at = new int[2];
        timeline.getLocationInWindow(line);
        strip.getLocationInWindow(at);
        // before any scroll, time 0 of the strip sits under the playhead, the timeline's middle
        assertEquals(line[0] + timeline.getWidth() / 2, at[0] + strip.timeToPxWithPadding(0));
    }
}
