package com.dalrivio.lite.demo;

import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alvaza.AlvaZa;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.lite.demo.ae.AECropRotateMirrorActivity;
import com.dalrivio.publik.R;
import com.dalrivio.publik.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The GIF maker, sound extraction, video clipping and crop/rotate open from the editing screen with
 * its media; the engine's licence is refused, so each closes before building its preview.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    @Test
    public void gifOpensWithTheEditorsMedia() throws Exception {
        VideoEditActivity editor = openEditor("shot.png");
        editor.findViewById(R.id.btnGif).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(GIFActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getStringArrayListExtra("extra_media_list").size());

        GIFActivity gif = Robolectric.buildActivity(GIFActivity.class, intent).setup().get();
        assertFalse(AlvaZa.isInitialized());
        assertTrue(gif.isFinishing());
    }

    @Test
    public void extractSoundOpensWithTheCurrentMedia() throws Exception {
        VideoEditActivity editor = openEditor("shot.png");
        editor.findViewById(R.id.btnExtractSound).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ExtractSoundActivity.class.getName(), intent.getComponent().getClassName());
        MediaObject media = intent.getParcelableExtra("extra_media_list");
        assertTrue(media.getMediaPath().endsWith("shot.png"));

        ExtractSoundActivity extract = Robolectric.buildActivity(ExtractSoundActivity.class, intent).setup().get();
        assertTrue(extract.isFinishing());
    }

    @Test
    public void clipOpensWithTheCurrentScene() throws Exception {
        VideoEditActivity editor = openEditor("shot.png");
        editor.findViewById(R.id.btnClipVideo).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ClipVideoImgActivity.class.getName(), intent.getComponent().getClassName());
        Scene scene = intent.getParcelableExtra("intent_extra_scene");
        assertTrue(scene.getAllMedia().get(0).getMediaPath().endsWith("shot.png"));

        ClipVideoImgActivity clip = Robolectric.buildActivity(ClipVideoImgActivity.class, intent).setup().get();
        assertTrue(clip.isFinishing());
    }

    @Test
    public void cropRotateOpensWithTheCurrentScene() throws Exception {
        VideoEditActivity editor = openEditor("shot.png");
        editor.findViewById(R.id.btnCropRotate).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(AECropRotateMirrorActivity.class.getName(), intent.getComponent().getClassName());
        Scene scene = intent.getParcelableExtra("intent_extra_scene");
        assertEquals(1, scene.getAllMedia().size());

        AECropRotateMirrorActivity crop = Robolectric.buildActivity(AECropRotateMirrorActivity.class, intent).setup().get();
        assertTrue(crop.isFinishing());
    }
}
