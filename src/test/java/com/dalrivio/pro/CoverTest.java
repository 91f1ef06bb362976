/*
 * Follows the cover flow across screens without running them. Each started intent is captured
 * through the activity's shadow, and the next screen is either built from it or answered with
 * receiveResult. At the end, the editing screen receives the cover screen's own result intent and
 * its coverInfo is checked.
 */
package com.dalrivio.pro;

import static com.dalrivio.publik.EditorTestHelper.editFromEntry;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalrivio.pro.picture.EditPictureActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.VideoEditActivity;
import com.dalrivio.publik.model.MediaCoverInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The editing screen's cover button opens the cover screen; a picked picture goes through the
 * picture editor and comes back to the edit as its cover.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverTest {

    @Test
    public void pictureCoverComesBackToTheEdit() throws Exception {
        VideoEditActivity editor = editFromEntry("clip.png");

        editor.findViewById(com.dalrivio.publik.R.id.btnCover).performClick();
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CoverActivity.class.getName(), open.intent.getComponent().getClassName());
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, open.intent).setup().get();
        assertEquals(1, cover.scenes.size());
        assertEquals(32 / 18f, cover.aspectRatio, 0.001f);
        assertEquals(View.VISIBLE, cover.coverEmptyLayout.getVisibility());

        // Photo mode and a tap on the cover image start the album picker, whose answer here is a
        // one-entry album_result list.
        cover.findViewById(R.id.btn_cover_photo).performClick();
        cover.findViewById(R.id.iv_cover).performClick();
        Intent pick = shadowOf(cover).getNextStartedActivityForResult().intent;
        assertEquals(SelectMediaActivity.class.getName(), pick.getComponent().getClassName());
        String picked = picture("picked.png");
        shadowOf(cover).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("album_result", new ArrayList<>(Collections.singletonList(picked))));
        // The picked path goes on to the picture editor as picture_path. The same path coming back
        // from the editor switches the cover screen to its edit layout once the looper runs.
        Intent edit = shadowOf(cover).getNextStartedActivityForResult().intent;
        assertEquals(EditPictureActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(picked, edit.getStringExtra("picture_path"));
        shadowOf(cover).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("picture_path", picked));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, cover.editLayout.getVisibility());

        // Export finishes the cover screen with RESULT_OK. Its result intent is then given to the
        // editor as the answer to the request the cover screen was opened with.
        cover.findViewById(R.id.btnExport).performClick();
        assertTrue(cover.isFinishing());
        ShadowActivity shadowCover = shadowOf(cover);
        assertEquals(Activity.RESULT_OK, shadowCover.getResultCode());
        shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, shadowCover.getResultIntent());
        // The cover keeps the picked path both as its path and in its cover object, and is marked
        // as not taken from a video.
        MediaCoverInfo info = editor.coverInfo;
        assertEquals(picked, info.getCoverPath());
        assertNotNull(info.getCoverObject());
        assertEquals(picked, info.getCoverObject().getPath());
        assertFalse(info.isFromVideo());
    }
}
