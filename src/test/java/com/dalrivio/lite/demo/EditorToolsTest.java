/*
 * Opens the editor with media from EditorTestHelper, taps a tool button, and inspects the intent
 * Robolectric recorded. Each tool activity built from that intent is expected to finish during
 * setup, because the engine is not initialized. The result tests take a separate copy of the scene
 * with sceneThroughParcel, change it, and hand it back through receiveResult, using the exact
 * intent the editor started. The change must then show on the editor's current scene. One test
 * checks AudioConfig alone, without any screen.
 */
package com.dalrivio.lite.demo;

import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.sceneThroughParcel;
import static com.dalrivio.publik.EditorTestHelper.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;

import com.alvaza.AlvaZa;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.lite.demo.ae.AECropRotateMirrorActivity;
import com.dalrivio.publik.R;
import com.dalrivio.publik.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The GIF maker, sound extraction, video clipping and crop/rotate open from the editing screen with
 * its media; the engine's licence is refused, so each closes before building its preview. A crop
 * handed back is laid on the current scene, and so is a trim.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    @Test
    public void gifOpensWithTheEditorsMedia() throws Exception {
        VideoEditActivity editor = openEditor("shot.png");
        editor.findViewById(R.id.btnGif).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(GIFActivity.class.getName(), intent.getComponent().getClassName());
        // One picture opened means the GIF tool receives a one-element list of paths.
        assertEquals(1, intent.getStringArrayListExtra("extra_media_list").size());

        GIFActivity gif = Robolectric.buildActivity(GIFActivity.class, intent).setup().get();
        // The engine is still not initialized after the GIF screen's setup. This is why the screen
        // closes instead of building a preview.
        assertFalse(AlvaZa.isInitialized());
        assertTrue(gif.isFinishing());
    }

    @Test
    public void extractSoundOpensWithTheCurrentMedia() throws Exception {
        VideoEditActivity editor = openEditor("shot.png");
        editor.findViewById(R.id.btnExtractSound).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ExtractSoundActivity.class.getName(), intent.getComponent().getClassName());
        // Under the same key, sound extraction receives a single MediaObject rather than the list
        // of paths the GIF tool gets.
        MediaObject media = intent.getParcelableExtra("extra_media_list");
        assertTrue(media.getMediaPath().endsWith("shot.png"));

        ExtractSoundActivity extract = Robolectric.buildActivity(ExtractSoundActivity.class, intent).setup().get();
        assertTrue(extract.isFinishing());
    }

    @Test
    public void soundExportHandsTheEngineItsChannels() {
        // The array order differs from the argument order. The first argument, 1, lands at index
        // 2, and the second, 48000, lands at index 0.
        int[] engine = new AudioConfig().setAudioEncodingParameters(1, 48000, 96000).getAudioConfiguration().toArray();
        assertEquals(48000, engine[0]);
        assertEquals(1, engine[2]);
    }

    @Test
    public void clipScreenGetsTheMediasFilterSoundMaskAndAnimation() throws Exception {
        VideoEditActivity editor = openEditor("shot.png");
        MediaObject current = editor.getCurrentScene().getAllMedia().get(0);
        // Filter, fades, pitch, mask and animation are all set on the current media before the
        // tap. The scene in the intent must then carry every one of them.
        current.changeFilter(new VisualFilterConfig(3).setDefaultValue(0.4f));
        current.setAudioFadeInOut(1f, 2f);
        current.setMusicFilterType(MusicFilterType.MUSIC_FILTER_CUSTOM, 0.7f);
        current.setMaskObject(new MaskObject().setMaskId(2).setCenter(0.3f, 0.6f).setFeather(0.1f));
        AnimationObject frame = new AnimationObject(1f);
        frame.setRectPosition(new RectF(0.1f, 0.2f, 0.9f, 0.8f));
        // The single animation is set as a flat list, but it is read back below as the first entry
        // of the first animation group.
        current.setAnimationList_2(Collections.singletonList(frame));
        editor.findViewById(R.id.btnClipVideo).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        // Reading the scene back after a parcel round trip means only what the scene and its media
        // write to a parcel can reach the assertions.
        MediaObject media = sceneThroughParcel(intent).getAllMedia().get(0);

        assertEquals(3, media.getFilterList().get(0).getId());
        assertEquals(0.4f, media.getFilterList().get(0).getDefaultValue(), 0f);
        // Only the fade-out, 2, is checked, so a fade-in that was lost would not fail this test.
        assertEquals(2f, media.getAudioFadeOut(), 0f);
        assertEquals(MusicFilterType.MUSIC_FILTER_CUSTOM, media.getMusicFilterType());
        // The pitch of 0.7 comes from the second argument of setMusicFilterType, not from a
        // separate setter.
        assertEquals(0.7f, media.getPitch(), 0f);
        assertEquals(0.6f, media.getMaskObject().getCenter().y, 0f);
        assertEquals(0.1f, media.getMaskObject().getFeather(), 0f);
        AnimationObject restored = media.getAnimGroupList().get(0).getAnimationObjectList().get(0);
        assertEquals(1f, restored.getAtTime(), 0f);
        // RectF equality compares all four edges, so the whole position must survive the trip.
        assertEquals(new RectF(0.1f, 0.2f, 0.9f, 0.8f), restored.getRectPosition());
    }

    @Test
    public void clipOpensWithTheCurrentScene() throws Exception {
        VideoEditActivity editor = openEditor("shot.png");
        editor.findViewById(R.id.btnClipVideo).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ClipVideoImgActivity.class.getName(), intent.getComponent().getClassName());
        // The clip screen receives the whole scene under this key, not a list of paths.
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

    @Test
    public void cropRotateResultTurnsAndCropsTheScene() throws Exception {
        VideoEditActivity editor = openEditor("shot.png");
        editor.findViewById(R.id.btnCropRotate).performClick();
        // The crop screen is started for a result. receiveResult must be given this same intent
        // for the editor to accept the reply.
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The crop screen (closed by the licence) gets its own copy of the scene, as across
        // screens, and hands it back turned and cropped.
        Scene scene = sceneThroughParcel(intent);
        // The copy is turned by 90 degrees and given a 16x18 clip rectangle. The editor's own
        // media must take on both values.
        scene.getAllMedia().get(0).setShowAngle(90);
        scene.getAllMedia().get(0).setClipRectF(new RectF(0, 0, 16, 18));
        // The edited copy goes back under the same key it arrived with.
        shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("intent_extra_scene", scene));

        MediaObject media = editor.getCurrentScene().getAllMedia().get(0);
        assertEquals(90, media.getShowAngle());
        assertEquals(new RectF(0, 0, 16, 18), media.getClipRectF());
    }

    @Test
    public void clipResultTrimsTheCurrentVideo() throws Exception {
        VideoEditActivity editor = openEditor(List.of(video("clip.mp4", 4000)));
        editor.findViewById(R.id.btnClipVideo).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        // The clip screen (closed by the licence) trims its own copy of the scene's video and hands
        // it back.
        MediaObject trimmed = sceneThroughParcel(intent).getAllMedia().get(0);
        // setTimeRange(1, 2.5) is expected to set the trim start to 1 and the trim end to 2.5 on
        // the media the editor takes back.
        trimmed.setTimeRange(1, 2.5f);
        // The editor reads the trimmed media from a list under "edit_result". The reply uses
        // result code 713 rather than RESULT_OK.
        shadowOf(editor).receiveResult(intent, 713,
                new Intent().putParcelableArrayListExtra("edit_result", new ArrayList<>(List.of(trimmed))));

        MediaObject media = editor.getCurrentScene().getAllMedia().get(0);
        // The tolerance of 0.001 allows for float rounding along the way back.
        assertEquals(1f, media.getTrimStart(), 0.001f);
        assertEquals(2.5f, media.getTrimEnd(), 0.001f);
    }

}
