/*
 * Checks the crop screen with real pixels. NATIVE graphics mode makes Bitmap drawing, PNG and JPEG
 * encoding, and decoding actually run. The helper clip starts the screen through createParams as
 * its callers do and builds it from the recorded intent. It then taps Clip and polls the main
 * looper until the screen finishes, giving up after about two seconds. Each test then reads the
 * screen's result code, and the first also checks the file it wrote.
 */
package com.dalrivio.lite.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.dalrivio.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Clip an image: the crop screen opened with a 1:1 aspect on a wide picture saves the square under
 * its border, from the picture's middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageTest {

    @Test
    public void clipSavesTheSquareUnderTheBorder() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File input = new File(dir, "wide.png");
        File output = new File(dir, "clipped.jpg");
        // Worked layout: the picture is 300x100, red on both sides with a blue band over x
        // 100–199. A centred 1:1 crop of a 100-pixel-high picture covers exactly x 100–199, so the
        // saved square should be blue throughout.
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                wide.setPixel(x, y, Color.BLUE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(input)) {
            // The input is written as lossless PNG so the colours the crop reads are exactly the
            // ones set above.
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ClipImageActivity clip = clip(input, output);

        assertTrue(clip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        // Equal width and height confirm that the 1:1 aspect was applied to the saved crop.
        assertEquals(saved.getWidth(), saved.getHeight());
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The output is JPEG, which is lossy, so the centre pixel is checked against loose bounds
        // rather than exact blue.
        assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 50);
    }

    @Test
    public void cropThatCannotBeSavedIsNotReportedAsDone() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File input = new File(dir, "plain.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            // The input is a blank 100x100 picture. The picture's content does not matter here,
            // only whether the output can be written.
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The output path names a folder, so no file can be written there.
        ClipImageActivity clip = clip(input, dir);

        assertTrue(clip.isFinishing());
        // The screen still closes, but it must report RESULT_CANCELED when it could not write the
        // output.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());
    }

    /** Opens the crop screen at 1:1 as its caller does, taps Clip and waits until it closes. */
    private static ClipImageActivity clip(File input, File output) throws Exception {
        // A plain host activity is enough to call start on and to record the intent it launches.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code 1 is only needed so that start has a code to launch with.
        ClipImageActivity.createParams().setAspectX(1).setAspectY(1)
                .setInputPath(input.getPath()).setOutputPath(output.getPath()).start(host, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        // Work posted during setup is run before the tap so the crop view is ready.
        shadowOf(Looper.getMainLooper()).idle();

        clip.findViewById(R.id.clip).performClick();
        // This allows at most 100 rounds of 20 ms. Each round sleeps and then runs whatever the
        // main looper has received, which lets work finishing elsewhere post back and close the
        // screen.
        for (int i = 0; i < 100 && !clip.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return clip;
    }
}
