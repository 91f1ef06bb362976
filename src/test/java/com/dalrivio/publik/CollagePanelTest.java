package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.model.CollageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.EditorSession;

/** The picture-in-picture panel, opened from the editing screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class CollagePanelTest {

    private static String picture(Application app, String name) throws IOException {
        File file = new File(app.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void pickedPictureIsAddedToTheEditsCollages() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        BaseSdkEntry.editMedia(app, new ArrayList<>(Arrays.asList(picture(app, "a.png"))));
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        String overlay = picture(app, "pip.png");

        editor.findViewById(R.id.btnCollage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = editor.findViewById(R.id.flPanel);
        panel.findViewById(R.id.btn_add_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        panel.findViewById(R.id.rbPhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View cell = ((android.view.ViewGroup) panel.findViewById(R.id.fragmentParent)).getChildAt(0);
        cell.performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SelectMediaActivity.class.getName(), picker.getComponent().getClassName());

        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(SelectMediaActivity.EXTRA_MEDIA_LIST, overlay));
        shadowOf(Looper.getMainLooper()).idle();
        panel.findViewById(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<CollageInfo> collages = EditorSession.getInstance().getCollageList();
        assertEquals(1, collages.size());
        assertEquals(overlay, collages.get(0).getMediaObject().getMediaPath());
    }
}
