package com.dalrivio.lite.demo;

import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import unnamed.EditorSession;

/**
 * Watermark removal opens from the editing screen with its current scene, in the watermark box
 * mode; the engine's licence is refused, so it closes before building its preview. Followed past
 * the licence, a box kept in its box panel is on the video it builds, and the video it exports
 * takes the current scene's place.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveWatermarkTest {

    @Test
    public void opensWithTheCurrentSceneInBoxMode() throws Exception {
        VideoEditActivity editor = openEditor("shot.png");

        editor.findViewById(R.id.btnRemoveWatermark).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(RemovewatermarkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("OSD", intent.getStringExtra("type"));
        Scene scene = intent.getParcelableExtra("intent_extra_scene");
        assertTrue(scene.getAllMedia().get(0).getMediaPath().endsWith("shot.png"));

        RemovewatermarkActivity tool = Robolectric.buildActivity(RemovewatermarkActivity.class, intent).setup().get();
        assertFalse(AlvaZa.isInitialized());
        assertTrue(tool.isFinishing());
    }

    @Test
    public void boxKeptInTheToolIsOnItsVideo() throws Exception {
        VideoEditActivity editor = openEditor("shot.png");
        editor.findViewById(R.id.btnRemoveWatermark).performClick();
        RemovewatermarkActivity tool = Robolectric.buildActivity(RemovewatermarkActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        // Past the licence, with the tool's own calls: its screen and scene, a preview that plays
        // the scene (built by the engine), and its box panel, which opens adding a box.
        tool.setContentView(R.layout.veliteuisdk_activity_removewatermark);
        tool.loadIntentScene();
        tool.previewView = new VirtualVideoView(tool) {
            @Override
            public float getDuration() {
                return tool.scenes.get(0).getDuration();
            }
        };
        tool.setupForType("OSD");
        shadowOf(Looper.getMainLooper()).idle();
        tool.findViewById(R.id.btnSure).performClick();
        tool.findViewById(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The export (refused by the licence) and the preview built again add the same boxes.
        tool.rebuildVideo(false);
        DewatermarkObject box = EditorSession.getInstance().getMosaics().get(0).getObject();
        assertEquals(List.of(box), tool.editVideo.getDewatermarks());
    }

    @Test
    public void exportedVideoTakesTheScenesPlace() throws Exception {
        VideoEditActivity editor = openEditor("shot.png");
        String cleaned = picture("cleaned.png");
        editor.findViewById(R.id.btnRemoveWatermark).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        RemovewatermarkActivity tool = Robolectric.buildActivity(RemovewatermarkActivity.class, intent).setup().get();
        // The engine refuses the export without its licence: the tool's exporter hands back a file.
        tool.exportCallback.onExported(cleaned);
        shadowOf(editor).receiveResult(intent, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());

        assertEquals(cleaned, editor.getCurrentScene().getAllMedia().get(0).getMediaPath());
    }
}
