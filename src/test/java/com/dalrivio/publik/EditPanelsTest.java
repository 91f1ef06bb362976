/*
 * Drives the editing screen's panels as a user would and checks that each change lands in the
 * edit's own data: the mix factor, the aspect ratio in editConfig, and each clip's speed, alpha,
 * volume, fades, blend, mask, toning, trim, sound effect and watermark. Each test opens a panel
 * with its menu button and works its controls. It then confirms with ivSure, or cancels with
 * ivCancel and the dialog's positive button, or presses back. panelView idles the main looper
 * before each lookup and searches only inside flPanel, so a null result means the panel has
 * closed.
 */
package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.editFromEntry;
import static com.dalrivio.publik.EditorTestHelper.panelView;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.BlendParameters;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.RulerSeekbar;
import com.dalrivio.publik.ui.SubInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The editing screen as the editor entry opens it, and its panels applying their change to the
 * edit's own data.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPanelsTest {
    /**
     * Rebuilt before each test, so no panel change carries from one test to the next.
     */
    private VideoEditActivity editor;

    @Before
    public void openEditorFromEntry() throws IOException {
        editor = editFromEntry("a.png", "b.png");
        // Two pictures give two scenes; the apply-to-all tests check both, and with one scene they
        // would prove nothing.
        assertEquals(2, editor.virtualVideo.getScenes().size());
    }

    @Test
    public void volumePanelSetsOriginalSoundMix() {
        editor.findViewById(R.id.btnVolume).performClick();
        // An open panel hides the main menu; the last assertion of this test checks that
        // confirming brings it back.
        assertEquals(View.GONE, editor.findViewById(R.id.llMenu).getVisibility());
        SeekBar seekBar = (SeekBar) panelView(editor, R.id.sb_factor);
        assertEquals(100, seekBar.getProgress());
        // A user's step down (programmatic progress is not written back).
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        panelView(editor, R.id.ivSure).performClick();

        // One key step takes the factor from 100 to 95, and confirm writes that same value to the
        // controller and to the video's original mix.
        assertEquals(95, editor.volumeController.getFactor());
        assertEquals(95, editor.virtualVideo.getOriginalMixFactor());
        // Null means the panel's views are gone from flPanel.
        assertNull(panelView(editor, R.id.sb_factor));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llMenu).getVisibility());
    }

    @Test
    public void proportionPanelKeepsConfirmedRatioAndCancelRestoresIt() {
        editor.findViewById(R.id.btnProportion).performClick();
        // With no ratio chosen yet, the original ratio is the checked one.
        assertTrue(((RadioButton) panelView(editor, R.id.rbProportionOri)).isChecked());
        panelView(editor, R.id.rbProportion169).performClick();
        // A chosen ratio applies at once, before confirm.
        assertEquals(16F / 9, editor.editConfig.getProportionAsp(), 0);
        panelView(editor, R.id.ivSure).performClick();

        editor.findViewById(R.id.btnProportion).performClick();
        // Reopening shows the confirmed 16:9, not the original.
        assertTrue(((RadioButton) panelView(editor, R.id.rbProportion169)).isChecked());
        panelView(editor, R.id.rbProportion1x1).performClick();
        assertEquals(1F, editor.editConfig.getProportionAsp(), 0);
        // Back takes the panel's own cancel.
        editor.onBackPressed();
        // Cancel rolls back to the ratio confirmed earlier, 16/9, not to the original ratio.
        assertEquals(16F / 9, editor.editConfig.getProportionAsp(), 0);
    }

    /**
     * Sends one whole gesture at a single instant and height 5: press at the left padding, move to
     * x, release at x.
     */
    private static void drag(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getPaddingLeft(), 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void speedPanelMapsRulerToSpeedAndBack() {
        editor.findViewById(R.id.btnSpeed).performClick();
        // Advancing the main looper's clock by 300 ms lets the panel's delayed work run; without
        // it the ruler may have no width yet.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        RulerSeekbar ruler = (RulerSeekbar) panelView(editor, R.id.rs_speed);
        // An unchanged clip opens the ruler at its middle, 50.
        assertEquals(50, ruler.getProgress(), 0.001);
        // The track is the width less both paddings; the drag target is a fraction of it counted
        // from the left padding.
        int width = ruler.getWidth() - ruler.getPaddingLeft() - ruler.getPaddingRight();
        assertTrue(width > 0);
        // Three quarters of the ruler: 2x.
        drag(ruler, ruler.getPaddingLeft() + width * 0.75f);
        assertEquals("x2.00", ((TextView) panelView(editor, R.id.tv_speed)).getText().toString());
        panelView(editor, R.id.ivSure).performClick();
        // The confirmed speed is on the first media object of the current scene.
        assertEquals(2f, editor.getCurrentScene().getAllMedia().get(0).getSpeed(), 0.001);

        editor.findViewById(R.id.btnSpeed).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        // Reopening puts the ruler back at 75, so speed 2 maps back to the spot it came from.
        assertEquals(75, ((RulerSeekbar) panelView(editor, R.id.rs_speed)).getProgress(), 0.001);
        // The far left is a quarter speed; cancelling a change asks, then restores 2x.
        drag(panelView(editor, R.id.rs_speed), 0);
        // The drag applies at once: the clip is already at 0.25 before confirm or cancel.
        assertEquals(0.25f, editor.getCurrentScene().getAllMedia().get(0).getSpeed(), 0.001);
        // After a change, cancel asks first; the dialog's positive button accepts the discard.
        panelView(editor, R.id.ivCancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The restore and the panel's removal run on the main looper, so it is idled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2f, editor.getCurrentScene().getAllMedia().get(0).getSpeed(), 0.001);
        assertNull(panelView(editor, R.id.rs_speed));
    }

    @Test
    public void opacityAppliedToAllScenes() {
        editor.findViewById(R.id.btnAlpha).performClick();
        ((ExtSeekBar2) panelView(editor, R.id.sb_alpha)).setProgress(40);
        ((CheckBox) panelView(editor, R.id.cb_All)).setChecked(true);
        panelView(editor, R.id.ivSure).performClick();

        // 102 is 40 % of 255, the bar's 40 as a 0 to 255 alpha; the second scene has it too
        // because cb_All was checked.
        assertEquals(102, editor.virtualVideo.getScenes().get(0).getAllMedia().get(0).getAlpha());
        assertEquals(102, editor.virtualVideo.getScenes().get(1).getAllMedia().get(0).getAlpha());
        assertNull(panelView(editor, R.id.sb_alpha));
    }

    /**
     * A key press moves the bar as a user's change, one key step down.
     */
    private static void stepDown(SeekBar seekBar) {
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
    }

    /**
     * Measures and lays the list out at 1000 by 100 so it binds its rows; without layout there is
     * no view holder and the lookup returns null.
     */
    private void clickRow(int listId, int position) {
        RecyclerView list = (RecyclerView) panelView(editor, listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void clipVolumeAndFadesAppliedToAllClips() {
        editor.findViewById(R.id.btnClipVolume).performClick();
        stepDown((SeekBar) panelView(editor, R.id.sb_factor));
        // Turns the panel to its fades before sb_volume_in is set.
        panelView(editor, R.id.btn_fade_in_out).performClick();
        ((SeekBar) panelView(editor, R.id.sb_volume_in)).setProgress(20);
        ((CheckBox) panelView(editor, R.id.cbVolumeApplyToAll)).setChecked(true);
        panelView(editor, R.id.ivSure).performClick();

        // Both scenes, because apply-to-all was checked: 95 is one step below the starting 100,
        // and 20 on the fade-in bar reads back as a 2 s fade.
        for (int i = 0; i < 2; i++) {
            MediaObject media = editor.virtualVideo.getScenes().get(i).getAllMedia().get(0);
            assertEquals(95, media.getMixFactor());
            assertEquals(2f, media.getAudioFadeIn(), 0.001);
        }
        assertNull(panelView(editor, R.id.sb_factor));
    }

    @Test
    public void blendModePreviewedKeptAndRestoredOnCancel() {
        // Taken once, so the checks below show the panel changing this same object.
        MediaObject media = editor.getCurrentScene().getAllMedia().get(0);
        editor.findViewById(R.id.btnMixedMode).performClick();
        // Row 3 is overlay (row 0 is none).
        clickRow(R.id.rv_data, 3);
        // Clicking the row applies the blend at once, before confirm.
        assertEquals(new BlendParameters.Overlay(), media.getBlendParameters());
        panelView(editor, R.id.ivSure).performClick();

        editor.findViewById(R.id.btnMixedMode).performClick();
        clickRow(R.id.rv_data, 0);
        // Row 0 clears the blend to null.
        assertNull(media.getBlendParameters());
        panelView(editor, R.id.ivCancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel brings back the overlay confirmed earlier, not the null chosen in this pass.
        assertEquals(new BlendParameters.Overlay(), media.getBlendParameters());
        assertNull(panelView(editor, R.id.rv_data));
    }

    @Test
    public void maskShapeAndFeatherWrittenToClip() {
        editor.findViewById(R.id.btnMask).performClick();
        // Row 3 is the circle.
        clickRow(R.id.mask_type, 3);
        // Choosing a shape shows llEmergence, which holds the feather bar used next.
        assertEquals(View.VISIBLE, panelView(editor, R.id.llEmergence).getVisibility());
        ExtSeekBar2 strength = (ExtSeekBar2) panelView(editor, R.id.sbarStrength);
        // Setting 50 gives a known start; the key step after it is the user's change.
        strength.setProgress(50);
        stepDown(strength);
        MediaObject media = editor.getCurrentScene().getAllMedia().get(0);
        // Choosing the row alone gives the clip a mask with its name and id 3, and the feather,
        // 0.49, sits one step below the 50 set above.
        assertNotNull(media.getMaskObject());
        assertEquals("circle", media.getMaskObject().getName());
        assertEquals(3, media.getMaskObject().getMaskId());
        assertEquals(0.49f, media.getMaskObject().getFeather(), 0.001);
        panelView(editor, R.id.ivSure).performClick();
        assertNull(panelView(editor, R.id.mask_type));
    }

    @Test
    public void featherOnAnExistingMaskKeepsItsShape() {
        MediaObject media = editor.getCurrentScene().getAllMedia().get(0);
        // Size, center, angle, corner radius and invert are all set, so a feather change that
        // rebuilt the mask would lose them and fail the checks below.
        media.setMaskObject(new MaskObject().setName("circle").setSize(0.3f, 0.4f).setCenter(0.2f, -0.1f)
                .setAngle(30).setCornerRadius(0.25f).setInvert(true));
        editor.findViewById(R.id.btnMask).performClick();
        ExtSeekBar2 strength = (ExtSeekBar2) panelView(editor, R.id.sbarStrength);
        strength.setProgress(50);
        stepDown(strength);
        MaskObject mask = media.getMaskObject();
        assertEquals(0.49f, mask.getFeather(), 0.001);
        assertEquals(0.3f, mask.getSize().getWidth(), 0.001);
        assertEquals(0.4f, mask.getSize().getHeight(), 0.001);
        assertEquals(0.2f, mask.getCenter().x, 0.001);
        assertEquals(-0.1f, mask.getCenter().y, 0.001);
        assertEquals(30f, mask.getAngle(), 0.001);
        assertEquals(0.25f, mask.getCornerRadius(), 0.001);
        assertTrue(mask.isInvert());
    }

    @Test
    public void toningWrittenToClipAndCancelRestoresIt() {
        editor.findViewById(R.id.btnToning).performClick();
        panelView(editor, R.id.btn_brightness).performClick();
        SeekBar bar = (SeekBar) panelView(editor, R.id.sbar_range);
        assertEquals(50, bar.getProgress());
        // One step right from 50 gives 51.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Idles so the changed value reaches the media parameters before confirm.
        shadowOf(Looper.getMainLooper()).idle();
        // Worked: 51 / 100 × 2 − 1 = 0.02, the brightness kept after confirm.
        panelView(editor, R.id.ivSure).performClick();
        // Progress 51 of 100 on the -1..1 brightness range.
        assertEquals(0.02f, editor.getMediaParam().getBrightness(), 0.001);

        editor.findViewById(R.id.btnToning).performClick();
        panelView(editor, R.id.btn_contrast).performClick();
        stepDown((SeekBar) panelView(editor, R.id.sbar_range));
        shadowOf(Looper.getMainLooper()).idle();
        // Contrast is written while the panel is still open, before confirm or cancel.
        assertEquals(0.96f, editor.getMediaParam().getContrast(), 0.001);
        panelView(editor, R.id.ivCancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel returns contrast to NaN, its value when this pass opened, while the brightness
        // confirmed in the first pass stays.
        assertTrue(Float.isNaN(editor.getMediaParam().getContrast()));
        assertEquals(0.02f, editor.getMediaParam().getBrightness(), 0.001);
        assertNull(panelView(editor, R.id.sbar_range));
    }

    @Test
    public void trimKeepsDraggedRange() {
        MediaObject media = editor.getCurrentScene().getAllMedia().get(0);
        // The picture lasts 3 s in its scene, which is the range the trim bar covers.
        assertEquals(3f, media.getDuration(), 0.001);
        editor.findViewById(R.id.btnTrim).performClick();
        // As in the speed test, lets delayed work run so the bar has a width.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        View bar = panelView(editor, R.id.m_extRangeSeekBar);
        assertTrue(bar.getWidth() > 0);
        // The start thumb from 0 s to a third of the 3 s picture.
        drag(bar, bar.getWidth() / 3f);
        panelView(editor, R.id.ivSure).performClick();

        // Moving the start a third of 3 s gives a 1 s start and leaves 2 s; the 0.01 tolerance
        // allows for pixel rounding.
        assertEquals(1f, media.getTrimStart(), 0.01);
        assertEquals(2f, media.getDuration(), 0.01);
        assertNull(panelView(editor, R.id.m_extRangeSeekBar));
    }

    @Test
    public void soundEffectPresetThenCustomPitchOnClip() {
        MediaObject media = editor.getCurrentScene().getAllMedia().get(0);
        editor.findViewById(R.id.btnSoundEffect).performClick();
        // Row 3 is the girl's voice.
        clickRow(R.id.recyclerViewFilter, 3);
        // A preset applies as soon as its row is clicked.
        assertEquals(MusicFilterType.MUSIC_FILTER_GIRL, media.getMusicFilterType());
        // Row 0 opens the custom pitch.
        clickRow(R.id.recyclerViewFilter, 0);
        assertEquals(View.VISIBLE, panelView(editor, R.id.pitchParent).getVisibility());
        // The key step is the user's pitch change; the 300 ms idle lets its delayed work run.
        stepDown((SeekBar) panelView(editor, R.id.sbarPitch));
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        // The first confirm leaves the pitch section for the effect list, and the second closes
        // the panel.
        panelView(editor, R.id.ivSure).performClick();
        assertEquals(View.VISIBLE, panelView(editor, R.id.effectParent).getVisibility());
        panelView(editor, R.id.ivSure).performClick();

        // The custom pitch replaces the girl preset chosen first.
        assertEquals(MusicFilterType.MUSIC_FILTER_CUSTOM, media.getMusicFilterType());
        assertEquals(0.49f, media.getPitch(), 0.001);
        assertNull(panelView(editor, R.id.sbarPitch));
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkPickedFromAlbumPlacedAndKept() throws Exception {
        // The 320 by 640 dp screen and native graphics measure text for real, so the line counts
        // and heights below mean something.
        editor.findViewById(R.id.btnWatermark).performClick();
        assertEquals(View.VISIBLE, panelView(editor, R.id.mask).getVisibility());
        // On a 320 dp screen the panel confirms with OK and its four buttons show their words whole.
        assertEquals(editor.getString(R.string.sure), ((TextView) panelView(editor, R.id.btnRight)).getText().toString());
        // Each of the four buttons must keep its text on one line and end inside the root view.
        for (int id : new int[]{R.id.rb_replace, R.id.rb_alpha, R.id.rb_position, R.id.btn_del_item}) {
            TextView button = (TextView) panelView(editor, id);
            assertEquals(1, button.getLayout().getLineCount());
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue(button.getHeight() > 0 && at[1] + button.getHeight() <= button.getRootView().getHeight());
        }
        // "Add watermark" opens the album picker; the picked picture comes back to the panel.
        panelView(editor, R.id.rb_alpha).performClick();
        // The panel starts the album picker for a result; the test answers it with the picked
        // path.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SelectMediaActivity.class.getName(), pick.getComponent().getClassName());
        String picture = picture("logo.png");
        Intent result = new Intent().putStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT, new ArrayList<>(Arrays.asList(picture)));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, result);
        ViewGroup overlay = editor.findViewById(R.id.flWatermark);
        // The thumbnail is made on a pool thread, then the picture is placed on the preview.
        for (int i = 0; i < 100 && overlay.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, overlay.getChildCount());
        panelView(editor, R.id.btnRight).performClick();

        // Confirm hands the watermark to the volume controller at scale 0.9, centered across, and
        // empties the preview overlay.
        CollageInfo watermark = editor.volumeController.getWatermark();
        assertEquals(picture, watermark.getMediaObject().getMediaPath());
        assertEquals(0.9f, watermark.getDisf(), 0.001);
        assertEquals(0.5f, watermark.getMediaObject().getShowRectF().centerX(), 0.001);
        assertEquals(0, overlay.getChildCount());
        assertNull(panelView(editor, R.id.rb_alpha));
    }

    @Test
    public void watermarkResizedThenBackAsksBeforeDiscarding() throws Exception {
        String picture = picture("logo.png");
        MediaObject media = new MediaObject(picture);
        // A watermark exists before the panel opens, so the panel starts on it with its size bar.
        editor.volumeController.setWatermark(new CollageInfo(media, picture, new SubInfo(0, 3000, media.hashCode())));
        editor.findViewById(R.id.btnWatermark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A user's step on the size bar, then back: the change is not dropped without asking.
        SeekBar size = (SeekBar) panelView(editor, R.id.sb_size);
        size.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Back with an unsaved size change.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A showing dialog while the panel is still there means back asked instead of closing.
        assertTrue(dialog != null && dialog.isShowing());
        assertNotNull(panelView(editor, R.id.sb_size));
    }
}
