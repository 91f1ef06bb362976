/*
 * One test walks the factory firmware screen against a BackendServer that the try block closes. It
 * picks a temporary file by answering the file picker's intent with that file's Uri, types a
 * version and taps update, then waits for the server's answer with complete set to true. It
 * finally checks that the server saw the typed version and received the file's exact bytes, and
 * deletes the file in finally.
 */
package com.altavan.sportdv.ui.devicetest;

import static com.altavan.sportdv.BackendTestHelper.startBackend;
import static com.altavan.sportdv.BackendTestHelper.waitFor;
import static com.altavan.sportdv.CameraTestHelper.tapOnScreen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.altavan.backend.BackendServer;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * The factory firmware screen announces the picked firmware file to the factory server, uploads
 * it and shows the server's answers; its buttons are tapped where they show on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class HytHaisiTestActivityTest {

    @Test
    public void uploadsThePickedFirmware() throws Exception {
        // A short temporary file is enough, since the server's copy is compared byte for byte
        // below.
        File zip = File.createTempFile("firmware", ".zip");
        Files.write(zip.toPath(), new byte[]{'P', 'K', 3, 4, (byte) 0xC8, 0, 1});
        try (BackendServer backend = startBackend()) {
            HytHaisiTestActivity activity = Robolectric.buildActivity(HytHaisiTestActivity.class,
                    new Intent().putExtra("deviceMOdel", "Brave7")).setup().get();
            tapOnScreen(activity.findViewById(R.id.btn_select_file));
            // peekNextStartedActivity leaves the picker intent queued, and receiveResult answers
            // it with RESULT_OK and the file's Uri as the picker would.
            shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(zip)));
            ((EditText) activity.findViewById(R.id.et_version_name)).setText("V2.0.1");
            tapOnScreen(activity.findViewById(R.id.btn_update));

            TextView msg = activity.findViewById(R.id.tv_msg);
            // This only waits for the final answer; the two assertions below carry the outcome.
            waitFor(() -> msg.getText().toString().contains("\"complete\":true"));
            assertEquals("V2.0.1", backend.getFactoryFirmware().getAnnounced().get("version"));
            // The uploaded bytes must equal the file on disk exactly.
            assertArrayEquals(Files.readAllBytes(zip.toPath()), backend.getFactoryFirmware().getFirmware());
        } finally {
            // Runs whether or not the upload passed, so no temporary file is left behind.
            zip.delete();
        }
    }
}
