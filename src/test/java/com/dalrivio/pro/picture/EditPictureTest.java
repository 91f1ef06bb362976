/*
 * Two tests of EditPictureActivity. The first writes a 400 x 200 red PNG and opens the crop menu.
 * It picks the first ratio in the proportion dialog, opens and closes the background panel,
 * exports, and checks that the one saved file decodes as 200 x 200. The second adds a text and
 * taps it twice so it is lifted out for editing. It then cancels and checks that the text is back
 * with its content. Both idle the main looper by hand after each step that posts work.
 */
package com.dalrivio.pro.picture;

import static com.altavan.sportdv.CameraTestHelper.tapOnScreen;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dalrivio.pro.R;
import com.dalrivio.pro.picture.view.SubtitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A picture made here is cropped to 1:1 and saved through the pro picture editor, whose crop
 * menu shows each of its buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPictureTest {

    @Test
    public void cropToSquareAndSave() throws Exception {
        // The source picture is twice as wide as high, so a square crop shows in the saved size.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(picture))) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class)
                .putExtra("picture_path", picture.getAbsolutePath())
                .putExtra("title", "Edit");
        ActivityController<EditPictureActivity> controller = Robolectric.buildActivity(EditPictureActivity.class, intent).setup();
        EditPictureActivity activity = controller.get();
        // 400 ms of idling lets the activity's posted start-up work finish before the menus are
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));

        activity.findViewById(R.id.rb_menu_crop).performClick();
        // The crop view is shown only while the crop menu is open.
        assertEquals(View.VISIBLE, activity.cropView.getVisibility());
        activity.findViewById(R.id.rb_proportion).performClick();
        // getLatestDialog returns the ratio dialog that was just shown. Item 0 gives the square
        // seen in the final 200 x 200 check.
        AlertDialog ratios = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(ratios).clickOnItem(0);
        // Background, the crop menu's last button, shows whole and opens its colour panel, which
        // closes with the menu.
        tapOnScreen(activity.findViewById(R.id.rb_background));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_background).getVisibility());
        activity.findViewById(R.id.rb_cancel).performClick();
        // Cancel hides the crop view and the background panel together.
        assertEquals(View.GONE, activity.cropView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.menu_background).getVisibility());

        activity.exportButton.performClick();
        // The loop waits up to 100 x 50 ms = 5 s of real time. It idles the main looper after each
        // sleep so that work posted back from saving can run.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // The folder that createImagePath points into holds exactly one file after the save.
        File[] saved = new File(unnamed.FileNameUtils.createImagePath()).getParentFile().listFiles();
        assertEquals(1, saved.length);
        // The saved file is decoded from disk rather than read from memory. 400 x 200 cropped to a
        // square gives 200 x 200, the height bounding the square.
        Bitmap result = unnamed.BitmapLoader.loadBitmap(activity, saved[0].getAbsolutePath(), null);
        assertEquals(200, result.getWidth());
        assertEquals(200, result.getHeight());
    }

    @Test
    public void cancelledTextEditKeepsTheText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class)
                .putExtra("picture_path", picture("edit.png"));
        EditPictureActivity activity = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        activity.findViewById(R.id.rb_menu_doodle).performClick();
        activity.findViewById(R.id.rb_text).performClick();
        ((EditText) activity.findViewById(R.id.subtitle_et)).setText("Hello");
        // performClick is enough here because no frames are held yet.
        activity.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The view is read from the controller, so its own list and bounds can be checked
        // directly.
        SubtitleView texts = activity.editController.subtitleView;
        // The first tap selects the text, the second takes it out to be edited; its text panel
        // then asks for a new layout after each one, so frames are held.
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < 2; i++) {
            // Each pass draws the view first, then aims at the centre of subtitleBounds.get(0), so
            // the tap lands on the box from the latest draw.
            texts.draw(new Canvas(Bitmap.createBitmap(texts.getWidth(), texts.getHeight(), Bitmap.Config.ARGB_8888)));
            RectF box = texts.subtitleBounds.get(0);
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same time and point make one tap.
            texts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
            texts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        }
        // After the second tap the text is out of the list while it is being edited.
        assertEquals(0, texts.getSubtitleInfos().size());
        activity.findViewById(R.id.btn_cancel).performClick();
        ShadowChoreographer.setPaused(false);
        // Cancel puts the text back, with its content unchanged.
        assertEquals(1, texts.getSubtitleInfos().size());
        assertEquals("Hello", texts.getSubtitleInfos().get(0).getText());
    }
}
