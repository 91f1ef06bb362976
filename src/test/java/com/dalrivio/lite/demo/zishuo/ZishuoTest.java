package com.dalrivio.lite.demo.zishuo;

import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrivio.lite.R;
import com.dalrivio.publik.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.HorizontalTextStyle;
import unnamed.RotateTextStyle;
import unnamed.ZishuoSettings;

/**
 * The text video's style panel opens from the editing screen with its media: the default
 * (rotating) style is handed to the editor, and choosing the horizontal style hands that on and
 * is kept for the next opening.
 */
@RunWith(RobolectricTestRunner.class)
public class ZishuoTest {

    @Test
    public void styleIsChosenAndKept() throws Exception {
        VideoEditActivity editor = openEditor("line.png");

        editor.findViewById(R.id.btnZishuo).performClick();
        assertTrue(editor.textStyle instanceof RotateTextStyle);

        editor.findViewById(R.id.rb_horizontal_text).performClick();
        assertTrue(editor.textStyle instanceof HorizontalTextStyle);
        assertEquals(2, ZishuoSettings.getInstance().getStyleType());

        // Leaving and reopening the panel shows the horizontal style still checked.
        editor.onBackPressed();
        editor.findViewById(R.id.btnZishuo).performClick();
        ZishuoFragment panel = (ZishuoFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        assertEquals(R.id.rb_horizontal_text, panel.getCheckedId());
    }
}
