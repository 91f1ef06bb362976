package com.dalrivio.lite.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.alvaza.AlvaZa;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Watermark removal opens from the editing screen with its current scene, in the watermark box
 * mode; the engine's licence is refused, so it closes before building its preview.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveWatermarkTest {

    @Test
    public void opensWithTheCurrentSceneInBoxMode() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                        .putStringArrayListExtra(VideoEditActivity.PARAM_LIST_PATH, paths)).setup().get();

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
}
