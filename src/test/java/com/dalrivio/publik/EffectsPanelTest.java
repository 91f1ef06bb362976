package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.answer;
import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.base;
import static com.dalrivio.publik.EditorTestHelper.editFromEntry;
import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.pro.api.SdkEntry;
import com.dalrivio.publik.fragment.EffectFreezeFragment;
import com.dalrivio.publik.fragment.EffectsFragment;
import com.dalrivio.publik.model.ShortVideoInfoImp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.EditorPanel;
import unnamed.EffectItem;
import unnamed.EffectManager;

/**
 * The effects panel, opened from the editing screen: the resource server's sorts but transitions,
 * and the first sort's effects; an effect whose download has not come (nor could the engine, its
 * licence refused, register one) is not added on confirm. A time effect covers 3 s from its start within the
 * edit, is laid over the edit after the other effects, and is the first thing deleting drops; OK
 * keeps the effects and closes the panel, and so does its back. Reopened, the panel selects an
 * applied effect tapped on its timeline and draws it. A freeze kept in the freeze panel opens
 * here too, and the freeze panel, reopened, lists it on its timeline. Kept effects and freezes are
 * on each of the video's media, in the editor, the draft's export and the reopened draft.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsPanelTest {

    @Test
    public void serversEffectsListedButNotRegistered() throws Exception {
        HttpServer server = server();
        String base = base(server);
        server.createContext("/res", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String json = form.contains("category=glow")
                    ? "{\"data\":[{\"id\":\"g1\",\"name\":\"Shine\",\"cover\":\"\",\"file\":\"" + base + "/f/g1.zip\",\"duration\":1}]}"
                    : form.contains("category=")
                    ? "{\"data\":[]}"
                    : "{\"data\":[{\"id\":\"glow\",\"name\":\"Glow\"},{\"id\":\"tr\",\"name\":\"\u8f6c\u573a\"}]}";
            answer(exchange, json);
        });
        server.createContext("/f/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        String saved = config.mResTypeUrl;
        config.mResTypeUrl = base + "/res";
        try {
            VideoEditActivity editor = openEditor("scene.png");
            editor.findViewById(R.id.btnEffects).performClick();
            EffectsFragment panel = (EffectsFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
            await(() -> panel.dataAdapter.getItemCount() == 1);
            assertEquals(1, panel.sortAdapter.getItemCount());
            assertEquals("Shine", panel.dataAdapter.getItem(0).getName());

            panel.findViewById(R.id.btn_add_item).performClick();
            assertEquals(View.VISIBLE, panel.addLayout.getVisibility());
            RecyclerView list = panel.dataRecyclerView;
            list.measure(0, 0);
            list.layout(0, 0, 1000, 200);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            panel.findViewById(R.id.ivEffectSure).performClick();
            assertEquals(editor.getString(R.string.dialog_download_ing), ShadowToast.getTextOfLatestToast());
            assertTrue(editor.effects.isEmpty());
        } finally {
            config.mResTypeUrl = saved;
            server.stop(0);
        }
    }

    @Test
    public void timeEffectCoversThreeSecondsAndIsDeletedFirst() throws Exception {
        VideoEditActivity editor = openEditor("scene.png");
        EffectsFragment panel = openPanelWithGlow(editor, 0.5f);

        EffectItem slow = new EffectItem(editor.getString(R.string.effect_time_slow), null, "", 0, panel.effectGroupKey);
        panel.applyMaterialRange(slow, 1000, false);
        assertEquals(2, editor.effects.size());
        assertEquals(9, editor.effects.get(0).getFilterId());
        EffectInfo time = editor.effects.get(1);
        assertEquals(EffectType.SLOW, time.getEffectType());
        assertEquals(1f, time.getStartTime(), 0.001f);
        assertEquals(Math.min(4f, editor.getDuration() / 1000f), time.getEndTime(), 0.001f);

        panel.deleteSelectedEffect();
        assertEquals(1, editor.effects.size());
        assertEquals(9, editor.effects.get(0).getFilterId());

        // OK keeps the effects as the panel left them and closes it; the menu comes back
        panel.findViewById(R.id.btnRight).performClick();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llMenu).getVisibility());
        assertEquals(1, editor.effects.size());

        // its back button hands the key back to the screen, which closes it
        editor.findViewById(R.id.btnEffects).performClick();
        editor.onBackPressed();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel));
    }

    @Test
    public void addRefusedAtTheEndLeavesTheScreensMenuOn() throws Exception {
        VideoEditActivity editor = openEditor("scene.png");
        editor.findViewById(R.id.btnEffects).performClick();
        EffectsFragment panel = (EffectsFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        shadowOf(Looper.getMainLooper()).idle();
        boolean[] menuOn = {true};
        panel.panel = new EditorPanel() {
            @Override
            public void onBottomMenuGone(boolean gone) {
            }

            @Override
            public void setMenuEnabled(boolean enabled) {
                menuOn[0] = enabled;
            }
        };
        editor.seekTo(editor.getDuration());
        assertTrue(panel.addItemButton.isEnabled());
        panel.findViewById(R.id.btn_add_item).performClick();
        assertEquals(editor.getString(R.string.addeffects_video_end_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.menuLayout.getVisibility());
        assertTrue(menuOn[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reopenedPanelSelectsAnAppliedEffectAndDraws() throws Exception {
        VideoEditActivity editor = openEditor("scene.png");
        EffectsFragment panel = openPanelWithGlow(editor, 1f);
        shadowOf(Looper.getMainLooper()).idle();

        // a tap on the effect's place on the timeline selects it
        tapFirstEffectOnTimeline(editor, panel);
        assertTrue(panel.findViewById(R.id.btn_del_item).isEnabled());
        // the selected range, drawn with its (empty) label
        View root = editor.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Runs the steps with the editor's resources on a server that lists one sort with one effect,
     * its file base/f/id.zip, which the engine, its licence refused, registers as nothing: the
     * effect is given the filter id. Then puts the address back and stops the server.
     */
    private static void withOneEffectServer(String id, int filterId, FreezePanelTest.Steps steps) throws Exception {
        HttpServer server = server();
        String base = base(server);
        server.createContext("/res", exchange -> answer(exchange, new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8).contains("category=")
                ? "{\"data\":[{\"id\":\"" + id + "\",\"name\":\"Shine\",\"cover\":\"\",\"file\":\"" + base + "/f/" + id + ".zip\",\"duration\":1}]}"
                : "{\"data\":[{\"id\":\"glow\",\"name\":\"Glow\"}]}"));
        server.start();
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        String saved = config.mResTypeUrl;
        config.mResTypeUrl = base + "/res";
        try {
            EffectManager.getInstance().putFilterId(base + "/f/" + id + ".zip", filterId);
            EffectManager.getInstance().putFilterId(id, filterId);
            steps.run(base);
        } finally {
            config.mResTypeUrl = saved;
            server.stop(0);
        }
    }

    /** The effects panel opened on the editor, with a Glow effect already on the edit from 0 to end s. */
    private static EffectsFragment openPanelWithGlow(VideoEditActivity editor, float end) {
        EffectInfo glow = new EffectInfo(9);
        glow.setTimelineRange(0f, end);
        glow.setTag(new com.dalrivio.publik.model.EffectsTag("u", "Glow", "", 1));
        editor.effects.add(glow);
        editor.findViewById(R.id.btnEffects).performClick();
        return (EffectsFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
    }

    /** Taps the panel's timeline in the middle of its first effect's range. */
    private static void tapFirstEffectOnTimeline(VideoEditActivity editor, EffectsFragment panel) {
        Rect range = panel.thumbNailLines.getData().get(0).getRect();
        int[] at = new int[2];
        panel.thumbNailLines.getLocationInWindow(at);
        View root = editor.getWindow().getDecorView();
        float x = at[0] + range.centerX(), y = at[1] + panel.thumbNailLines.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backWhileTryingAnEffectKeepsTheEditsEffects() throws Exception {
        withOneEffectServer("g3", 13, base -> {
            VideoEditActivity editor = editFromEntry("tried.png");
            EffectInfo kept = new EffectInfo(9);
            kept.setTag(new com.dalrivio.publik.model.EffectsTag("u", "Glow", "", 1));
            editor.effects.add(kept);
            editor.findViewById(R.id.btnEffects).performClick();
            EffectsFragment panel = (EffectsFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
            await(() -> panel.dataAdapter.getItemCount() == 1);
            panel.findViewById(R.id.btn_add_item).performClick();
            panel.dataRecyclerView.measure(0, 0);
            panel.dataRecyclerView.layout(0, 0, 1000, 200);
            panel.dataRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(13, editor.effects.get(0).getFilterId());

            // Back leaves the try with the edit's effects put back, a second Back closes the panel
            editor.onBackPressed();
            assertEquals(List.of(kept), editor.effects);
            editor.onBackPressed();
            assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel));
            editor.findViewById(R.id.btnEffects).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            editor.onBackPressed();
            editor.findViewById(R.id.btnFreeze).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addAfterACancelledEditKeepsTheEditedEffect() throws Exception {
        withOneEffectServer("g4", 14, base -> {
            VideoEditActivity editor = openEditor("scene.png");
            EffectsFragment panel = openPanelWithGlow(editor, 1f);
            EffectInfo kept = editor.effects.get(0);
            await(() -> panel.dataAdapter.getItemCount() == 1);
            shadowOf(Looper.getMainLooper()).idle();

            // the effect, tapped on the timeline, opened for edit and left with the panel's cancel
            tapFirstEffectOnTimeline(editor, panel);
            panel.findViewById(R.id.btn_edit_item).performClick();
            assertEquals(View.VISIBLE, panel.addLayout.getVisibility());
            panel.findViewById(R.id.ivEffectCancel).performClick();

            // a new effect added further on goes beside it
            editor.seekTo(2000);
            panel.findViewById(R.id.btn_add_item).performClick();
            panel.dataRecyclerView.measure(0, 0);
            panel.dataRecyclerView.layout(0, 0, 1000, 200);
            panel.dataRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
            panel.findViewById(R.id.ivEffectSure).performClick();
            assertEquals(2, editor.effects.size());
            assertEquals(kept, editor.effects.get(0));
        });
    }

    @Test
    public void keptFreezeOpensInEffectsAndInFreezeAgain() throws Exception {
        FreezePanelTest.withStillServer("s2", 2, base -> {
            VideoEditActivity editor = openEditor("scene.png");
            FreezePanelTest.keepFirstFreeze(editor, base + "/f/s2.zip", 11);
            assertEquals(1, editor.effects.size());

            editor.findViewById(R.id.btnEffects).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            editor.onBackPressed();
            editor.findViewById(R.id.btnFreeze).performClick();
            EffectFreezeFragment reopened = (EffectFreezeFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, reopened.effectsAdapter.getItemCount());
            assertEquals(1, reopened.thumbNailLines.getData().size());
        });
    }

    /** The start of each effect on each of the video's media, scene by scene. */
    private static List<Float> effectStarts(VirtualVideo video) {
        List<Float> starts = new ArrayList<>();
        for (Scene scene : video.getScenes()) {
            for (MediaObject media : scene.getAllMedia()) {
                for (EffectInfo effect : Objects.requireNonNullElse(media.getEffectInfos(), List.<EffectInfo>of())) {
                    starts.add(effect.getStartTime());
                }
            }
        }
        return starts;
    }

    @Test
    public void keptEffectAndFreezeAreOnTheVideosMedia() throws Exception {
        FreezePanelTest.withStillServer("s5", 1, base -> {
            VideoEditActivity editor = editFromEntry("first.png", "second.png");
            // a slow effect kept from 1.0 s, a freeze kept at 4.0 s, and Next exports the edit and keeps its draft
            editor.findViewById(R.id.btnEffects).performClick();
            EffectsFragment panel = (EffectsFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
            EffectItem slow = new EffectItem(editor.getString(R.string.effect_time_slow), null, "", 0, panel.effectGroupKey);
            panel.applyMaterialRange(slow, 1000, false);
            panel.findViewById(R.id.btnRight).performClick();
            editor.seekTo(4000);
            FreezePanelTest.keepFirstFreeze(editor, base + "/f/s5.zip", 15);
            editor.findViewById(R.id.btnRight).performClick();
            assertEquals(List.of(1f, 4f, 1f, 4f), effectStarts(editor.virtualVideo));
            // the draft's export and the reopened draft carry both; the freeze adds its second once
            ShortVideoInfoImp draft = (ShortVideoInfoImp) SdkEntry.getDraftList(editor).get(0);
            VirtualVideo exported = new VirtualVideo();
            draft.layOn(exported);
            for (Scene scene : exported.getScenes()) {
                assertEquals(draft.getEffects(), scene.getAllMedia().get(0).getEffectInfos());
            }
            SdkEntry.onEditDraft(editor, draft, 1);
            VideoEditActivity again = Robolectric.buildActivity(VideoEditActivity.class,
                    shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
            assertEquals(List.of(1f, 4f, 1f, 4f), effectStarts(again.virtualVideo));
            assertEquals(7000, again.getDuration());

            // the freeze deleted from the reopened panel leaves the media
            again.findViewById(R.id.btnFreeze).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((EffectFreezeFragment) again.getSupportFragmentManager().findFragmentById(R.id.flPanel)).deleteEffectAt(0);
            assertEquals(List.of(1f, 1f), effectStarts(again.virtualVideo));
        });
    }
}
