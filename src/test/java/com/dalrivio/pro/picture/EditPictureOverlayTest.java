/*
 * Drives EditPictureActivity with a local BackendServer serving the sticker list. A text is typed
 * in the doodle menu and confirmed by a tap at its place on screen, and the first served sticker
 * is picked. The whole content view is drawn once, then the picture is exported. The test checks
 * that the edit model holds the one text and that exactly one image file is saved. The main looper
 * is idled by hand after each step that posts work, and frames are held only around the Done tap.
 */
package com.dalrivio.pro.picture;

import static com.altavan.sportdv.CameraTestHelper.tapOnScreen;
import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.onWifi;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.backend.BackendServer;
import com.dalrivio.pro.R;
import com.dalrivio.publik.adapter.CoverStickerDataAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;

/**
 * A text (confirmed by Done where it shows) and a served sticker are laid on a picture in the
 * pro picture editor, drawn on its screen, and saved with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPictureOverlayTest {

    @Test
    public void textAndStickerDrawnAndSaved() throws Exception {
        // try-with-resources closes the server when the test ends, even after a failed assert.
        try (BackendServer backend = new BackendServer().start()) {
            onWifi();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class)
                    .putExtra("picture_path", picture("edit.png"));
            EditPictureActivity activity = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
            // 400 ms of main-looper time lets the activity's posted start-up work run before the
            // menus are used.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

            activity.findViewById(R.id.rb_menu_doodle).performClick();
            activity.findViewById(R.id.rb_text).performClick();
            ((EditText) activity.findViewById(R.id.subtitle_et)).setText("Hello");
            // While the text panel shows it asks for a new layout after each one (it watches for
            // the keyboard), so frames are held while Done is tapped where it shows; its click runs
            // at the next frame.
            ShadowChoreographer.setPaused(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // tapOnScreen dispatches at the button's position on screen, unlike performClick, so
            // it needs the button laid out where it shows.
            tapOnScreen(activity.findViewById(R.id.btn_sure));
            ShadowChoreographer.setPaused(false);
            // With frames resumed, 100 ms of idling lets the held click run before the sticker tab
            // opens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.findViewById(R.id.rb_sticker).performClick();
            RecyclerView stickers = activity.findViewById(R.id.rv_sticker);
            await(() -> stickers.getAdapter().getItemCount() > 0);
            // The list is measured and laid out by hand to 1000 x 200 so that a holder exists for
            // position 0. Without this, findViewHolderForAdapterPosition has nothing to return.
            stickers.measure(0, 0);
            stickers.layout(0, 0, 1000, 200);
            ((CoverStickerDataAdapter.StickerViewHolder) stickers.findViewHolderForAdapterPosition(0)).iconView.performClick();
            // Polls until the sticker view holds exactly one sticker, the one just tapped.
            await(() -> activity.editController.stickerView.getStickerList().size() == 1);
            View content = activity.findViewById(android.R.id.content);
            // Drawing the content into a bitmap of its own size runs every overlay's draw code
            // with the text and the sticker both present.
            content.draw(new Canvas(Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888)));

            activity.findViewById(R.id.rb_cancel).performClick();
            // Cancel closed the menu, but the confirmed text is still in editModel.
            assertEquals(1, activity.editModel.getSubtitleInfos().size());
            assertEquals("Hello", activity.editModel.getSubtitleInfos().get(0).getText());
            activity.exportButton.performClick();
            // Waits until the export makes the activity finish.
            await(activity::isFinishing);
            // The image folder holds exactly one file, the saved picture.
            assertEquals(1, new File(unnamed.FileNameUtils.createImagePath()).getParentFile().listFiles().length);
        }
    }
}
