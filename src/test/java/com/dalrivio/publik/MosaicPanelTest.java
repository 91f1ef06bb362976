package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.editFromEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alvaza.models.DewatermarkObject;
import com.dalrivio.publik.model.MOInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import unnamed.EditorSession;

/**
 * E1's mosaic panel, opened from the editing screen: a box added at the playhead is kept in the
 * edit's session and put on its video.
 */
@RunWith(RobolectricTestRunner.class)
public class MosaicPanelTest {

    @Test
    public void mosaicBoxAddedAndKept() throws IOException {
        VideoEditActivity editor = editFromEntry("a.png", "b.png");

        editor.findViewById(R.id.btnMosaic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = editor.findViewById(R.id.flPanel);
        // The current and total times stand apart.
        assertTrue(panel.findViewById(R.id.tv_total_duration).getLeft() > panel.findViewById(R.id.tvAddProgress).getRight());
        panel.findViewById(R.id.btn_add_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new box's range is kept, then every box is committed.
        panel.findViewById(R.id.btnSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        panel.findViewById(R.id.btnSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<MOInfo> mosaics = EditorSession.getInstance().getMosaics();
        assertEquals(1, mosaics.size());
        assertEquals(DewatermarkObject.Type.mosaic, mosaics.get(0).getObject().getType());
        assertEquals(editor.virtualVideo.getDewatermarks().get(0), mosaics.get(0).getObject());
        assertNull(editor.findViewById(R.id.flPanel).findViewById(R.id.btn_add_item));
    }
}
