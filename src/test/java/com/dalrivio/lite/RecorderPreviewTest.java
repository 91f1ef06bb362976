/*
 * Opens RecorderPreviewActivity on a picture file standing as the recording. The test presses the
 * back button, chooses the second entry of the dialog that appears, and then checks the file, the
 * finishing state and the result that was set.
 */
package com.dalrivio.lite;

import static com.dalrivio.publik.EditorTestHelper.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Leaving the preview of a recording and choosing to record again deletes the recording
 * and hands the recorder back an empty result.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderPreviewTest {

    @Test
    public void recordAgainDeletesTheRecording() throws Exception {
        // A picture from EditorTestHelper serves as the recording file that must be deleted.
        File recording = new File(picture("take.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecorderPreviewActivity.class)
                .putExtra(RecorderPreviewActivity.RCORDER_PATH, recording.getPath());
        RecorderPreviewActivity preview = Robolectric.buildActivity(RecorderPreviewActivity.class, intent).setup().get();

        preview.findViewById(R.id.btnFulfillBack).performClick();
        // The latest dialog is the list of choices that the back button opened; entry 1 is the one
        // that records again.
        AlertDialog choices = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(choices).clickOnItem(1);

        assertFalse(recording.exists());
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // RESULT_OK with no data intent is the empty result handed back to the recorder.
        assertNull(shadowOf(preview).getResultIntent());
    }
}
