package com.dalrivio.pro.picture;

import static com.altavan.sportdv.CameraTestHelper.tapOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.dalrivio.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * E7: a picture made here is cropped to 1:1 and saved through the pro picture editor, whose crop
 * menu shows each of its buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPictureTest {

    @Test
    public void cropToSquareAndSave() throws Exception {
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
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));

        activity.findViewById(R.id.rb_menu_crop).performClick();
        assertEquals(View.VISIBLE, activity.cropView.getVisibility());
        activity.findViewById(R.id.rb_proportion).performClick();
        AlertDialog ratios = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(ratios).clickOnItem(0);
        // Background, the crop menu's last button, shows whole and opens its colour panel, which
        // closes with the menu.
        tapOnScreen(activity.findViewById(R.id.rb_background));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_background).getVisibility());
        activity.findViewById(R.id.rb_cancel).performClick();
        assertEquals(View.GONE, activity.cropView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.menu_background).getVisibility());

        activity.exportButton.performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        File[] saved = new File(unnamed.FileNameUtils.createImagePath()).getParentFile().listFiles();
        assertEquals(1, saved.length);
        Bitmap result = unnamed.BitmapLoader2.loadBitmap(activity, saved[0].getAbsolutePath(), null);
        assertEquals(200, result.getWidth());
        assertEquals(200, result.getHeight());
    }
}
