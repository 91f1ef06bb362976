/*
 * Tests the picture-in-picture (collage) panel of VideoEditActivity. Helpers write a 32 x 18 PNG,
 * or an empty file that Robolectric's metadata describes as a 2 s video of 64 x 36. They open the
 * editor on a.png through BaseSdkEntry.editMedia and open the panel. An overlay is added through
 * the Add button, the photo or video tab, the gallery cell, a picker result and btnRight. The
 * tests read the collage list in EditorSession, which the panel writes into, after tapping menu
 * entries by child index. They cover rotate, mirror, copy, delete, split, replace, crop, alpha and
 * speed. Each tap is followed by idling the main looper, so posted work has run before the
 * asserts.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.ui.ExtSeekBar2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.EditorSession;

/** The picture-in-picture panel, opened from the editing screen's menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollagePanelTest {

    private static String picture(Application app, String name) throws IOException {
        // The picture goes into the app's files directory, and its path is returned for use in the
        // intents and picker results.
        File file = new File(app.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** A 2 s video of 64 x 36 (its metadata as the platform reads it; no picture decodes from it). */
    private static String video(Application app, String name) throws IOException {
        File file = new File(app.getFilesDir(), name);
        // Creating and closing the stream leaves an empty file, so the path exists on disk.
        new FileOutputStream(file).close();
        // The metadata is keyed on a DataSource built from this same path string, so it applies
        // only to reads of this path.
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
        return file.getPath();
    }

    /** The editor on picture a.png (3 s) with the overlay added as a picture in picture; its panel stays open on it. */
    private static VideoEditActivity editorWithOverlay(Application app, String overlay) throws IOException {
        // editMedia starts the editor by an intent. The test reads that intent back from the
        // shadow app and builds the activity from it.
        BaseSdkEntry.editMedia(app, new ArrayList<>(Arrays.asList(picture(app, "a.png"))));
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();

        // Clicking btnCollage and idling makes the panel's views exist before add looks them up
        // inside flPanel.
        editor.findViewById(R.id.btnCollage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add(editor, overlay);
        return editor;
    }

    /** Adds the overlay through the open panel's Add and gallery cell, and keeps it. */
    private static void add(VideoEditActivity editor, String overlay) {
        View panel = editor.findViewById(R.id.flPanel);
        panel.findViewById(R.id.btn_add_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab is chosen by extension: .png opens the photo tab and any other name opens the
        // video tab.
        panel.findViewById(overlay.endsWith(".png") ? R.id.rbPhoto : R.id.rbVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of fragmentParent is the gallery cell; clicking it opens
        // SelectMediaActivity for a result.
        View cell = ((ViewGroup) panel.findViewById(R.id.fragmentParent)).getChildAt(0);
        cell.performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SelectMediaActivity.class.getName(), picker.getComponent().getClassName());

        // The picker's answer carries just the one overlay path in EXTRA_MEDIA_LIST.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(SelectMediaActivity.EXTRA_MEDIA_LIST, overlay));
        shadowOf(Looper.getMainLooper()).idle();
        // btnRight ends each addition, and the panel stays usable, which lets add be called again
        // in the same opening.
        panel.findViewById(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the collage menu's action at that place (collage_menu's order). */
    private static void menu(VideoEditActivity editor, int action) {
        ((ViewGroup) editor.findViewById(R.id.mMenuGroup)).getChildAt(action).performClick();
        // Idling after every menu tap lets the action's posted work finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPictureIsAddedToTheEditsCollages() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        String overlay = picture(app, "pip.png");
        editorWithOverlay(app, overlay);

        List<CollageInfo> collages = EditorSession.getInstance().getCollageList();
        assertEquals(1, collages.size());
        // The collage's media points at the exact path returned by the picker.
        assertEquals(overlay, collages.get(0).getMediaObject().getMediaPath());
    }

    @Test
    public void secondAndThirdPicturesAddedInOneOpeningLandInTheEdit() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        VideoEditActivity editor = editorWithOverlay(app, picture(app, "pip.png"));
        String second = picture(app, "pip2.png");
        String third = picture(app, "pip3.png");
        add(editor, second);
        add(editor, third);

        List<CollageInfo> collages = EditorSession.getInstance().getCollageList();
        assertEquals(3, collages.size());
        // Later additions are appended in order after the first collage.
        assertEquals(second, collages.get(1).getMediaObject().getMediaPath());
        assertEquals(third, collages.get(2).getMediaObject().getMediaPath());
    }

    @Test
    public void menuRotatesMirrorsCopiesAndDeletesThePicture() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        VideoEditActivity editor = editorWithOverlay(app, picture(app, "pip.png"));
        List<CollageInfo> collages = EditorSession.getInstance().getCollageList();
        MediaObject pip = collages.get(0).getMediaObject();

        // Two taps on entry 8 turn the picture 180 degrees, 90 for each tap.
        menu(editor, 8);
        menu(editor, 8);
        assertEquals(180, pip.getShowAngle());
        // Entry 7 mirrors the picture horizontally.
        menu(editor, 7);
        assertEquals(FlipType.FLIP_TYPE_HORIZONTAL, pip.getFlipType());
        // Entry 3 copies the collage. The copy has its own id and a separate MediaObject, and the
        // held list grows, so it is the session's live list.
        menu(editor, 3);
        assertEquals(2, collages.size());
        assertNotEquals(collages.get(0).getId(), collages.get(1).getId());
        assertNotSame(pip, collages.get(1).getMediaObject());
        // Entry 5 deletes the selected collage, bringing the same list back to one.
        menu(editor, 5);
        assertEquals(1, collages.size());
    }

    @Test
    public void menuSplitsReplacesAndCropsTheVideo() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        VideoEditActivity editor = editorWithOverlay(app, video(app, "pip.mp4"));
        List<CollageInfo> collages = EditorSession.getInstance().getCollageList();
        MediaObject pip = collages.get(0).getMediaObject();

        // Split at 1 s: the video ends there and its second second goes on in a collage of its own.
        editor.seekTo(1000);
        // Entry 4 splits at the 1000 ms playhead. The first part ends at 1000 with its media
        // trimmed to end at 1 s. The new part runs from 1000 to 2000 and its media starts at 1 s.
        menu(editor, 4);
        assertEquals(2, collages.size());
        assertEquals(1000, collages.get(0).getEnd());
        assertEquals(1f, pip.getTrimEnd(), 0.001);
        CollageInfo rest = collages.get(1);
        assertEquals(1000, rest.getStart());
        assertEquals(2000, rest.getEnd());
        assertEquals(1f, rest.getMediaObject().getTrimStart(), 0.001);

        String other = video(app, "other.mp4");
        // Entry 0 replaces the media through the picker. The count stays 2, so only the first
        // collage's media changes.
        menu(editor, 0);
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(SelectMediaActivity.EXTRA_MEDIA_LIST, other));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other, collages.get(0).getMediaObject().getMediaPath());
        assertEquals(2, collages.size());

        // The crop screen (which does not run on the engine stand-in) gets a copy of the new media
        // and hands it back cropped.
        menu(editor, 9);
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        Scene scene = crop.getParcelableExtra("intent_extra_scene");
        assertEquals(other, scene.getAllMedia().get(0).getMediaPath());
        // The rectangle 0,0,32,36 is the left half of the 64 x 36 frame. The scene is handed back
        // under the same key.
        scene.getAllMedia().get(0).setClipRectF(new RectF(0, 0, 32, 36));
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("intent_extra_scene", scene));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new RectF(0, 0, 32, 36), collages.get(0).getMediaObject().getClipRectF());
    }

    @Test
    public void panelsFromTheCollageMenuEditThePictureNotTheClip() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        VideoEditActivity editor = editorWithOverlay(app, video(app, "pip.mp4"));
        CollageInfo collage = EditorSession.getInstance().getCollageList().get(0);
        MediaObject pip = collage.getMediaObject();
        // The main clip's alpha is read first so the test can prove the panel leaves it alone.
        int clipAlpha = editor.getCurrentScene().getAllMedia().get(0).getAlpha();

        // Entry 10 adds the alpha panel as the second child of flPanel, over the collage panel.
        // Its apply-to-all box is hidden here.
        menu(editor, 10);
        View alphaPanel = ((ViewGroup) editor.findViewById(R.id.flPanel)).getChildAt(1);
        assertEquals(View.GONE, alphaPanel.findViewById(R.id.cb_All).getVisibility());
        ((ExtSeekBar2) alphaPanel.findViewById(R.id.sb_alpha)).setProgress(40);
        alphaPanel.findViewById(R.id.ivSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Progress 40 becomes an alpha of 102, which is 0.4 x 255. The main clip keeps the alpha
        // it had before.
        assertEquals(102, pip.getAlpha());
        assertEquals(clipAlpha, editor.getCurrentScene().getAllMedia().get(0).getAlpha());
        // The collage panel is back, on the same picture.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mMenuGroup).getVisibility());
        // sb_alpha is gone, so the alpha panel was removed on confirm.
        assertNull(editor.findViewById(R.id.sb_alpha));

        // Twice the speed: the video's line on the timeline (2 s) takes half the time.
        menu(editor, 2);
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        View speedPanel = ((ViewGroup) editor.findViewById(R.id.flPanel)).getChildAt(1);
        View ruler = speedPanel.findViewById(R.id.rs_speed);
        // The drag runs from the left padding to 75% of the inner width. The speed it selects is
        // checked as 2 after confirm.
        int width = ruler.getWidth() - ruler.getPaddingLeft() - ruler.getPaddingRight();
        long now = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, ruler.getPaddingLeft(), 5, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, ruler.getPaddingLeft() + width * 0.75f, 5, 0));
        speedPanel.findViewById(R.id.ivSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2f, pip.getSpeed(), 0.001);
        assertEquals(1f, editor.getCurrentScene().getAllMedia().get(0).getSpeed(), 0.001);
        // The 2 s video at double speed covers 1000 ms on the timeline, and the main clip stays at
        // 1x.
        assertEquals(1000, collage.getEnd() - collage.getStart());
    }

    @Test
    public void backClosesThePanelAfterASplit() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        VideoEditActivity editor = editorWithOverlay(app, video(app, "pip.mp4"));
        editor.seekTo(1000);
        menu(editor, 4);

        // Back after a split closes the whole panel, since mMenuGroup is gone, while both collage
        // parts stay in the session.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.findViewById(R.id.mMenuGroup));
        assertEquals(2, EditorSession.getInstance().getCollageList().size());
    }
}
