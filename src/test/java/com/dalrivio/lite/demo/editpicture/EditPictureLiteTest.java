package com.dalrivio.lite.demo.editpicture;

import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.onWifi;
import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.backend.BackendServer;
import com.dalrivio.lite.R;
import com.dalrivio.publik.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * E7: the lite picture editor opens from the editing screen's menu on the current picture; a text
 * and a served sticker (downloaded when tapped) are laid on it and the picture is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPictureLiteTest {

    @Test
    public void textAndServedStickerSaved() throws Exception {
        try (BackendServer backend = new BackendServer().start()) {
            onWifi();
            VideoEditActivity editor = openEditor("photo.png");
            editor.findViewById(R.id.btnEditPicture).performClick();
            Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
            EditPictureActivity activity = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            activity.findViewById(R.id.rb_menu_doodle).performClick();
            activity.findViewById(R.id.rb_text).performClick();
            activity.findViewById(R.id.rb_text).performClick();
            ((EditText) activity.findViewById(R.id.subtitle_et)).setText("Hello");
            activity.findViewById(R.id.btn_sure).performClick();
            activity.findViewById(R.id.rb_sticker).performClick();
            RecyclerView stickers = activity.findViewById(R.id.rv_sticker);
            await(() -> stickers.getAdapter().getItemCount() > 0);
            stickers.measure(0, 0);
            stickers.layout(0, 0, 1000, 200);
            stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
            await(() -> activity.doodleController.stickerView.getStickerList().size() == 1);

            activity.findViewById(R.id.btnRight).performClick();
            assertEquals(1, activity.editModel.getSubtitleInfos().size());
            assertEquals(1, activity.editModel.getStickers().size());
            activity.findViewById(R.id.btnRight).performClick();
            await(activity::isFinishing);
            assertEquals(1, new File(unnamed.FileNameUtils.createImagePath()).getParentFile().listFiles().length);
        }
    }
}
