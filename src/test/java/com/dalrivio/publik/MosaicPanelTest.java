package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.alvaza.models.DewatermarkObject;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.model.MOInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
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
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(app.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        BaseSdkEntry.editMedia(app, paths);
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoEditActivity editor = (VideoEditActivity) Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();

        editor.findViewById(R.id.btnMosaic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = editor.findViewById(R.id.flPanel);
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
