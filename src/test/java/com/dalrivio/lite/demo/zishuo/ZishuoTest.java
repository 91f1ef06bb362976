package com.dalrivio.lite.demo.zishuo;

import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.caption.CaptionLiteObject;
import com.altavan.backend.BackendServer;
import com.dalrivio.lite.R;
import com.dalrivio.publik.VideoEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import unnamed.HorizontalTextStyle;
import unnamed.RotateTextStyle;
import unnamed.TextNodeManager;
import unnamed.ZishuoSettings;

/**
 * The text video's style panel opens from the editing screen with its media: the default
 * (rotating) style is handed to the editor, and choosing the horizontal style hands that on and
 * is kept for the next opening. Its Text tab opens the text step, whose lines (an inscription
 * served by the resource server, one line typed over) are laid over the edit in the chosen style.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZishuoTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = new BackendServer().start();
        // The style choice lives while the app runs: each test opens the panel as for the first time.
        ZishuoSettings.getInstance().setShowDefault(true);
    }

    @After
    public void stopBackend() {
        backend.close();
    }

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

    @Test
    public void linesAreLaidInTheChosenStyle() throws Exception {
        VideoEditActivity editor = openEditor("words.png");
        editor.findViewById(R.id.btnZishuo).performClick();
        editor.findViewById(R.id.rb_vertical_text).performClick();
        editor.findViewById(R.id.rb_word).performClick();
        InscriptionFragment text = (InscriptionFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        await(() -> text.inscriptions.size() == 3);

        RecyclerView inscriptions = editor.findViewById(R.id.rv_inscription);
        inscriptions.measure(0, 0);
        inscriptions.layout(0, 0, 1000, 1000);
        inscriptions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, text.textNodes.size());

        // The first line is typed over.
        StrokeEditView input = touchFirstLine(editor);
        input.setText("Hi");
        assertEquals("Hi", text.textNodes.get(0).getText());
        editor.findViewById(R.id.ivSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<CaptionLiteObject> laid = TextNodeManager.getInstance().getCaptions();
        assertEquals(3, laid.size());
        // Vertical: the two characters one under the other; the three lines share the edit's 3 s.
        Bitmap first = BitmapFactory.decodeFile(laid.get(0).getPath());
        assertTrue(first.getHeight() > first.getWidth());
        assertEquals(1f, laid.get(0).getTimelineEnd(), 0.001f);
        assertEquals(2f, laid.get(2).getTimelineStart(), 0.001f);
    }

    @Test
    public void enterAtTheEndOfTheLastLineKeepsItsTyping() throws Exception {
        VideoEditActivity editor = openEditor("words.png");
        editor.findViewById(R.id.btnZishuo).performClick();
        editor.findViewById(R.id.rb_word).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InscriptionFragment text = (InscriptionFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);

        // The text step starts with one empty line. Enter at its end splits nothing, and typing
        // goes on in that line.
        StrokeEditView input = touchFirstLine(editor);
        input.setText("Hi");
        input.setSelection(2);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        input.setText("Hi!");
        assertEquals(1, text.textNodes.size());
        assertEquals("Hi!", text.textNodes.get(0).getText());
    }

    /** The text step's first line, laid out and touched as a user starts typing in it. */
    private static StrokeEditView touchFirstLine(VideoEditActivity editor) {
        RecyclerView rows = editor.findViewById(R.id.rv_text);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        StrokeEditView input = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_input);
        long now = SystemClock.uptimeMillis();
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        return input;
    }
}
