/*
 * Drives the editing screen under Robolectric with two pictures. It opens the scene list panel and
 * lays out its RecyclerView by hand so that row views exist. It then clicks rows and remove
 * buttons, and checks the activity's scenes and current index after each step.
 */
package com.dalrivio.lite.demo;

import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.demo.fragment.VideoTransitionFragment;
import com.dalrivio.publik.R;
import com.dalrivio.publik.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The scene list opens from the editing screen's menu with the edit's scenes: tapping a scene makes
 * it the current one, and its remove button takes it out of the edit once confirmed, but never the
 * last one.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneListTest {

    /**
     * Robolectric does no layout pass here, so the list is measured and laid out at a fixed
     * 1080x300 size; without this, findViewHolderForAdapterPosition finds no bound holder. The
     * test calls it again after each change so the holders match the updated adapter.
     */
    private static RecyclerView laidOut(VideoEditActivity editor) {
        RecyclerView list = editor.findViewById(R.id.rvDrag);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        return list;
    }

    @Test
    public void picksAndRemovesScenesButKeepsTheLast() throws Exception {
        VideoEditActivity editor = openEditor(List.of(picture("one.png"), picture("two.png")));

        editor.findViewById(R.id.btnSceneList).performClick();
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel) instanceof VideoTransitionFragment);
        RecyclerView list = laidOut(editor);
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivItemExt).performClick();
        // Tapping the second row's ivItemExt makes index 1 the current scene, which the removal
        // below then takes away.
        assertEquals(1, editor.currentScene);

        list = laidOut(editor);
        // Removing the current scene waits for the confirmation dialog's positive button. The main
        // looper is then idled so posted work ends before the scenes are read. Afterwards only
        // one.png is left and the current index falls back to 0.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlRemove).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, editor.getScenes().size());
        assertTrue(editor.getScenes().get(0).getAllMedia().get(0).getMediaPath().endsWith("one.png"));
        assertEquals(0, editor.currentScene);

        list = laidOut(editor);
        // With one scene left, remove only shows the just_only_one_image toast, so no dialog is
        // answered and the count stays 1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlRemove).performClick();
        assertEquals(editor.getString(com.dalrivio.lite.R.string.just_only_one_image), ShadowToast.getTextOfLatestToast());
        assertEquals(1, editor.getScenes().size());
    }
}
