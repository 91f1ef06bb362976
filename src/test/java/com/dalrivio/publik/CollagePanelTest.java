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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.ui.ExtSeekBar2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.EditorSession;

/** The picture-in-picture panel, opened from the editing screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class CollagePanelTest {

    private static String picture(Application app, String name) throws IOException {
        File file = new File(app.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The editor on picture a.png with pip.png added as a picture in picture; its panel stays open on it. */
    private static VideoEditActivity editorWithPicture(Application app, String overlay) throws IOException {
        BaseSdkEntry.editMedia(app, new ArrayList<>(Arrays.asList(picture(app, "a.png"))));
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();

        editor.findViewById(R.id.btnCollage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = editor.findViewById(R.id.flPanel);
        panel.findViewById(R.id.btn_add_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        panel.findViewById(R.id.rbPhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View cell = ((ViewGroup) panel.findViewById(R.id.fragmentParent)).getChildAt(0);
        cell.performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SelectMediaActivity.class.getName(), picker.getComponent().getClassName());

        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(SelectMediaActivity.EXTRA_MEDIA_LIST, overlay));
        shadowOf(Looper.getMainLooper()).idle();
        panel.findViewById(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Taps the collage menu's action at that place (collage_menu's order). */
    private static void menu(VideoEditActivity editor, int action) {
        ((ViewGroup) editor.findViewById(R.id.mMenuGroup)).getChildAt(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPictureIsAddedToTheEditsCollages() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        String overlay = picture(app, "pip.png");
        editorWithPicture(app, overlay);

        List<CollageInfo> collages = EditorSession.getInstance().getCollageList();
        assertEquals(1, collages.size());
        assertEquals(overlay, collages.get(0).getMediaObject().getMediaPath());
    }

    @Test
    public void menuRotatesMirrorsCopiesAndDeletesThePicture() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        VideoEditActivity editor = editorWithPicture(app, picture(app, "pip.png"));
        List<CollageInfo> collages = EditorSession.getInstance().getCollageList();
        MediaObject pip = collages.get(0).getMediaObject();

        menu(editor, 8);
        menu(editor, 8);
        assertEquals(180, pip.getShowAngle());
        menu(editor, 7);
        assertEquals(FlipType.FLIP_TYPE_HORIZONTAL, pip.getFlipType());
        menu(editor, 3);
        assertEquals(2, collages.size());
        assertNotEquals(collages.get(0).getId(), collages.get(1).getId());
        assertNotSame(pip, collages.get(1).getMediaObject());
        menu(editor, 5);
        assertEquals(1, collages.size());
    }

    @Test
    public void opacityFromTheCollageMenuIsThePicturesNotTheClips() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        VideoEditActivity editor = editorWithPicture(app, picture(app, "pip.png"));
        MediaObject pip = EditorSession.getInstance().getCollageList().get(0).getMediaObject();
        int clipAlpha = editor.getCurrentScene().getAllMedia().get(0).getAlpha();

        menu(editor, 10);
        View alphaPanel = ((ViewGroup) editor.findViewById(R.id.flPanel)).getChildAt(1);
        assertEquals(View.GONE, alphaPanel.findViewById(R.id.cb_All).getVisibility());
        ((ExtSeekBar2) alphaPanel.findViewById(R.id.sb_alpha)).setProgress(40);
        alphaPanel.findViewById(R.id.ivSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(102, pip.getAlpha());
        assertEquals(clipAlpha, editor.getCurrentScene().getAllMedia().get(0).getAlpha());
        // The collage panel is back, on the same picture.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mMenuGroup).getVisibility());
        assertNull(editor.findViewById(R.id.sb_alpha));
    }
}
