/*
 * Each test reaches the lite picture editor the way a user does: openWithText clicks the editing
 * screen's menu button, builds an EditPictureActivity from the captured result intent and adds a
 * subtitle through the doodle menu. One test also starts a local backend and sets wifi so the
 * sticker list can load and a sticker download can finish, then checks the edit model and the
 * saved output folder. The other test taps the subtitle view and cancels.
 */
package com.dalrivio.lite.demo.editpicture;

import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.onWifi;
import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.backend.BackendServer;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.editpicture.view.SubtitleView;
import com.dalrivio.publik.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The lite picture editor opens from the editing screen's menu on the current picture; a text
 * and a served sticker (downloaded when tapped) are laid on it and the picture is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPictureLiteTest {

    @Test
    public void textAndServedStickerSaved() throws Exception {
        // Try-with-resources closes the backend even when an assertion fails, so it does not
        // outlive the test.
        try (BackendServer backend = new BackendServer().start()) {
            onWifi();
            EditPictureActivity activity = openWithText("Hello");
            activity.findViewById(R.id.rb_sticker).performClick();
            RecyclerView stickers = activity.findViewById(R.id.rv_sticker);
            // The sticker list fills from the server asynchronously, so the test polls before
            // laying it out. measure(0, 0) passes UNSPECIFIED specs, and the explicit layout is
            // what binds the holder at position 0.
            await(() -> stickers.getAdapter().getItemCount() > 0);
            stickers.measure(0, 0);
            stickers.layout(0, 0, 1000, 200);
            stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
            await(() -> activity.doodleController.stickerView.getStickerList().size() == 1);

            // The first btnRight press commits the doodle layer into editModel, one subtitle and
            // one sticker. The second press saves, after which the activity finishes and exactly
            // one file sits in the folder of FileNameUtils.createImagePath.
            activity.findViewById(R.id.btnRight).performClick();
            assertEquals(1, activity.editModel.getSubtitleInfos().size());
            assertEquals(1, activity.editModel.getStickers().size());
            activity.findViewById(R.id.btnRight).performClick();
            await(activity::isFinishing);
            assertEquals(1, new File(unnamed.FileNameUtils.createImagePath()).getParentFile().listFiles().length);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void subtitleTappedForEditComesBackOnCancel() throws Exception {
        EditPictureActivity activity = openWithText("Hello");

        // A tap on the new subtitle's body takes it out of the picture for editing.
        SubtitleView view = activity.doodleController.subtitleView;
        // The view is laid out and drawn into a 1000x1000 bitmap before subtitleRects is read, and
        // NATIVE graphics mode makes that draw real. The tap is a down and an up at the first
        // rect's centre, 50 ms apart.
        view.layout(0, 0, 1000, 1000);
        view.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
        Rect rect = view.subtitleRects.get(0);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        assertEquals(0, view.getSubtitleInfos().size());

        // Cancelling the edit puts it back unchanged.
        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals(1, view.getSubtitleInfos().size());
        assertEquals("Hello", view.getSubtitleInfos().get(0).getText());
    }

    /** Opens the lite picture editor from the editing screen's menu and lays a text on the picture. */
    private static EditPictureActivity openWithText(String text) throws Exception {
        VideoEditActivity editor = openEditor("photo.png");
        editor.findViewById(R.id.btnEditPicture).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        EditPictureActivity activity = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
        // Idling the main looper after setup lets the activity's posted start-up work run before
        // its buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.rb_menu_doodle).performClick();
        activity.findViewById(R.id.rb_text).performClick();
        activity.findViewById(R.id.rb_text).performClick();
        ((EditText) activity.findViewById(R.id.subtitle_et)).setText(text);
        activity.findViewById(R.id.btn_sure).performClick();
        return activity;
    }
}
