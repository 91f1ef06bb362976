package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.editFromEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.Scene;
import com.alvaza.models.TransitionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * The transition panel, opened from the editing screen: a built-in transition picked for the
 * current scene, then for every scene, kept when confirmed and taken off when left by Back.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionPanelTest {

    /** Opens the transition panel and taps the third built-in one (after blink black and blink white): overlap. */
    private static View pickOverlap(VideoEditActivity editor) {
        editor.findViewById(R.id.btnTransition).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = editor.findViewById(R.id.flPanel);
        RecyclerView transitions = panel.findViewById(R.id.gridview_transition);
        transitions.measure(0, 0);
        transitions.layout(0, 0, 2000, 200);
        transitions.findViewHolderForAdapterPosition(2).itemView.performClick();
        return panel;
    }

    @Test
    public void builtinTransitionPickedForEveryScene() throws IOException {
        VideoEditActivity editor = editFromEntry("a.png", "b.png", "c.png");
        View panel = pickOverlap(editor);
        assertEquals(TransitionType.TRANSITION_OVERLAP, editor.getCurrentScene().getTransition().getType());
        // Listed and kept under its readable name.
        assertEquals("Overlap", editor.getCurrentScene().getTransition().getTitle());
        assertNull(editor.virtualVideo.getScenes().get(1).getTransition());

        ((CheckBox) panel.findViewById(R.id.cbTransitionApplyToAll)).setChecked(true);
        panel.findViewById(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.findViewById(R.id.flPanel).findViewById(R.id.gridview_transition));
        assertEquals(TransitionType.TRANSITION_OVERLAP, editor.virtualVideo.getScenes().get(1).getTransition().getType());
        assertNull(editor.virtualVideo.getScenes().get(2).getTransition());
    }

    @Test
    public void triedTransitionsTakenOffByBack() throws IOException {
        VideoEditActivity editor = editFromEntry("a.png", "b.png", "c.png");
        ((CheckBox) pickOverlap(editor).findViewById(R.id.cbTransitionApplyToAll)).setChecked(true);

        editor.onBackPressed();
        assertNull(editor.findViewById(R.id.flPanel).findViewById(R.id.gridview_transition));
        for (Scene scene : editor.virtualVideo.getScenes()) {
            assertNull(scene.getTransition());
        }
    }
}
